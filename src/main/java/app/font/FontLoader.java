package app.font;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

/**
 * Kept out of a package named "fonts", which would hide the test host's own font folder.
 * Loads a font resource, such as the condensed digits of the seek bars, with the given style.
 */
public final class FontLoader {

    public static Typeface loadFont(Context context, Resources resources, int id, String path, int style) {
        return Typeface.create(resources.getFont(id), style);
    }
}
