/*
 * Receives picks from the media grid and applies them to the activity. When selectType is 1, the
 * activity finishes selecting as soon as addSelectedMedia accepts the media. For other types, an
 * accepted pick updates the selected list, redraws the grid and refreshes the selection state.
 * When addSelectedMedia returns false, nothing else happens.
 */
package com.weltetec.garlator.activity.templatemediaselector;

import com.weltetec.garlator.activity.mediaselector.PhoneMedia;

public final class MediaSelectHandler implements CyvoNoAdapter.OnItemSelectListener {

    public final CyvoNoSelectActivity activity;

    public final void onMediaSelected(PhoneMedia media) {
        if (activity.config.selectType == 1) {
            if (activity.addSelectedMedia(media)) {
                activity.finishSelect();
            }
        } else {
            if (activity.addSelectedMedia(media)) {
                activity.updateSelectedList();
                // A full redraw is used because adding media can shift the order numbers shown on
                // other cells.
                activity.mediaAdapter.notifyDataSetChanged();
                CyvoNoSelectActivity.updateSelectState(activity);
            }
        }

    }

    public MediaSelectHandler(CyvoNoSelectActivity activity) {
        this.activity = activity;
    }
}
