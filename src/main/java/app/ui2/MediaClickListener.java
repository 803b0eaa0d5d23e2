/*
 * One click handler serves three list adapters, chosen by action: 0 for a test mode list, 1 for a
 * digit keypad, and any other value for a selected-media strip. Each branch casts the stored view
 * holder to its adapter's holder type and reaches that adapter's listener. It then casts the
 * listener to a concrete wrapper to reach the owning activity or dialog, so the holder and
 * listener types must match the action.
 */
package app.ui2;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.DigitalAdapter;
import app.adapter.SelectedMediaAdapter;
import app.callbacks.CallbackRouter;
import app.dialog.DigitalInputDialog;
import app.cyvono.listeners.TemplateActivityRef;

import com.weltetec.garlator.activity.mediaselector.PhoneMedia;
import com.weltetec.garlator.activity.templatemediaselector.CyvoNoSelectActivity;
import com.weltetec.garlator.activity.test.BbcBlurTestActivity;
import com.weltetec.garlator.activity.test.TestAdapter;

import java.util.List;

import rife.CallbackAdapter;

public final class MediaClickListener implements View.OnClickListener {

    public final int action;
    public final RecyclerView.ViewHolder holder;
    /**
     * Captured when the listener is created, so it must still index the adapter's current data
     * when the click arrives.
     */
    public final int position;

    public MediaClickListener(RecyclerView.ViewHolder holder, int position, int action) {
        this.action = action;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        if (action == 0) {
            // Mode list: the picked mode goes to the controller, and the mode options show only
            // for mode 3.
            TestAdapter.ViewHolder viewHolder = (TestAdapter.ViewHolder) holder;
            int pos = this.position;
            TestAdapter.Listener listener = viewHolder.outer.listener;
            if (listener != null) {
                // The listener must be a CallbackRouter whose target is the test activity; setMode
                // receives the raw list position.
                BbcBlurTestActivity activity = ((BbcBlurTestActivity) ((CallbackRouter) listener).target);
                activity.controller.setMode(pos);
                BbcBlurTestActivity activity2 = ((BbcBlurTestActivity) ((CallbackRouter) listener).target);
                activity2.binding.modeOptionView.setVisibility(pos == 3 ? View.VISIBLE : View.GONE);
                BbcBlurTestActivity activity3 = ((BbcBlurTestActivity) ((CallbackRouter) listener).target);
                activity3.binding.modeOptionLabel.setVisibility(pos == 3 ? View.VISIBLE : View.GONE);
            }
            TestAdapter adapter = viewHolder.outer;
            // The selection is stored and the whole list is refreshed, so every row rebinds
            // against the new selection.
            adapter.selected = pos;
            adapter.notifyDataSetChanged();
        } else if (action == 1) {
            DigitalAdapter.DigitalViewHolder viewHolder2 = (DigitalAdapter.DigitalViewHolder) holder;
            int pos2 = this.position;
            DigitalAdapter.Listener listener2 = viewHolder2.outer.listener;
            if (listener2 != null) {
                DigitalInputDialog dialog = (DigitalInputDialog) ((CallbackAdapter) listener2).target;
                String s = dialog.inputText;
                // At most five digits are accepted
                if (s == null || s.length() < 5) {
                    // A null text counts as empty before the tapped digit is appended, so "12"
                    // followed by a tap on 7 becomes "127".
                    String new_input_text = dialog.inputText = (dialog.inputText == null ? "" : dialog.inputText) + pos2;
                    dialog.inputTV.setText(new_input_text);
                    if (!TextUtils.isEmpty(dialog.inputText)) {
                        // At most five digits keep the value within int range (99999), and leading
                        // zeros vanish: "007" parses to 7.
                        dialog.value = Integer.valueOf(dialog.inputText);
                        return;
                    }

                    dialog.value = 0;
                }
            }
        } else {
            SelectedMediaAdapter.MediaViewHolder viewHolder3 = (SelectedMediaAdapter.MediaViewHolder) holder;
            int position = this.position;
            SelectedMediaAdapter adapter2 = viewHolder3.outer;
            // Throws IndexOutOfBoundsException if the strip has shrunk since this listener
            // captured position.
            PhoneMedia media = adapter2.media.get(position);
            if (media != null) {
                SelectedMediaAdapter.Listener listener3 = adapter2.listener;
                if (listener3 != null) {
                    PhoneMedia media2 = media;
                    TemplateActivityRef ref = (TemplateActivityRef) listener3;
                    // The media is passed to selectMedia with its position in the strip, not in
                    // the album grid.
                    CyvoNoSelectActivity.selectMedia(ref.activity, media2, position);
                    CyvoNoSelectActivity activity4 = ref.activity;
                    // The list for the currently selected album must exist, otherwise
                    // medias.size() fails.
                    List<PhoneMedia> medias = activity4.allMediaMap.get(activity4.selectedAlbum);
                    int id = -1;
                    int index = 0;
                    // Finds the first grid row with the same path because strip and grid positions
                    // differ; -1 means the media is not in the shown album, so no row is
                    // refreshed.
                    for (int size = medias.size(); index < size; ++index) {
                        if (medias.get(index).path.equals(media2.path)) {
                            id = index;
                            break;
                        }
                    }
                    if (id != -1) {
                        ref.activity.mediaAdapter.notifyItemChanged(id);
                    }
                }
                // The strip refreshes even when no listener is attached.
                adapter2.notifyDataSetChanged();
            }
        }
    }
}
