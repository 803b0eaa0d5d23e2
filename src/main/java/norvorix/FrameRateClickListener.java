/*
 * Handles two buttons by id: 0 asks to confirm leaving the screen, and any other id toggles
 * preview playback. Playback covers the cursor range scaled by the speed factor. It resumes from
 * the current render position when that position lies inside the range.
 */
package norvorix;

import android.view.View;

import com.weltetec.garlator.compatibility.activity.norvorix.CMFrameRateActivity;

import app.player3.AudioVideoPlayer;
import preview.PreviewController;

public final class FrameRateClickListener implements View.OnClickListener {
    public final CMFrameRateActivity originMethod;
    public final int id;

    public FrameRateClickListener(CMFrameRateActivity mainActivity, int i) {
        this.id = i;
        this.originMethod = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.id) {
            case 0:
                int i = CMFrameRateActivity.DEFAULT_INDEX;
                originMethod.confirmExit();
                return;
            default:
                CMFrameRateActivity cMConvertFrameRateActivity = originMethod;
                AudioVideoPlayer audioVideoPlayer = cMConvertFrameRateActivity.player;
                if (audioVideoPlayer != null) {
                    if (audioVideoPlayer.playerCore.isPlaying()) {
                        PreviewController videoRenderController = cMConvertFrameRateActivity.player.playerCore;
                        if (videoRenderController != null) {
                            videoRenderController.pausePlayback();
                            return;
                        }
                        return;
                    }
                    // The bottom bar is set to status 2 only on the play path; pausing leaves it
                    // alone.
                    cMConvertFrameRateActivity.setBottomStatus(2);
                    // The end is the cursor span divided by speed, measured from cursorStart. A
                    // start of 1,000,000, an end of 5,000,000 and a speed of 2 give an end time of
                    // 3,000,000.
                    long endTime = (long) ((cMConvertFrameRateActivity.cursorEnd - cMConvertFrameRateActivity.cursorStart) / cMConvertFrameRateActivity.speed) + cMConvertFrameRateActivity.cursorStart;
                    long startTime = cMConvertFrameRateActivity.cursorStart;
                    // The range is half-open. In that example a render time of 2,000,000 resumes
                    // there, while 3,000,000 or anything before the start replays from
                    // cursorStart.
                    if (cMConvertFrameRateActivity.player.playerCore.renderTime < endTime && cMConvertFrameRateActivity.player.playerCore.renderTime >= startTime) {
                        startTime = cMConvertFrameRateActivity.player.playerCore.renderTime;
                    }
                    cMConvertFrameRateActivity.player.playerCore.play(startTime, endTime, 0, 0L, false);
                    return;
                }
                return;
        }
    }
}
