/*
 * Toggles the frame-rate activity's HighFrameRateTipView on each click: a visible view is set to
 * GONE, any other state calls show(). The view is then brought to front so it draws above its
 * siblings.
 */
package com.weltetec.garlator.view;

import android.view.View;

import com.weltetec.garlator.activity.norvorix.FrameRateActivity;

import app.norvorix.export.FrameRateSelectListener;
import app.ui.HighFrameRateTipView;

public final class FrameRateClickListener implements View.OnClickListener {

    public final ChooseFrameRateView owner;

    public FrameRateClickListener(ChooseFrameRateView chooseFrameRateView) {
        this.owner = chooseFrameRateView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Without a formatRateListener the click does nothing; when one is set, it is cast to
        // FrameRateSelectListener to reach its activity, so it must be of that type.
        if (this.owner.formatRateListener != null) {
            FrameRateSelectListener frameRateCbImpl = (FrameRateSelectListener) this.owner.formatRateListener;
            FrameRateActivity frameratectivity = frameRateCbImpl.activity;
            int result = FrameRateActivity.DEFAULT_RESULT;
            HighFrameRateTipView loadingview = frameratectivity.getLoadingView();
            if (loadingview.getVisibility() == View.VISIBLE) {
                loadingview.setVisibility(View.GONE);
            } else {
                loadingview.show();
            }
            frameRateCbImpl.activity.getLoadingView().bringToFront();

        }
    }
}
