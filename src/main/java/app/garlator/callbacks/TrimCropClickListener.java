/*
 * Handles two buttons on the trim/crop screen by mode. Mode 0 pauses playback and closes the
 * screen with RESULT_CANCELED, so no trim or crop is returned; any other mode hands the click to
 * onPlayClicked.
 */
package app.garlator.callbacks;

import android.app.Activity;
import android.view.View;

import com.weltetec.garlator.activity.template.TrimCropActivity;

public final class TrimCropClickListener implements View.OnClickListener {
    public final int mode;
    public final TrimCropActivity activity;

    @Override
    public void onClick(View v) {
        if (mode != 0) {
            activity.onPlayClicked();
            return;
        }
        TrimCropActivity activity = this.activity;
        activity.pause();
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

    public TrimCropClickListener(TrimCropActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
