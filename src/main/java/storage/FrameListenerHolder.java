package storage;

import java.io.File;

import gammamath.AppContext;

/**
 * The folder that the video share screen and its Drive upload keep temporary files in. One
 * instance is shared; the share screen makes it on first use. Without a folder of its own it uses
 * the app's cache folder.
 */
public final class FrameListenerHolder {
    public static FrameListenerHolder instance;

    public final File cacheDir;

    /** Every kind of temporary file shares the one folder. */
    public FrameListenerHolder(int kind, File dir) {
        this.cacheDir = dir != null ? dir : AppContext.context.getCacheDir();
    }
}
