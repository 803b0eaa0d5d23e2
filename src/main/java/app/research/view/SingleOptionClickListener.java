/*
 * Makes one single-choice option the selected one: it marks its own view selected, deselects the
 * other views in the holder's optionViews, and reports the item position to the adapter's answer
 * callback. The deselection and the report only happen when listener is set.
 */
package app.research.view;

import android.view.View;

import com.prilaren.jalrodex.data.model.Option;

import java.util.ArrayList;

import research.SingleChoiceItemListener;
import research.ResearchAdapter;

public final class SingleOptionClickListener implements View.OnClickListener
{
    public final SingleChoiceView singleOption;

    public SingleOptionClickListener(final SingleChoiceView singleOption) {
        super();
        this.singleOption = singleOption;
    }

    @Override
    public final void onClick(final View view) {
        // Selects itself first, even without a listener, so a tap always shows as selected.
        this.singleOption.setSingleOptionSelected(true);
        final SingleChoiceView singleOption = this.singleOption;
        final SingleChoiceView.SingleChoiceListener listener = singleOption.listener;
        if (listener != null) {
            final Option option = singleOption.option;
            final SingleChoiceItemListener itemListener = (SingleChoiceItemListener)listener;
            // A null or empty optionViews skips deselection, but the position is still reported
            // below.
            if (itemListener.holder.optionViews != null && itemListener.holder.optionViews.size() > 0) {
                // Deselects the other options of the same question
                for (final SingleChoiceView other : (ArrayList<SingleChoiceView>)itemListener.holder.optionViews) {
                    // Compares by reference: views holding this same Option object are left as
                    // they are, and any view with a different object, even one with equal content,
                    // is deselected.
                    if (other.getOption() != option) {
                        other.setSingleOptionSelected(false);
                    }
                }
            }
            final ResearchAdapter.AnswerCallback callback = ((ResearchAdapter) itemListener.holder.getBindingAdapter()).answerCallback;
            if (callback != null) {
                callback.onItemClick(itemListener.position);
            }
        }
    }
}
