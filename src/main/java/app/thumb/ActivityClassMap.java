/*
 * Static lookup from integer keys to activity classes, filled once at class load; key 1 is its
 * only entry.
 */
package app.thumb;

import com.weltetec.garlator.activity.enhance.EnhanceEditActivity;

import java.util.HashMap;

public final class ActivityClassMap {
    public static HashMap<Integer, Class<?>> activityClasses = new HashMap<>();

    static {
        activityClasses.put(1, EnhanceEditActivity.class);
    }
}
