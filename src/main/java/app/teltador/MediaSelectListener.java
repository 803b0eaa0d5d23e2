/*
 * Handles a tap on a video in the activity's list. The item is rejected with a warning dialog if
 * it is shorter than the configured minimum. Otherwise it is added to selectedMedia. In camera
 * mode the selection is replaced and reported immediately.
 */
package app.teltador;

import app.adapter.VideoListAdapter;

import com.weltetec.garlator.activity.mediaselector.MediaLoaderActivity;
import com.weltetec.garlator.activity.mediaselector.PhoneMedia;

import app.dialog.DurationWarningDialog;

public final class MediaSelectListener implements VideoListAdapter.VideoClickListener {
    public final MediaLoaderActivity activity;

    public void onItemSelected(int position) {
        boolean canSelect = true;
        PhoneMedia item = activity.mediaList.get(position);
        long minDur = activity.selectionConfig.minDuration;
        // A minDuration of -1 turns the check off. With a minimum of 3000, an item of 2000 shows
        // the warning and is not selected.
        if (minDur != -1 && item.duration < minDur) {
            new DurationWarningDialog(activity).show();
            canSelect = false;
        }

        if (canSelect) {
            // Camera mode keeps a single item and calls onMediaSelected right away. Otherwise
            // items build up in selectedMedia with no callback.
            if (activity.isCameraMode) {
                activity.selectedMedia.clear();
                activity.selectedMedia.add(activity.mediaList.get(position));
                activity.onMediaSelected(activity.selectedMedia);
            } else {
                activity.selectedMedia.add(activity.mediaList.get(position));
            }
        }
    }

    public MediaSelectListener(MediaLoaderActivity activity) {
        this.activity = activity;
    }
}
