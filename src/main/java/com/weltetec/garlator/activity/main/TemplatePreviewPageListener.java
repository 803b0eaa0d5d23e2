package com.weltetec.garlator.activity.main;

import android.util.Log;

import androidx.viewpager.widget.ViewPager;

import app.listener.PreviewPageTask;

import rife.CallbackAdapter;

public final class TemplatePreviewPageListener implements ViewPager.OnPageChangeListener {

    public final TemplatePreviewVideoActivity activity;

    public TemplatePreviewPageListener(TemplatePreviewVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Log.e("TemplatePreviewActivity", "onPageSelected: " + position );
        activity.currentPosition = position;
        // Before playback starts, stop right away with a task holding the new position. After it
        // starts, store a callback with the position in activity.previewCallback instead of stopping
        // here.
        if (!activity.videoStarted) {
            activity.previewCallback = null;
            activity.stopPlay(new PreviewPageTask(this, position, 0));
        } else {
            activity.previewCallback = new CallbackAdapter(this, position);
        }
        activity.updateUnlockTip();
        activity.updateTryButton();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
