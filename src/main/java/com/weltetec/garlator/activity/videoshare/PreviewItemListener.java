/*
 * Attaches a VideoShareActivity to the preview adapter as its share listener, keeping only that
 * activity reference.
 */
package com.weltetec.garlator.activity.videoshare;

public final class PreviewItemListener implements VideoShareAdapter.ShareListener {

    public final VideoShareActivity activity;

    public PreviewItemListener(VideoShareActivity activity) {
        this.activity = activity;
    }
}
