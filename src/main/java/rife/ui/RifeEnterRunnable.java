/*
 * Runs one of two enter-screen steps chosen at construction: action 0 checks the video path in the
 * key-value store and reports the trial-popup event, and any other value switches the activity to
 * page 1.
 */
package rife.ui;

import app.clicks.AppUtils;
import app.thumb.KvStore;

import com.weltetec.garlator.activity.rife.RifeEnterActivity;

public final class RifeEnterRunnable implements Runnable {
    public final RifeEnterActivity activity;
    public final int action;

    public RifeEnterRunnable(RifeEnterActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (this.action) {
            case 0:
                KvStore.getInstance().containsKey(activity.videoPath);
                AppUtils.reportEvent("cn_core data", "RIFE_出现试用弹窗");
                break;
            default:
                activity.setCurrentPage(1);
                break;
        }

    }
}
