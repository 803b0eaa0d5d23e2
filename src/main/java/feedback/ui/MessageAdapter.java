package feedback.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;
import com.prilaren.feedback.http.response.AppQuestion;
import com.prilaren.feedback.message.Message;
import com.prilaren.feedback.message.holder.MessageAskHolder;

import java.util.List;

import app.effect.base.OpenRefundListener;

/**
 * The feedback chat: one row per message, the user's own on the right. An ask row asks whether
 * the problem was solved and hands the answer to askResolveListener; a reply that offers a refund
 * opens the refund form through refundEntryListener.
 */
public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<Message> messages;
    /** The common question the user picked; set once its message was sent. */
    public AppQuestion selectedQuestion;
    public OpenRefundListener refundEntryListener;
    public QuestionOptionAdapter.OptionCallback submitListener;
    public MessageAskHolder.AskClickListener askResolveListener;

    public final int getMessageCount() {
        return messages != null ? messages.size() : 0;
    }

    public final int getLastPosition() {
        return Math.max(getItemCount() - 1, 0);
    }

    @Override
    public int getItemCount() {
        return getMessageCount();
    }

    @Override
    public int getItemViewType(int position) {
        return messages.get(position).isAskType() ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            return new MessageAskHolder(inflater.inflate(R.layout.item_feedback_ask, parent, false));
        }
        return new TextHolder(inflater.inflate(R.layout.item_feedback_text, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MessageAskHolder) {
            ((MessageAskHolder) holder).bind(askResolveListener);
            return;
        }
        Message message = messages.get(position);
        TextHolder textHolder = (TextHolder) holder;
        textHolder.contentText.setText(message.content);
        textHolder.contentText.setGravity(message.isUserMessage() ? android.view.Gravity.END : android.view.Gravity.START);
        // A reply that offers a refund shows the way to the refund form under its text.
        textHolder.refundLink.setVisibility(message.supportRefund ? View.VISIBLE : View.GONE);
        textHolder.refundLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refundEntryListener != null) {
                    refundEntryListener.onOpenRefund();
                }
            }
        });
    }

    public static final class TextHolder extends RecyclerView.ViewHolder {
        public final TextView contentText;
        public final View refundLink;

        public TextHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.tv_content);
            refundLink = itemView.findViewById(R.id.tv_refund_link);
        }
    }
}
