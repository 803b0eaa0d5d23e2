package uri;

import android.text.TextUtils;

import java.io.File;

/**
 * Tells paths that Android's content resolver serves (content:// and similar) from plain files.
 */
public final class ContentUriCheck {

    public static boolean isContentUri(String path) {
        return path != null && path.startsWith("content://");
    }

    /**
     * Content, android.resource and file uris, which are opened through the content resolver.
     */
    public static boolean isAndroidSpecialUri(String path) {
        return path != null && (path.startsWith("content://") || path.startsWith("android.resource://")
                || path.startsWith("file://"));
    }

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
