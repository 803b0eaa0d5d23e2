package vivo;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Stand-in for the vivo OAID SDK's observer of the identifier provider (a device service, not
 * rebuilt): a change asks the helper to read the identifier again.
 */
public final class VivoOaidObserver extends ContentObserver {
    public final int type;

    public VivoOaidObserver(Handler handler, int type) {
        super(handler);
        this.type = type;
    }

    @Override
    public void onChange(boolean selfChange) {
        VivoOaidHelper.getInstance(VivoOaidHelper.appContext).fetch(type, null);
    }
}
