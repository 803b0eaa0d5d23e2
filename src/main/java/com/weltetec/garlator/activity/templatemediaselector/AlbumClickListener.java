/*
 * Handles a tap on an album row. Repeated clicks are ignored; otherwise the adapter's
 * selectedPosition moves to this holder's current position, and the selected index is always
 * reported to the adapter's listener, which is cast to CallbackRouter.
 */
package com.weltetec.garlator.activity.templatemediaselector;

import android.view.View;

import app.callbacks.CallbackRouter;
import app.clicks.AppUtils;

public final class AlbumClickListener implements View.OnClickListener {


    public final AlbumAdapter.AlbumViewHolder holder;

    public AlbumClickListener(AlbumAdapter.AlbumViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        if (AppUtils.isRepeatedClick()) {
            return;
        }

        int oldIndex = holder.adapter.selectedPosition;

        holder.adapter.selectedPosition = holder.getAdapterPosition();

        // A full redraw is needed so the previously highlighted row also goes back to grey; a tap
        // on the row that is already selected skips it.
        if (oldIndex != holder.adapter.selectedPosition) {
            holder.adapter.notifyDataSetChanged();
        }

        ((CallbackRouter) holder.adapter.listener).onFolderSelected(holder.adapter.selectedPosition);
    }
}
