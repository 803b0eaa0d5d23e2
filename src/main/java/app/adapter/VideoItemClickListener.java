package app.adapter;

import android.view.View;

import com.weltetec.garlator.activity.mediaselector.MediaLoaderActivity;

import app.clicks.AppUtils;
import app.teltador.MediaSelectListener;

public final class VideoItemClickListener implements View.OnClickListener {
    public final VideoListAdapter.VideoViewHolder holder;

    @Override
    public void onClick(View v) {
        // A holder that is being removed or rebound has no position, and the tap is ignored.
        if (holder.getAdapterPosition() < 0) return;

        // In select mode, repeated clicks are filtered and the listener handles the position.
        if (this.holder.outer.selectMode) {
            if (!AppUtils.isRepeatedClick()) {
                ((MediaSelectListener) holder.listener).onItemSelected(holder.getAdapterPosition());
            }
        } else {
            // Otherwise the click toggles selection: a selected item is removed from the
            // activity's selectedMedia, and any other item goes to onItemSelected.
            if (this.holder.outer.selectedMedias.contains(this.holder.outer.medias.get(this.holder.getAdapterPosition()))) {
                MediaLoaderActivity activity = ((MediaSelectListener) holder.listener).activity;
                activity.selectedMedia.remove(activity.mediaList.get(holder.getAdapterPosition()));
            } else {
                ((MediaSelectListener) holder.listener).onItemSelected(holder.getAdapterPosition());
            }

            // The true payload makes the rebind refresh only the select icon, not the thumbnail.
            this.holder.outer.notifyItemChanged(this.holder.getAdapterPosition(), true);
        }

    }

    public VideoItemClickListener(VideoListAdapter.VideoViewHolder holder) {
        this.holder = holder;
    }

}
