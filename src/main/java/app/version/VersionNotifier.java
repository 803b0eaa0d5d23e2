/*
 * Keeps a debug log of event names: onEvent records each event newest first, files its name under
 * the running app version and may broadcast it to a float display. Version records stay sorted
 * newest version first by VersionComparator, the volatile flags can be read and written across
 * threads without locking, and the shared instance lives in SingletonHolder. sendFloatDisplay
 * broadcasts only when floatServiceOn is set and an app context exists.
 */
package app.version;

import android.content.Intent;

import app.common.CommonUtils;
import app.debugmenu.DebugMenuTrigger;

import com.prilaren.googleanalysis.debug.bean.EventRecord;
import com.prilaren.googleanalysis.debug.bean.VersionEvent;
import com.prilaren.googleanalysis.debug.bean.VersionRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class VersionNotifier {

    private static final String ACTION_FLOAT = "action_float_service_op";
    public static final int NONE = 0;
    public volatile boolean ready = false;
    public volatile boolean released = false;
    public volatile boolean floatServiceOn = false;
    public volatile boolean newestEventOn = false;
    public VersionComparator comparator = new VersionComparator();
    // The events logged while the debug menu is enabled, newest first, and per app version the
    // names logged in it, newest version first.
    public final List<EventRecord> eventRecords = new ArrayList<>();
    public final List<VersionRecord> versionRecords = new ArrayList<>();

    /**
     * Keeps an event the app logged while the debug menu is enabled, and shows it on the float
     * view when the newest-event switch is on or the event is selected in its version.
     */
    public final synchronized void onEvent(String event) {
        if (!DebugMenuTrigger.enabled || event == null) {
            return;
        }
        eventRecords.add(0, new EventRecord(event, System.currentTimeMillis()));
        String version = null;
        // Any failure, including a missing app context, leaves version null, and all such events
        // share one record whose version is null.
        try {
            version = CommonUtils.appContext.getPackageManager().getPackageInfo(CommonUtils.appContext.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
        VersionRecord current = null;
        boolean selected = false;
        // Selection checks every active record, not only the current version's, so an event chosen
        // under one version also shows when logged under another.
        for (VersionRecord record : versionRecords) {
            if (version == null ? record.version == null : version.equals(record.version)) {
                current = record;
            }
            if (record.active && record.eventList != null) {
                for (VersionEvent versionEvent : record.eventList) {
                    selected |= versionEvent.active && event.equals(versionEvent.event);
                }
            }
        }
        // A new version gets its own record, and the list is re-sorted so the newest version stays
        // first.
        if (current == null) {
            current = new VersionRecord();
            current.version = version;
            versionRecords.add(current);
            Collections.sort(versionRecords, comparator);
        }
        current.addEvent(event);
        if (newestEventOn || selected) {
            sendFloatDisplay(event);
        }
    }

    public final synchronized void onVersionEvent(VersionEvent event) {
        if (event != null && released) {
            throw null;
        }
    }

    public final synchronized void onVersionList(List<VersionEvent> list) {
        if (list != null && released) {
            throw null;
        }
    }

    public final void sendFloatDisplay(String s) {
        if (floatServiceOn && CommonUtils.appContext != null) {
            Intent intent = new Intent();
            intent.setAction(ACTION_FLOAT);
            intent.putExtra("display", s);
            CommonUtils.appContext.sendBroadcast(intent);
        }
    }

    public static final class VersionComparator implements Comparator<VersionRecord> {

        @Override
        public final int compare(VersionRecord o1, VersionRecord o2) {
            // Each version is reduced to its digits and parsed, so 2.1.0 becomes 210; a null
            // version, one without digits or one too long for an int throws and leaves -1. A -1 on
            // the left sorts that record after the other.
            String v1 = o1.version;
            int i1 = -1;
            try {
                v1 = v1.replaceAll("[^\\d]", "");
                i1 = Integer.parseInt(v1);
            } catch (Exception ignored) {
            }

            String v2 = o2.version;
            int i2 = -1;
            try {
                v2 = v2.replaceAll("[^\\d]", "");
                i2 = Integer.parseInt(v2);
            } catch (Exception ignored) {
            }
            if (i1 < 0) {
                return 1;
            }
            if (i2 < 0) {
                return -1;
            }
            // Digits are compared left to right in descending order: 210 against 153 gives '1' −
            // '2' = −1, putting 2.1.0 first. When one digit string is a prefix of the other, the
            // longer sorts first, so 123 precedes 12.
            char[] s1 = String.valueOf(i1).toCharArray();
            char[] s2 = String.valueOf(i2).toCharArray();
            int i3 = Math.min(s1.length, s2.length);
            for (int i4 = 0; i4 < i3; ++i4) {
                int r = s2[i4] - s1[i4];
                if (r != 0) {
                    return s2[i4] - s1[i4];
                }
            }
            return s2.length - s1.length;
        }
    }

    public static final class SingletonHolder {

        /**
         * Created when the holder class is first used.
         */
        public static VersionNotifier instance = new VersionNotifier();
    }
}
