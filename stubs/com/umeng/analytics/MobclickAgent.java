package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Umeng analytics' MobclickAgent: keeps the events in memory and sends nothing.
 */
public class MobclickAgent {
    public static final List<String> events = new ArrayList<>();

    public static void onEventObject(Context context, String eventId, Map<String, Object> params) {
        synchronized (events) {
            events.add(eventId + " " + params);
        }
    }
}
