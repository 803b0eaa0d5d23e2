/*
 * Runs a range-mode state change posted by TrimCropPlaybackListener on the UI thread. Mode 0
 * handles reaching the range end: it clears the player's playing flag, seeks back to rangeStart,
 * moves the cursor there and deselects iconImage, so player and binding must be non-null. Any
 * other mode only moves the cursor to rangeStart.
 */
package app.garlator.callbacks;

import com.weltetec.garlator.activity.template.TrimCropActivity;

public final class TrimCropStateRunnable implements Runnable {
    public final int mode;
    public final TrimCropPlaybackListener owner;

    @Override
    public void run() {
        if (mode != 0) {
            TrimCropActivity activity = owner.activity;
            activity.updateCursor(activity.rangeStart);
            return;
        }
        TrimCropPlaybackListener listener = owner;
        listener.activity.player.playing = false;
        TrimCropActivity activity = listener.activity;
        activity.player.seekTo(activity.rangeStart);
        TrimCropActivity activity2 = listener.activity;
        activity2.updateCursor(activity2.rangeStart);
        listener.activity.binding.iconImage.setSelected(false);
    }

    public TrimCropStateRunnable(TrimCropPlaybackListener owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }
}
