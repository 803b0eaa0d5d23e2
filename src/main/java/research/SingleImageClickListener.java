package research;

import android.view.View;

import com.prilaren.jalrodex.data.model.RvQuestionItem;

import quiz.OptionViewHolder;

/**
 * A tap on a question's picture opens it full screen through the adapter's answer callback.
 */
public final class SingleImageClickListener implements View.OnClickListener {
    public final OptionViewHolder holder;
    public final RvQuestionItem item;

    public SingleImageClickListener(OptionViewHolder holder, RvQuestionItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        ResearchAdapter.AnswerCallback callback = ((ResearchAdapter) holder.getBindingAdapter()).answerCallback;
        if (callback != null) {
            callback.showImagePreview(item.imgUrl);
        }
    }
}
