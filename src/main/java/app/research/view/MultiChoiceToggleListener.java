/*
 * Toggles a multiple-choice option when its row is tapped: it flips the option's isSelected, sets
 * the check icon to match, then tells the adapter's answer callback which item position was
 * clicked.
 */
package app.research.view;

import android.view.View;

import com.prilaren.jalrodex.data.model.Option;

import research.MultiChoiceItemListener;
import research.ResearchAdapter;

public final class MultiChoiceToggleListener implements View.OnClickListener {
    public final MultiChoiceView view;

    public MultiChoiceToggleListener(MultiChoiceView view) {
        super();
        this.view = view;
    }

    @Override
    public final void onClick(final View view) {
        final MultiChoiceView multiChoiceView = this.view;
        final Option option = multiChoiceView.option;
        if (option != null) {
            // ^= true flips the stored flag and yields the new value, so the icon shows the state
            // just saved; e.g. false becomes true and the selected drawable is set.
            multiChoiceView.setIvMultiChoice(option.isSelected ^= true);
        }
        // The position is still reported when option is null, as long as a listener and callback
        // exist.
        final MultiChoiceView.MultiChoiceListener listener = this.view.listener;
        if (listener != null) {
            final MultiChoiceItemListener itemListener = (MultiChoiceItemListener)listener;
            final ResearchAdapter.AnswerCallback callback = ((ResearchAdapter) itemListener.holder.getBindingAdapter()).answerCallback;
            if (callback != null) {
                callback.onItemClick(itemListener.position);
            }
        }
    }
}
