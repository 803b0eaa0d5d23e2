/*
 * Handles clicks in an ImagePreviewView opened from the template media selector. The close button
 * only hides the preview. Confirm tries to add the previewed media to the selecting activity, then
 * hides the preview whether or not a callback was set.
 */
package app.ui;

import android.view.View;

import com.weltetec.garlator.activity.mediaselector.PhoneMedia;
import com.weltetec.garlator.activity.templatemediaselector.CyvoNoSelectActivity;

import app.cyvono.listeners.TemplateActivityHolder;

public final class CyvoNoClickListener implements View.OnClickListener {

    public final ImagePreviewView selector;

    public CyvoNoClickListener(ImagePreviewView selector) {
        this.selector = selector;
    }

    @Override
    public final void onClick(View v) {
        int i = v.getId();

        if (i == selector.binding.closeBtn.getId()) {
            selector.hide();
        } else if (i == selector.binding.confirmBtn.getId()) {
            if (selector.callback != null) {
                PhoneMedia media = selector.media;
                // The callback is cast directly, so a callback of any other type throws a
                // ClassCastException here.
                TemplateActivityHolder holder = (TemplateActivityHolder) selector.callback;
                CyvoNoSelectActivity activity = holder.activity;
                // With selectType 1 the selection ends as soon as one media item is accepted. Any
                // other value keeps the screen open and refreshes the selected list and both
                // adapters, so the grid and the selected strip show the addition.
                if (activity.config.selectType == 1) {
                    if (activity.addSelectedMedia(media)) {
                        activity.finishSelect();
                    }
                } else if (activity.addSelectedMedia(media)) {
                    holder.activity.updateSelectedList();
                    holder.activity.mediaAdapter.notifyDataSetChanged();
                    holder.activity.selectedAdapter.notifyDataSetChanged();
                }
            }
            selector.hide();
        }
    }
}
