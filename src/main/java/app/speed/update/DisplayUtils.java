/*
 * Reads screen width and converts dp to pixels from the display metrics of the AppContextHolder
 * context, and scans a StaticLayout for its widest line.
 */
package app.speed.update;

import android.text.StaticLayout;

import appcontext.AppContextHolder;

public final class DisplayUtils {

    public static int getScreenWidth() {
        return AppContextHolder.context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(float dpValue) {
        float scale = AppContextHolder.context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale);
    }

    /**
     * Returns 0 for a layout with no lines; widths are as StaticLayout measures them, without
     * trailing whitespace.
     */
    public static float getMaxLineWidth(StaticLayout layout) {
        int lineCount = layout.getLineCount();

        float maxLineWidth = 0.0F;
        for ( int i = 0; i < lineCount; i++ ) {
            if ( layout.getLineWidth(i) > maxLineWidth ) maxLineWidth = layout.getLineWidth(i);
        }

        return maxLineWidth;
    }
}
