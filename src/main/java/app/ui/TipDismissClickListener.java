/*
 * Hides a HighFrameRateTipView on any click except one on its content box, so tapping outside the
 * tip dismisses it and tapping the tip does not.
 */
package app.ui;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class TipDismissClickListener implements View.OnClickListener {

    public final HighFrameRateTipView tipView;

    public TipDismissClickListener(HighFrameRateTipView tipView) {
        this.tipView = tipView;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id != ((ConstraintLayout) tipView.binding.contentRL).getId()) {
            tipView.setVisibility(View.GONE);
        }
    }
}
