/*
 * Handles a tap on a highlight template card. It moves the adapter's selectedPosition to the
 * tapped row and redraws only the old and new rows, then forwards the tap through the adapter's
 * listener. When a home-screen listener is set, the tapped template goes to it. Otherwise the
 * editor's host view records the new index and a usage event is logged, but only when the position
 * differs from the one the view already holds.
 */
package app.adapter;

import android.view.View;

import com.weltetec.garlator.view.HighlightCheckCallback;
import com.weltetec.garlator.view.HighlightTemplateCallback;
import com.weltetec.garlator.view.SelectHighlightTemplateView;
import com.weltetec.garlator.view.SelectHighlightView;

import gammamath.Logger2;

// 高光模板项点击监听
public final class TemplateItemClickListener implements View.OnClickListener {
    public final HighLightTemplateAdapter.TemplateViewHolder holder;

    public TemplateItemClickListener(HighLightTemplateAdapter.TemplateViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // A holder that is being removed or rebound has no position, and the tap is ignored.
        if (holder.getAdapterPosition() < 0) return;
        int lastSelectedPosition = holder.adapter.selectedPosition;
        holder.adapter.selectedPosition = holder.getAdapterPosition();
        // Worked example: with row 2 selected, a tap on row 5 redraws rows 2 and 5; a second tap
        // on row 5 redraws nothing but is still forwarded below.
        if (lastSelectedPosition != holder.adapter.selectedPosition) {
            // -1 means nothing was selected before, so there is no old row to redraw.
            if (lastSelectedPosition != -1) {
                holder.adapter.notifyItemChanged(lastSelectedPosition);
            }
            holder.adapter.notifyItemChanged(holder.adapter.selectedPosition);
        }

        if (holder.adapter.selectListener != null) {
            int position = holder.adapter.selectedPosition;
            HighlightCheckCallback callback= (HighlightCheckCallback) holder.adapter.selectListener;
            // On the home screen the list has no editor host; the tap goes to the home listener.
            if (callback.view.highlightListener != null) {
                callback.view.highlightListener.onItemClick(callback.view.getInfoAt(position));
                return;
            }
            // Comparing with the view's own selectedPosition keeps repeat taps on the same
            // template from logging again.
            boolean change = callback.view.selectedPosition != position;
            if (change) {
                SelectHighlightView view = ((HighlightTemplateCallback) callback.view.callback).host;
                view.selectedIndex = position;
                // The event name ends with the tapped template's name, looked up through the
                // host's template view.
                Logger2.logEvent("content_type_resource", "cn_resource_use", "高光特效_预览_编辑页_" + ((SelectHighlightTemplateView) view.binding.secondaryPanel).getInfoAt(position).getName());
                // Stored after logging so the next tap on this same template is treated as no
                // change.
                callback.view.selectedPosition = position;
            }
        }
    }
}
