/*
 * Reads the MIME types an editor accepts for committed content: from the platform field on API 25
 * and later, and otherwise from extras stored by the support libraries.
 */
package app.inputmethod;

import android.os.Build;
import android.view.inputmethod.EditorInfo;

public final class EditorInfoCompat {

    public static final String[] EMPTY_MIME_TYPES = new String[0];

    public  static String[] getContentMimeTypes(final EditorInfo editorInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            final String[] array;
            // Never returns null; every missing source falls back to the shared empty array.
            return ((array = editorInfo.contentMimeTypes) != null) ? array : EMPTY_MIME_TYPES;
        }
        if (editorInfo.extras == null) {
            return EMPTY_MIME_TYPES;
        }
        // The AndroidX key is tried first, then the older support-library key.
        String[] array2 = editorInfo.extras.getStringArray("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_MIME_TYPES");
        if (array2 == null) {
            array2 = editorInfo.extras.getStringArray("android.support.v13.view.inputmethod.EditorInfoCompat.CONTENT_MIME_TYPES");
        }
        return (array2 != null) ? array2 : EMPTY_MIME_TYPES;
    }
}
