/*
 * Keeps a FillBlankView's text and character counter current on every edit and reports the answer
 * to the hosting JalroDexActivity. Non-empty text is stored in answerMap under the item's position
 * and marks the required answer as given, while empty text marks it as missing. The report happens
 * only when the view has a listener, the adapter has an answer callback, the position is neither
 * the first nor the last item, and that item is an RvQuestionItem.
 */
package app.research.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.prilaren.jalrodex.JalroDexActivity;
import com.prilaren.jalrodex.data.model.RvQuestionItem;

import research.FillBlankItemListener;
import research.ResearchAdapter;

public final class FillBlankTextWatcher implements TextWatcher {
    public final FillBlankView view;
    public FillBlankTextWatcher(final FillBlankView view) {
        super();
        this.view = view;
    }

    @Override
    public final void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
    }

    @Override
    public final void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
        // The answer read below comes from this field, so it must be set before the listener
        // checks.
        this.view.text = charSequence.toString();
        this.view.updateCount();
        final FillBlankView view = this.view;
        final FillBlankView.FillBlankListener listener = view.listener;
        if (listener != null) {
            final String s = view.text;
            final FillBlankItemListener itemListener = (FillBlankItemListener) listener;
            // The listener must be a FillBlankItemListener whose holder is bound to a
            // ResearchAdapter, or the casts throw; the callback only gates the report here and
            // none of its methods are called.
            final ResearchAdapter.AnswerCallback callback = ((ResearchAdapter) itemListener.holder.getBindingAdapter()).answerCallback;
            if (callback != null) {
                final int position = itemListener.position;
                // The first and the last item are skipped
                if (position != 0 && position != ((JalroDexActivity) view.getContext()).items.size() - 1) {
                    final JalroDexActivity activity = (JalroDexActivity) view.getContext();
                    if (activity.items.get(position) instanceof RvQuestionItem) {
                        final RvQuestionItem item = (RvQuestionItem) activity.items.get(position);
                        // Clearing the field leaves the earlier entry in answerMap; only the
                        // required flag is turned off.
                        if (s.length() == 0) {
                            activity.updateRequiredAnswer(item, false);
                        }
                        else if (s.length() > 0) {
                            activity.answerMap.put(position, s);
                            activity.updateRequiredAnswer(item, true);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void afterTextChanged(final Editable editable) {

    }
}
