/*
 * Runs one of two follow-ups on a CMFrameRateActivity, chosen by id: 0 loads the thumbnails, and
 * any other id hides the wait screen and starts preview playback.
 */
package norvorix;

import com.weltetec.garlator.compatibility.activity.norvorix.CMFrameRateActivity;

public final class FrameRateRunnable implements Runnable {
    public final CMFrameRateActivity originMethod;
    public final int id;

    public FrameRateRunnable(CMFrameRateActivity cMConvertFrameRateActivity, int i) {
        this.id = i;
        this.originMethod = cMConvertFrameRateActivity;
    }

    @Override
    public final void run() {
        int i = this.id;
        CMFrameRateActivity cMConvertFrameRateActivity = this.originMethod;
        switch (i) {
            case 0:
                int i2 = CMFrameRateActivity.DEFAULT_INDEX;
                cMConvertFrameRateActivity.loadThumbnails();
                return;
            default:
                int i3 = CMFrameRateActivity.DEFAULT_INDEX;
                // The playback case is skipped for a finishing or destroyed activity, so a late
                // post does not start a player on a closed screen.
                if (!cMConvertFrameRateActivity.isFinishing() && !cMConvertFrameRateActivity.isDestroyed()) {
                    cMConvertFrameRateActivity.setWaitScreen(false);
                    cMConvertFrameRateActivity.startPlayer();
                    cMConvertFrameRateActivity.updatePlayState(true, false, true);
                    return;
                }
                return;
        }
    }
}
