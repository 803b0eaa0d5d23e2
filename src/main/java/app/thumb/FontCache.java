/*
 * Loads one bundled font from the app's assets on first request and keeps it in a map on the
 * shared instance, keyed by file name. A failed load returns null and is not stored, so the next
 * call tries again.
 */
package app.thumb;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.weltetec.garlator.App;

import java.util.HashMap;

public final class FontCache {
    public static FontCache instance = new FontCache();
    public HashMap typefaceCache = new HashMap();

    public final Typeface getCuprumTypeface() {
        Typeface typeface = (Typeface) typefaceCache.get("cuprum_regular.ttf");
        if (typeface != null) return typeface;
        try {
            AssetManager assetManager = App.context.getAssets();
            typeface = Typeface.createFromAsset(assetManager, "fonts/cuprum_regular.ttf");
        } catch (Exception e) {
            e.printStackTrace();
            typeface = null;
        }
        if (typeface != null) typefaceCache.put("cuprum_regular.ttf", typeface);
        return typeface;
    }
}
