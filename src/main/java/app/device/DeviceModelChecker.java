/*
 * Reports whether this device's Build.MODEL exactly matches one of the model names filled in once
 * by the static initializer.
 */
package app.device;

import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;

public final class DeviceModelChecker {
    public static ArrayList<String> supportedModels = new ArrayList<>();

    static {
        supportedModels.add("Redmi K30 Pro");
        supportedModels.add("MI 8 SE");
    }

    public static boolean isSupported() {
        if (supportedModels == null) {
            return false;
        }
        String model = Build.MODEL;
        if (TextUtils.isEmpty(model)) {
            return false;
        }
        // Exact, case-sensitive match: a model name that differs only in case or spacing counts as
        // unsupported.
        return supportedModels.contains(model);
    }
}
