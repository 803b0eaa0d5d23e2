package gammamath;

import app.clicks.AppUtils;

/**
 * Follow-up of a resource unlocked with a ticket: the unlock is reported like the template ones.
 */
public final class ResUnlockManager {
    public static void onAudioUnlockSuccess() {
        AppUtils.reportEvent("cn_core data", "资源券_解锁音乐");
    }
}
