/*
 * Wraps the default MMKV store behind a lazily created shared instance. The constructor
 * initializes MMKV only while App.mmkvRootDir is still null; if initialization yields null, mmkv
 * stays null and every accessor returns a fixed fallback instead of touching the store.
 */
package app.thumb;

import com.weltetec.garlator.App;
import com.tencent.mmkv.MMKV;

import app.common.CommonUtils;

public final class KvStore {
    public static KvStore instance;
    public MMKV mmkv;

    public KvStore() {
        if (App.mmkvRootDir == null) App.mmkvRootDir = MMKV.initialize(CommonUtils.appContext);
        mmkv = (App.mmkvRootDir == null) ? null : MMKV.defaultMMKV();
    }

    public static KvStore getInstance() {
        // Created on the first call; later calls return the same object.
        if (instance == null) instance = new KvStore();
        return instance;
    }

    public final boolean getBoolean(String key) {
        if (!isReady()) return false;
        return mmkv.decodeBool(key);
    }

    /** True when the key is absent. */
    public final boolean getBooleanDefTrue(String key) {
        if (!isReady()) return true;
        return mmkv.decodeBool(key, true);
    }

    public final Integer getIntegerOrNull(String key) {
        // Returns 0, not null, when the store is not ready; otherwise the stored int, boxed.
        if (!isReady()) return 0;
        return mmkv.decodeInt(key);
    }

    /** 0 when the key is absent. */
    public final int getInt(String key) {
        // Unboxes the Integer from the two-argument form.
        return getInt(key, 0);
    }

    public final Integer getInt(String key, int defVal) {
        if (!isReady()) return defVal;
        return mmkv.decodeInt(key, defVal);
    }

    public final long getLong(String key) {
        if (!isReady()) return 0L;
        return mmkv.decodeLong(key);
    }

    public final String getString(String key, String defVal) {
        if (!isReady()) return defVal;
        return mmkv.decodeString(key, defVal);
    }

    public final boolean containsKey(String key) {
        // Reports true when not ready, so callers see every key as present.
        if (!isReady()) return true;
        return mmkv.containsKey(key);
    }

    public final void putInt(String key, int value) {
        // Writes are dropped silently when the store is not ready.
        if (!isReady()) return;
        mmkv.encode(key, value);
    }

    public final void putLong(String key, long value) {
        if (!isReady()) return;
        mmkv.encode(key, value);
    }

    public final void putString(String key, String value) {
        if (!isReady()) return;
        mmkv.encode(key, value);
    }

    public final void putBoolean(String key, boolean value) {
        if (!isReady()) return;
        mmkv.encode(key, value);
    }

    public final boolean isReady() {
        // Ready only when the constructor obtained a default MMKV instance.
        return mmkv != null;
    }
}
