/*
 * Shows each AppQuestion's text as a row, and on a tap sends that question into the feedback chat
 * and queues its auto reply. The click handler runs only while selectedQuestion is null, and it
 * sets the field, so one tap per adapter takes effect. It casts listener to FeedbackSubmitListener
 * and removes OPTION messages from that activity's message list. It then records the question in
 * the shared MessageManager state and posts a QuestionStateSaver to the talk handler. Finally, it
 * puts the matching question-type reply at index 1 of the manager's auto-reply list.
 */
package feedback.ui;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.feedback.FeedbackLauncher;
import app.feedback.FeedbackQuestionAnswerCallback;
import app.feedback.FeedbackSubmitListener;

import com.accarunit.slowmotion.cn.R;
import com.prilaren.feedback.http.response.AppAutoReply;
import com.prilaren.feedback.http.response.AppQuesTypeReply;
import com.prilaren.feedback.http.response.AppQuestion;
import com.prilaren.feedback.http.response.AutoReplyResponse;
import com.prilaren.feedback.message.Message;
import com.prilaren.feedback.message.MessageManager;
import com.prilaren.feedback.message.MessageType;
import com.prilaren.feedback.message.QuestionState;

import feedback.message.callback.QuestionStateSaver;

import gammamath.Strings;

import java.util.Iterator;
import java.util.List;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * app常见问题列表
 */
public final class QuestionOptionAdapter extends RecyclerView.Adapter<QuestionOptionAdapter.OptionViewHolder> {

    public List<AppQuestion> questions;
    public OptionCallback listener;
    public AppQuestion selectedQuestion = null;

    @Override
    public QuestionOptionAdapter.OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = Strings.inflate(parent, R.layout.item_option_question, parent, false);
        return new OptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(QuestionOptionAdapter.OptionViewHolder holder, int position) {
        // Each row's click handler captures its own question, so a tap acts on the row shown at
        // bind time.
        final AppQuestion question = questions.get(position);
        holder.contentText.setText(question.getContent());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Later taps on any row are ignored once a question has been chosen.
                if (selectedQuestion != null) {
                    return;
                }
                selectedQuestion = question;
                if(listener != null){
                    // listener must be a FeedbackSubmitListener, or this cast throws.
                    FeedbackSubmitListener submitListener = (FeedbackSubmitListener) listener;
                    // remove the option messages from the conversation
                    List<Message> messages = submitListener.activity.adapter.messages;
                    if (messages != null) {
                        // The iterator's remove is used so the list can be changed while it is
                        // being walked.
                        Iterator<Message> iterator = messages.iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().getType() == MessageType.OPTION) {
                                iterator.remove();
                            }
                        }
                    }
                    MessageManager manager = MessageManager.Holder.INSTANCE;
                    FeedbackQuestionAnswerCallback callback = new FeedbackQuestionAnswerCallback(submitListener, question);
                    if (question != null) {
                        QuestionState state = manager.questionState;
                        // A missing question state is created and stored on the manager before
                        // use, so the calls below never see null.
                        if (state == null) {
                            state = new QuestionState();
                        }
                        manager.questionState = state;
                        state.setLastQuestion(question);
                        manager.questionState.setState(0);
                        boolean sent = manager.sendTextMessage(question.getContent(), false, callback);
                        // askResolveTime is -1 only when the send failed and the question has no
                        // inviteFlag; otherwise it is the current time.
                        manager.questionState.setAskResolveTime(
                                !sent && !question.inviteFlag ? -1L : System.currentTimeMillis());
                        Handler handler = manager.talkHandler;
                        if (handler != null) {
                            // The updated state is saved by a task on the talk handler's thread,
                            // and only if that handler exists.
                            handler.post(new QuestionStateSaver(manager));
                        }
                        AutoReplyResponse response = manager.autoReplyResponse;
                        // The reply work runs only when the manager has both the auto-reply list
                        // and the question-type reply list.
                        if (response != null && !response.autoReplaysIsNull()
                                && !manager.autoReplyResponse.questionTypeRepliesIsNull()) {
                            // replace earlier replies to a selected question with the one for this question
                            List<AppAutoReply> autoReplys = manager.autoReplyResponse.autoReplys;
                            // Replies added for an earlier question are removed first, so the list
                            // keeps at most one reply for a question.
                            Iterator<AppAutoReply> replyIterator = autoReplys.iterator();
                            while (replyIterator.hasNext()) {
                                if (replyIterator.next().isReplyForQues) {
                                    replyIterator.remove();
                                }
                            }
                            for (AppQuesTypeReply typeReply : manager.autoReplyResponse.appQuesTypeReplies) {
                                // Matching is by question id; getQuesId must be non-null, or
                                // equals throws.
                                if (!typeReply.getQuesId().equals(question.qid)) {
                                    continue;
                                }
                                String replayContent = typeReply.getReplayContent(FeedbackLauncher.contentLanguage);
                                // An empty reply text for the chosen language still sets
                                // replyState to 1, but adds no reply.
                                if (TextUtils.isEmpty(replayContent)) {
                                    manager.replyState = 1;
                                    break;
                                }
                                AppAutoReply reply = new AppAutoReply();
                                reply.eContent = replayContent;
                                // The same text serves both language fields.
                                reply.cContent = replayContent;
                                reply.isQuestionAutoReply = question.inviteFlag;
                                JsonNode supportRefund = question.getDataFromExtend("supportRefund");
                                if (supportRefund != null) {
                                    // supportRefund is copied only when the question's extend data
                                    // has it; extendObj must already exist.
                                    reply.extendObj.supportRefund = supportRefund.asBoolean();
                                }
                                reply.isReplyForQues = true;
                                // Inserting at index 1 needs at least one reply already in the
                                // list, or add throws.
                                autoReplys.add(1, reply);
                                manager.replyState = 1;
                                // Only the first type reply matching this question is used.
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null question list shows no rows.
        return questions != null ? questions.size() : 0;
    }

    public final class OptionViewHolder extends RecyclerView.ViewHolder {

        public TextView contentText;

        public OptionViewHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.tv_content);
        }

    }

    public interface OptionCallback {

    }
}
