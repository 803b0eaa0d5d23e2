/*
 * Click handler for a ChooseFrameRateView. Action 0 swaps the preset panel for the custom panel
 * and reports the custom rate; any other value opens the digital input.
 */
package app.ui;

import android.view.View;

import app.norvorix.export.FrameRateSelectListener;
import com.weltetec.garlator.view.ChooseFrameRateView;

public final class FrameRateClickListener implements View.OnClickListener {
    public final int action;
    public final ChooseFrameRateView frameRateView;

    public FrameRateClickListener(ChooseFrameRateView chooseFrameRateView, int i) {
        this.action = i;
        this.frameRateView = chooseFrameRateView;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.frameRateView.views.rlPresetFrame.setVisibility(View.GONE);
                this.frameRateView.views.rlCustomFrame.setVisibility(View.VISIBLE);
                ChooseFrameRateView.FormatRateListener listener = this.frameRateView.formatRateListener;
                if (listener != null) {
                    ((FrameRateSelectListener) listener).onFrameRateSelected((int) this.frameRateView.customFrameRate);
                    return;
                }
                return;
            default:
                this.frameRateView.showDigitalInput();
                return;
        }
    }
}
