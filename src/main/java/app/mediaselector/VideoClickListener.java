/*
 * Handles a tap on a video thumbnail, and the holder's listener must be an ItemClickListener. In
 * selectionMode a debounced tap reports the position through onItemSelected. Otherwise the tap
 * toggles selection, either removing the item from the activity's selectedItems or reporting it,
 * and then redraws only that cell with payload true.
 */
package app.mediaselector;

import android.view.View;

import com.weltetec.garlator.compatibility.activity.mediaselector.CMMediaLoaderActivity;

import app.clicks.AppUtils;
import app.media.ItemClickListener;

public final class VideoClickListener implements View.OnClickListener {

    public final VideoAdapter.VideoHolder holder;

    public VideoClickListener(VideoAdapter.VideoHolder holder) {
        super();
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // A holder that is being removed or rebound has no position, and the tap is ignored.
        if (holder.getAdapterPosition() < 0) return;
        // Only this branch checks for repeated clicks; toggling is not debounced.
        if (holder.getOuter().selectionMode) {
            if (AppUtils.isRepeatedClick()) return;
            ((ItemClickListener) holder.listener).onItemSelected(holder.getAdapterPosition());
        } else {
            // Toggle the selection of the clicked video
            if (holder.getOuter().selectedVideos.contains(holder.getOuter().videos.get(holder.getAdapterPosition()))) {
                CMMediaLoaderActivity activity = ((ItemClickListener) holder.listener).activity;
                // Removes the activity's mediaList entry at this position, which
                // AlbumClickListener sets to the same list as the adapter's videos.
                activity.selectedItems.remove(activity.mediaList.get(holder.getAdapterPosition()));
            } else {
                ((ItemClickListener) holder.listener).onItemSelected(holder.getAdapterPosition());
            }
            holder.getOuter().notifyItemChanged(holder.getAdapterPosition(), true);
        }
    }
}
