/*
 * Handles a tap on a format item by moving FormatAdapter's selectedIndex to the holder's current
 * position. The whole list is refreshed only when the selection changed.
 */
package app.adapter;

import android.view.View;

public final class HolderClickListener implements View.OnClickListener {
    public final FormatAdapter.FormatViewHolder holder;

    public HolderClickListener(FormatAdapter.FormatViewHolder formatViewHolder) {
        this.holder = formatViewHolder;
    }

    @Override
    public void onClick(View view) {
        int previousIndex = this.holder.adapter().selectedIndex;
        int position = holder.getAdapterPosition();
        // -1 means the holder has no adapter position, for example while it is being removed, so
        // the tap is ignored.
        if (position == -1) {
            return;
        }
        FormatAdapter adapter = this.holder.adapter();
        adapter.selectedIndex = position;
        if (previousIndex != position) {
            adapter.notifyDataSetChanged();
        }
    }
}
