/*
 * Builds a platform InputContentInfo from a content URI, its clip description and a link URI.
 */
package app.inputmethod;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoCompat {

    public InputContentInfoCompat(Uri contentUri, ClipDescription description, Uri linkUri) {
        new InputContentInfo(contentUri, description, linkUri);
    }

}
