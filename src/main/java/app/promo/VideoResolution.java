/*
 * Converts between display names of export resolutions and integer codes, reading the
 * original-resolution label from string resources on each call. The name-to-code and code-to-name
 * methods mirror each other over the six entries of resolutionNames in order, plus -1 for
 * original. resolutionCodes lists the only codes that isUnlistedCode treats as listed.
 */
package app.promo;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.App;

import java.util.ArrayList;
import java.util.Arrays;

public final class VideoResolution {
    public static final ArrayList<String> resolutionNames = new ArrayList<>(Arrays.asList(
            "360p",
            "480p",
            "720p",
            "1080p",
            "2k",
            "4k"
    ));

    public static final ArrayList<Integer> resolutionCodes = new ArrayList<>(Arrays.asList(
            13,
            16
    ));

    // Code -1 stands for the original resolution; unknown names map to 1080p.
    public static int resolutionNameToCode(String name) {
        // Names are compared by exact, case-sensitive equality, and a null name throws. The
        // original label is checked last, so a fixed name equal to it would take precedence.
        if (name.equals(resolutionNames.get(0))) {
            return 2;
        } else if (name.equals(resolutionNames.get(1))) {
            return 5;
        } else if (name.equals(resolutionNames.get(2))) {
            return 8;
        } else if (name.equals(resolutionNames.get(3))) {
            return 10;
        } else if (name.equals(resolutionNames.get(4))) {
            return 13;
        } else if (name.equals(resolutionNames.get(5))) {
            return 16;
        } else if (name.equals(getOriginalResolutionName())) {
            return -1;
        }
        return 10;
    }

    /**
     * Inverse of resolutionNameToCode for the seven known codes. Any other code yields an empty
     * string; for example, code 3 gives "", and converting "" back gives 10.
     */
    public static String resolutionCodeToName(int code) {
        switch (code) {
            case 2:
                return resolutionNames.get(0);
            case 5:
                return resolutionNames.get(1);
            case 8:
                return resolutionNames.get(2);
            case 10:
                return resolutionNames.get(3);
            case 13:
                return resolutionNames.get(4);
            case 16:
                return resolutionNames.get(5);
            case -1:
                return getOriginalResolutionName();
        }
        return "";
    }

    /**
     * Returns false only for codes in resolutionCodes, which are 13 and 16, the codes mapped to
     * "2k" and "4k". Every other code, including -1, returns true. The list element is unboxed for
     * ==, so values are compared.
     */
    public static boolean isUnlistedCode(int code) {
        for (int i = 0; i < resolutionCodes.size(); i++) {
            if (resolutionCodes.get(i) == code) {
                return false;
            }
        }
        return true;
    }

    public static String getOriginalResolutionName() {
        return App.context.getString(R.string.original_resolution_name);
    }

    /**
     * Code 16 is the one mapped to "4k", the last entry of resolutionNames.
     */
    public static boolean isMaxResolution(int currentSelectedResolution) {
        return currentSelectedResolution == 16;
    }
}
