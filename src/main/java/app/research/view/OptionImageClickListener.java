package app.research.view;

import android.view.View;

import com.prilaren.jalrodex.JalroDexActivity$QuestionCallback;
import com.prilaren.jalrodex.data.model.Option;

import research.SingleChoiceItemListener;

public final class OptionImageClickListener implements View.OnClickListener
{
    public final SingleChoiceView option;

    @Override
    public final void onClick(final View view) {
        final SingleChoiceView singleChoiceView = this.option;
        final Option option = singleChoiceView.option;
        // Nothing happens unless both an option and a listener are set. The listener must be a
        // SingleChoiceItemListener.
        if (option != null) {
            final SingleChoiceView.SingleChoiceListener listener = singleChoiceView.listener;
            if (listener != null) {
                final String url = option.imgUrl;
                final JalroDexActivity$QuestionCallback callback = (JalroDexActivity$QuestionCallback)((SingleChoiceItemListener)listener).holder.this$0.container;
                if (callback != null) {
                    callback.showPicture(url);
                }
            }
        }
    }

    public OptionImageClickListener(final SingleChoiceView option) {
        super();
        this.option = option;
    }
}
