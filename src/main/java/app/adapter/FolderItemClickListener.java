/*
 * Handles a tap on a folder row. It ignores repeated clicks, moves the adapter's selected index to
 * the tapped row, redraws the list if the selection changed, and reports the new index to the
 * adapter's listener.
 */
package app.adapter;

import android.view.View;

import app.callbacks.CallbackRouter;
import app.clicks.AppUtils;

public final class FolderItemClickListener implements View.OnClickListener {
    public final MediaFolderAdapter.FolderViewHolder holder;

    public FolderItemClickListener(MediaFolderAdapter.FolderViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        if (AppUtils.isRepeatedClick()) return;
        MediaFolderAdapter adapter = holder.adapter;
        int p = adapter.selectedIndex;
        adapter.selectedIndex = holder.getAdapterPosition();
        adapter = holder.adapter;
        // Comparing with the old index skips the full redraw when the already selected row is
        // tapped again.
        if (p != adapter.selectedIndex) {
            adapter.notifyDataSetChanged();
        }
        adapter = holder.adapter;
        // The listener must be a non-null CallbackRouter. Otherwise the cast or the call fails
        // after the selection has already moved.
        MediaFolderAdapter.FolderSelectListener listener = adapter.listener;
        (((CallbackRouter) listener)).onFolderSelected(adapter.selectedIndex);
    }
}
