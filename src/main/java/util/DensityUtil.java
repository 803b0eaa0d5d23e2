package util;

import app.thumb.SystemUtils;

/**
 * Density conversions under the name that the dialogs and views call them by; SystemUtils does
 * the work with the application's display metrics.
 */
public final class DensityUtil {

    public static int dp2px(float dp) {
        return SystemUtils.dpToPx(dp);
    }

    public static int dpToPx(float dp) {
        return SystemUtils.dpToPx(dp);
    }

    public static int getScreenWidth() {
        return SystemUtils.getScreenWidth();
    }
}
