/*
 * One click listener serves three adapters and picks its behaviour from the type code given at
 * construction. Code 0 expects a ClipEditAdapter, 1 a TabAdapter, and any other value an
 * ImageTextAdapter; the adapter is cast to match, so a mismatched pair throws ClassCastException.
 * A clip tap either opens an edit panel or seeks playback, a tab tap reports a changed selection,
 * and an image tap reports a resource id. The position is the one captured when the item was
 * bound, not re-read from a view holder.
 */
package app.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.CallbackRouter;
import app.dispatch2.EventRouter;
import callback.ResultCallback;

import bravinix.ClipEditPanel;
import bravinix.ClipShowPanel;

import com.weltetec.garlator.activity.template.EditTemplateActivity;
import com.prilaren.libtemplate.bean.res.ClipResBean;

import template.player.TemplatePlayer;

public final class ClickDispatcher implements View.OnClickListener {
    public final int type;
    public final RecyclerView.Adapter adapter;
    public final int position;

    public ClickDispatcher(RecyclerView.Adapter adapter, int
            position, int type) {
        this.type = type;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0: ClipEditAdapter clipAdapter;
                clipAdapter = (ClipEditAdapter) adapter;
                int clickedPosition = this.position;
                ClipEditAdapter.Listener listener = clipAdapter.listener;
                // The listener is assumed to be an EventRouter whose target is a ClipShowPanel.
                // Nothing happens to the panel while the selection frame is hidden.
                if (listener != null && clipAdapter.showSelection) {
                    // This must be read before setSelectedPosition runs below, so a tap on the
                    // clip that is already selected counts as a repeat.
                    boolean isRepeat = clipAdapter.selectedPosition == clickedPosition;
                    ClipShowPanel panel = (ClipShowPanel) ((EventRouter) listener).target;
                    // The bound is checked against the panel's own clip list, not the adapter's,
                    // and the panel needs an attached activity.
                    if (clickedPosition < panel.clips.size() && panel.activity != null) {
                        panel.onInteraction();
                        ClipResBean clip = panel.clips.get(clickedPosition);
                        // A second tap on the selected clip opens its edit panel. A first tap only
                        // moves playback to the start of that clip.
                        if (isRepeat) {
                            EditTemplateActivity activity = panel.activity;
                            ClipEditPanel editPanel = new ClipEditPanel(activity, clip, clickedPosition);
                            editPanel.isMainTrack = panel.visible;
                            editPanel.listener = new CallbackRouter(panel, 18);
                            activity.attachHandler(editPanel);
                        } else {
                            EditTemplateActivity activity = panel.activity;
                            long firstVisualTime = clip.getFirstVisualTime();
                            TemplatePlayer player = activity.player;
                            // Without a player only the timeline UI is moved; the UI seek below
                            // runs in both cases.
                            if (player != null) {
                                player.seekTo(firstVisualTime);
                            }
                            activity.uiSeekToTime(firstVisualTime);
                        }
                    }
                }
                // This runs even with no listener or with selection hidden, so the selected
                // position always follows the tap. setSelectedPosition does nothing when the
                // position is unchanged.
                clipAdapter.setSelectedPosition(clickedPosition);
                break; case 1: TabAdapter tabAdapter;
                tabAdapter = (TabAdapter) adapter;
                clickedPosition = this.position;
                ResultCallback<Integer> result = tabAdapter.selectionListener;
                // The callback fires only for a different tab, and before the range check. An
                // out-of-range position is still reported but is not stored as selected.
                if (result != null && tabAdapter.selectedPosition != clickedPosition) {
                    result.onResult(clickedPosition);
                    if (clickedPosition >= 0 && clickedPosition < tabAdapter.tabNames.size()) {
                        tabAdapter.selectedPosition = clickedPosition;
                        tabAdapter.notifyDataSetChanged();
                    }
                }
                break; default: ImageTextAdapter imageAdapter;
                imageAdapter = (ImageTextAdapter) adapter;
                clickedPosition = this.position;
                ResultCallback<Integer> result2 = imageAdapter.pendingItems;
                if (result2 != null) {
                    // The position indexes imageResIds directly, so a position past the array's
                    // end throws.
                    result2.onResult(imageAdapter.imageResIds[clickedPosition]);
                }
                break; }
    }
}
