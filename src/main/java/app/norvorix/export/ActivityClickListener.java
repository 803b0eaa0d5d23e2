/*
 * Routes view clicks to the activity. Only a view whose id matches the binding's curveIconView
 * opens the format chooser, and every other click is ignored.
 */
package app.norvorix.export;

import android.view.View;
import com.weltetec.garlator.activity.norvorix.FrameRateActivity;

public final class ActivityClickListener implements View.OnClickListener {
    public final FrameRateActivity activity;

    public ActivityClickListener(FrameRateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == activity.binding.curveIconView.getId()) {
            activity.showFormatChooser();
        }
    }
}
