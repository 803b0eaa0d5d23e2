/*
 * Opens a preview of a single-choice option's picture on tap, passing the option's imgUrl to the
 * adapter's answer callback. It does nothing when the view has no option or listener, or the
 * adapter has no callback.
 */
package app.research.view;

import android.view.View;

import com.prilaren.jalrodex.data.model.Option;

import research.SingleChoiceItemListener;
import research.ResearchAdapter;

public final class OptionImageClickListener implements View.OnClickListener
{
    public final SingleChoiceView option;

    @Override
    public final void onClick(final View view) {
        final SingleChoiceView singleChoiceView = this.option;
        final Option option = singleChoiceView.option;
        if (option != null) {
            final SingleChoiceView.SingleChoiceListener listener = singleChoiceView.listener;
            if (listener != null) {
                final String url = option.imgUrl;
                // The listener must be a SingleChoiceItemListener whose holder is bound to a
                // ResearchAdapter, or these casts throw ClassCastException.
                final ResearchAdapter.AnswerCallback callback = ((ResearchAdapter) ((SingleChoiceItemListener) listener).holder.getBindingAdapter()).answerCallback;
                if (callback != null) {
                    callback.showImagePreview(url);
                }
            }
        }
    }

    public OptionImageClickListener(final SingleChoiceView option) {
        super();
        this.option = option;
    }
}
