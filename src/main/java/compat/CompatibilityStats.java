package compat;

import app.thumb.KvStore;

/**
 * The compatibility-mode switch of the settings, kept across starts. In compatibility mode the
 * pickers and editors use their CM screens.
 */
public final class CompatibilityStats {
    private static CompatibilityStats instance;

    public static synchronized CompatibilityStats getInstance() {
        if (instance == null) {
            instance = new CompatibilityStats();
        }
        return instance;
    }

    public boolean isCompatibilityMode() {
        return KvStore.getInstance().getBoolean("compatibility_mode");
    }

    public boolean isCompatMode() {
        return isCompatibilityMode();
    }

    public void setCompatibilityMode(boolean enabled) {
        KvStore.getInstance().putBoolean("compatibility_mode", enabled);
    }

    public void setEnabled(boolean enabled) {
        setCompatibilityMode(enabled);
    }
}
