/*
 * Opens a preview of a multiple-choice option's picture when it is tapped, passing the option's
 * imgUrl to the adapter's answer callback. Nothing happens unless the view has an option and a
 * listener and the adapter has an answer callback.
 */
package app.research.view;

import android.view.View;

import com.prilaren.jalrodex.data.model.Option;

import research.MultiChoiceItemListener;
import research.ResearchAdapter;

public final class MultiChoiceImageClickListener implements View.OnClickListener {
    public final MultiChoiceView view;

    public MultiChoiceImageClickListener(MultiChoiceView view) {
        super();
        this.view = view;
    }

    @Override
    public final void onClick(final View view) {
        final MultiChoiceView multiChoiceView = this.view;
        final Option option = multiChoiceView.option;
        if (option != null) {
            final MultiChoiceView.MultiChoiceListener listener = multiChoiceView.listener;
            if (listener != null) {
                final String url = option.imgUrl;
                // The listener must be a MultiChoiceItemListener whose holder is bound to a
                // ResearchAdapter, or these casts throw.
                final ResearchAdapter.AnswerCallback callback = ((ResearchAdapter) ((MultiChoiceItemListener) listener).holder.getBindingAdapter()).answerCallback;
                if (callback != null) {
                    callback.showImagePreview(url);
                }
            }
        }
    }
}
