/*
 * Runnable that runs one of three follow-up steps on a FrameRateActivity, chosen by kind: 0
 * cancels and closes the screen, 1 builds thumbnails, and any other value restores the player
 * after a wait.
 */
package app.norvorix.export;

import android.app.Activity;
import android.content.Intent;

import com.weltetec.garlator.activity.norvorix.FrameRateActivity;

import app.timing.PlaybackTimer;

import java.util.Objects;

public final class ActivityTask implements Runnable {
    public final int kind;
    public final FrameRateActivity activity;

    public ActivityTask(FrameRateActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                final Activity activity = this.activity;
                Objects.requireNonNull(activity);
                final Intent intent = new Intent();
                // The caller gets RESULT_CANCELED with edit_page_back_key set to true in the
                // result intent.
                intent.putExtra("edit_page_back_key", true);
                activity.setResult(Activity.RESULT_CANCELED, intent);
                activity.finish();
                // PlaybackTimer is reset only after finish() has been requested.
                PlaybackTimer.reset();
                break;
            }
            case 1:
                activity.setupThumbnails();
                break;
            default:
                // The activity may be finishing or destroyed by the time this runs, so the UI
                // calls below are skipped then.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                activity.setWaitScreen(false);
                activity.initPlayer();
                activity.updateUiState(true, false, true);
        }
    }
}
