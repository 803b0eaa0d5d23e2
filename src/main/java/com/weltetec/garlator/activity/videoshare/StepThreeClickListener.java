/*
 * Routes taps on the third share card. The image opens sample image 2 and the feedback button
 * launches the shared FeedbackLauncher instance, both against the activity held by the adapter's
 * PreviewItemListener. Taps are dropped when AppUtils.isFastClick() reports true or when no
 * listener is set.
 */
package com.weltetec.garlator.activity.videoshare;

import android.view.View;

import app.clicks.AppUtils;
import app.feedback.FeedbackLauncher;

public final class StepThreeClickListener implements View.OnClickListener {
    public final VideoShareAdapter.StepThreeViewHolder holder;

    public StepThreeClickListener(VideoShareAdapter.StepThreeViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        if (AppUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == holder.binding.image.getId()) {
            if (holder.adapter.listener != null) {
                VideoShareActivity.openSampleImage(((PreviewItemListener) (holder.adapter.listener)).activity, 2);
            }
        } else if (id == holder.binding.feedbackButton.getId()) {
            if (holder.adapter.listener != null) {
                FeedbackLauncher.SingletonHolder.instance.launch(((PreviewItemListener) (holder.adapter.listener)).activity);
            }
        }
    }
}
