/*
 * Toggles the high-frame-rate tip view on click and keeps it on top of its siblings.
 */
package norvorix;

import android.view.View;

import com.weltetec.garlator.compatibility.activity.norvorix.CMFrameRateActivity;

import app.ui.HighFrameRateTipView;

public final class ToggleInfoClickListener implements View.OnClickListener {
    public final CMFrameRateActivity originMethod;

    public ToggleInfoClickListener(CMFrameRateActivity cMConvertFrameRateActivity) {
        this.originMethod = cMConvertFrameRateActivity;
    }

    @Override
    public final void onClick(View view) {
        CMFrameRateActivity cMConvertFrameRateActivity = this.originMethod;
        int i = CMFrameRateActivity.DEFAULT_INDEX;
        HighFrameRateTipView frameTipView = cMConvertFrameRateActivity.getLoadingView();
        // Only VISIBLE counts as shown, so an INVISIBLE view goes through show() rather than being
        // set to GONE.
        if (frameTipView.getVisibility() == View.VISIBLE) {
            frameTipView.setVisibility(View.GONE);
        } else {
            frameTipView.show();
        }
        // bringToFront runs on both paths, raising the view in its parent's drawing order.
        this.originMethod.getLoadingView().bringToFront();
    }
}
