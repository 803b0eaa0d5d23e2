/*
 * Click listener for the result screen's navigation and playback controls, the role chosen by the
 * action number given at construction. Action 0 opens the main activity, 1 shows a result dialog
 * created on first use and reused afterwards, 2 opens the main activity aimed at speed editing
 * with the result video, 3 toggles play and pause, and any other value opens the full-screen view
 * carrying the paths, cut start and slow-preview flag.
 */
package rife.ui;

import android.content.Intent;
import android.view.View;

import app.clicks.AppUtils;
import dialog.RifeResultDialog;

import com.weltetec.garlator.activity.main.MainActivity;
import com.weltetec.garlator.activity.rife.RifeResultActivity;
import com.weltetec.garlator.activity.rife.RifeResultFullScreenActivity;
import com.weltetec.garlator.view.PlayIconView;

public final class RifeResultNavListener implements View.OnClickListener {
    public final RifeResultActivity activity;
    public final int action;

    public RifeResultNavListener(RifeResultActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (this.action) {
            case 0:
                activity.startActivity(new Intent(activity, MainActivity.class));
                break;
            case 1:
                if (activity.dialog == null) {
                    activity.dialog = new RifeResultDialog(activity);
                }
                activity.dialog.show();
                break;
            case 2:
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("JUST_TARGET", MainActivity.TARGET_SPEED_EDIT);
                intent.putExtra("JUST_VIDEO_PATH", activity.rifeVideoPath);
                activity.startActivity(intent);
                AppUtils.reportEvent("cn_core data", "RIFE_导入速度编辑页");
                break;
            case 3:
                // Play and pause do nothing while no preview surface exists, since the controller
                // is null then.
                if (activity.effectController != null) {
                    if (activity.effectController.timeline.isPlaying()) {
                        activity.effectController.timeline.pause();
                    } else {
                        ((PlayIconView) activity.binding.playIconView).setStatus(2);
                        // The range ends at the speed-scaled length: a source duration of
                        // 6,000,000 at speed 2 gives 3,000,000.
                        long duration = (long) (activity.sourceTrackInfo.durationUs / activity.speed);

                        long startTime = activity.effectController.timeline.currentTime;
                        // A playhead at or past the end restarts from 0, so pressing play after
                        // playback finished replays from the start instead of playing an empty
                        // range.
                        if (startTime >= duration) {
                            startTime = 0;
                        }

                        activity.effectController.timeline.playRange(startTime, duration);
                    }
                }
                break;
            default:
                // Extras are matched by exact key string, so the full-screen activity must read
                // them with these same spellings.
                Intent fullScreenIntent = new Intent(activity, RifeResultFullScreenActivity.class);
                fullScreenIntent.putExtra("INPUT_KEY_ORIGINAL_VIDEO_PATH", activity.originalVideoPath);
                fullScreenIntent.putExtra("INPUT_KEY_RIFE_VIDEO_PATH", activity.rifeVideoPath);
                fullScreenIntent.putExtra("INPUT_KEY_DISPLAY_VIDEO_REL_PATh", activity.displayPath);
                fullScreenIntent.putExtra("INPUT_KEY_ORIGINAL_VIDEO_CUTSTART_TIME", activity.cutStartTime);
                fullScreenIntent.putExtra("INPUT_KEY_IS_SLOW_PREVIEW", activity.isSlowPreview);
                activity.startActivity(fullScreenIntent);
                break;
        }
    }
}
