/*
 * In mode 0, confirms the trim/crop screen: playback is paused, the chosen time range and an
 * optional crop go into a result Intent, and the screen finishes with RESULT_OK. Any other mode
 * calls onPlayClicked.
 */
package app.garlator.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.weltetec.garlator.activity.template.TrimCropActivity;

public final class TrimCropConfirmListener implements View.OnClickListener {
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
        Intent data = new Intent();
        // EXTRA_TRIM is always a {start, end} pair: the selected range in range mode, otherwise
        // startTime up to the resource's local end time.
        if (activity.isRangeTrim) {
            data.putExtra("EXTRA_TRIM", new long[]{activity.rangeStart, activity.rangeEnd});
        } else {
            data.putExtra("EXTRA_TRIM", new long[]{activity.startTime, activity.resInfo.getLocalEndTime()});
        }
        // EXTRA_CROP is left out when no crop was set, so the receiver must handle its absence.
        if (activity.cropValues != null) {
            data.putExtra("EXTRA_CROP", activity.cropValues);
        }
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    public TrimCropConfirmListener(TrimCropActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
