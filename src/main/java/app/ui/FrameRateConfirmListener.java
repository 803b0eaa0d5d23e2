/*
 * Click handler for a ChooseFrameRateView. Action 0 applies the custom frame rate, or prompts for
 * one if none exists. Any other value opens the digital input, first showing an unsaved-rate
 * dialog when a custom rate has not been saved.
 */
package app.ui;

import android.view.View;

import app.dialog.UnsavedFrameDialog;
import app.thumb.DeviceUtils;
import com.weltetec.garlator.view.ChooseFrameRateView;

public final class FrameRateConfirmListener implements View.OnClickListener {
    public final int action;
    public final ChooseFrameRateView frameRateView;

    public FrameRateConfirmListener(ChooseFrameRateView chooseFrameRateView, int i) {
        this.action = i;
        this.frameRateView = chooseFrameRateView;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // -1.0f marks that no custom rate has been entered, so the user is asked for one
                // instead.
                if (this.frameRateView.customFrameRate == -1.0f) {
                    this.frameRateView.showDigitalInput();
                    return;
                } else {
                    this.frameRateView.applyCustomFrameRate();
                    return;
                }
            default:
                // With an unsaved rate, the dialog gets a FrameRateClickListener with action 1, so
                // confirming it opens the digital input; otherwise the input opens directly.
                if (this.frameRateView.hasUnsavedCustomRate()) {
                    DeviceUtils.hideSystemUi(this.frameRateView.getCustomFrameNotSaveDialog());
                    UnsavedFrameDialog customFrameNotSaveDialog = this.frameRateView.getCustomFrameNotSaveDialog();
                    customFrameNotSaveDialog.clickListener = new FrameRateClickListener(this.frameRateView, 1);
                    customFrameNotSaveDialog.show();
                    return;
                }
                this.frameRateView.showDigitalInput();
                return;
        }
    }
}
