package gammamath;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import app.version.VersionNotifier;

import java.util.HashMap;

/**
 * Analytics events: each one goes to the analytics SDK under its event name, with its content as
 * the "content_type" parameter. The category names the event's group and is not sent. The content
 * also goes to the debug menu's event inspector, which keeps it only while the menu is enabled.
 */
public final class Logger2 {
    public static Context appContext;

    public static void logEvent(String category, String event, String content) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("content_type", getContentType(content));
        MobclickAgent.onEventObject(appContext, getContentType(event), params);
        VersionNotifier.SingletonHolder.instance.onEvent(getContentType(content));
    }

    public static void i(String category, String event, String content) {
        logEvent(category, event, content);
    }

    public static void sendEvent(String category, String event, String content) {
        logEvent(category, event, content);
    }

    /** The text that is sent for an event name or content. */
    public static String getContentType(String text) {
        return text;
    }

    /** Logs an error when the check does not give true. */
    public static void assertTrue(androidx.core.util.Supplier<?> check) {
        if (!Boolean.TRUE.equals(check.get())) {
            android.util.Log.e("Logger2", "assertTrue failed");
        }
    }
}
