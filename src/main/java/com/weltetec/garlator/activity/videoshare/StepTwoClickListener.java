/*
 * Routes taps on the second share card to VideoShareActivity.openSampleImage: contentView opens
 * index 0 and progressView opens index 1, while step three uses index 2. Fast repeat taps, and
 * taps made before the adapter's listener is set, are ignored.
 */
package com.weltetec.garlator.activity.videoshare;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.clicks.AppUtils;

public final class StepTwoClickListener implements View.OnClickListener {
    public final VideoShareAdapter.StepTwoViewHolder holder;

    public StepTwoClickListener(VideoShareAdapter.StepTwoViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        if (AppUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == ((ConstraintLayout) holder.binding.contentView).getId()) {
            if (holder.adapter.listener != null) {
                VideoShareActivity.openSampleImage(((PreviewItemListener) (holder.adapter.listener)).activity, 0);
            }
        } else if (id == ((ConstraintLayout) holder.binding.progressView).getId()) {
            if (holder.adapter.listener != null) {
                VideoShareActivity.openSampleImage(((PreviewItemListener) (holder.adapter.listener)).activity, 1);
            }
        }
    }
}
