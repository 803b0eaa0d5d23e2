/*
 * Runs the feedback chat screen. It wires the message list, input bar and refund entry to listener
 * objects, registers itself as the shared MessageManager's callback, and starts the background
 * talk thread and the server requests that fill the conversation. The destroyed flag is false only
 * between onCreate and onDestroy, and isInactive reports true outside that window or while
 * finishing. MessageManager is torn down in onPause when the activity is finishing, and otherwise
 * in onDestroy, with finishedOnPause recording which path ran. Each resume may reveal the refund
 * entry, post its one-time guide and fetch the refund unread count.
 */
package com.prilaren.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.feedback.AskResolveClickListener;
import app.feedback.FeedbackActivityCallback;
import app.feedback.FeedbackAddViewTask;
import app.feedback.FeedbackBackClick;
import app.feedback.FeedbackClearQuestionClick;
import app.feedback.FeedbackInputListener;
import app.feedback.FeedbackNetworkErrorToast;
import app.feedback.FeedbackRefreshListener;
import app.feedback.FeedbackRefundEntryListener;
import app.feedback.FeedbackSendClick;
import app.feedback.FeedbackSubmitListener;
import app.feedback.FeedbackTouchHideKeyboard;
import app.feedback.RefundProcessClickListener;

import app.image.KeyboardVisibilityListener;

import com.accarunit.slowmotion.cn.R;
import com.prilaren.feedback.message.AutoReplyHandler;
import com.prilaren.feedback.message.Message;
import com.prilaren.feedback.message.MessageManager;
import com.prilaren.feedback.message.MessageStore;
import com.prilaren.feedback.message.QuestionState;

import feedback.http.HttpHelper;

import feedback.message.callback.AutoReplyCallback;
import feedback.message.callback.KeywordListCallback;
import feedback.message.callback.MessageManagerAdapter;
import feedback.message.callback.QuestionStateLoader;

import feedback.refund.RefundManager;
import feedback.refund.UnreadCountCallback;

import feedback.ui.MessageAdapter;

import java.util.HashMap;
import java.util.List;

public class FeedbackActivity extends Activity {
    /**
     * Starts true, so isInactive reports inactive until onCreate has run.
     */
    public boolean destroyed = true;
    /**
     * Set when onPause has already destroyed the MessageManager, so onDestroy skips a second
     * teardown.
     */
    public boolean finishedOnPause = false;
    public boolean loading;
    public boolean pendingRefresh = false;
    public ViewGroup rootView;
    public LinearLayout inputBarArea;
    public SwipeRefreshLayout swipeLayout;
    public RecyclerView recyclerView;
    public EditText inputView;
    public View sendButton;
    public RelativeLayout questionBar;
    public RelativeLayout refundEntry;
    public TextView unreadView;
    public MessageAdapter adapter;
    public Toast toast;

    /**
     * Inserts a single ask message after the last server message that has not yet been replied to.
     * Auto-replies, user messages and bout-end markers are skipped. A message counts as replied
     * when the question state's last reply id is at least its id; with no question state, none
     * count as replied. Example: server messages with ids 5 and 8 at positions 0 and 2, and a last
     * reply id of 6, give askPosition 2, so the ask message goes in at 3. A null list, or one with
     * no unreplied message, is left unchanged.
     */
    public static void insertAskMessage(FeedbackActivity activity, List<Message> messages) {
        int askPosition = -1;
        if (messages != null) {
            for (int i = 0; i < messages.size(); i++) {
                Message message = messages.get(i);
                if (message.isAutoReply() || message.isUserMessage() || message.isTalkBoutEnd()) {
                    continue;
                }

                long msgId = message.getMsgId();
                QuestionState questionState = MessageManager.Holder.INSTANCE.questionState;
                boolean isReply = questionState != null && questionState.getLastReplyMsgId() >= msgId;
                if (!isReply) {
                    // Overwritten on each hit, so the final value is the last unreplied position.
                    askPosition = i;
                }
            }
            if (askPosition != -1) {
                messages.add(askPosition + 1, Message.createAskMessage());
            }
        }
    }

    /**
     * True before onCreate, after onDestroy, or while finishing.
     */
    public final boolean isInactive() {
        return destroyed || isFinishing();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        destroyed = false;
        rootView = findViewById(R.id.root_view);
        swipeLayout = findViewById(R.id.swipe_layout);
        recyclerView = findViewById(R.id.recycler_view);
        inputView = findViewById(R.id.text_input_view);
        sendButton = findViewById(R.id.btn_send_msg);
        inputBarArea = findViewById(R.id.input_bar_area);
        questionBar = findViewById(R.id.show_question_bar);
        refundEntry = findViewById(R.id.ll_refund_entry);
        unreadView = findViewById(R.id.tv_unread);
        refundEntry.setOnClickListener(new RefundProcessClickListener(this));
        questionBar.setOnClickListener(new FeedbackClearQuestionClick(this));
        sendButton.setOnClickListener(new FeedbackSendClick(this));
        findViewById(R.id.iv_back).setOnClickListener(new FeedbackBackClick(this));
        new KeyboardVisibilityListener(getWindow().getDecorView(), new FeedbackInputListener(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(animator);
        adapter = new MessageAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setOnTouchListener(new FeedbackTouchHideKeyboard(this));
        swipeLayout.setColorSchemeColors(Color.BLACK, Color.GRAY);
        swipeLayout.setOnRefreshListener(new FeedbackRefreshListener(this));
        adapter.refundEntryListener = new FeedbackRefundEntryListener(this);
        adapter.submitListener = new FeedbackSubmitListener(this);
        adapter.askResolveListener = new AskResolveClickListener(this);
        MessageManager messageManager = MessageManager.Holder.INSTANCE;
        messageManager.callback = new FeedbackActivityCallback(this);
        // restart the background thread that handles the conversation
        HandlerThread oldThread = messageManager.talkThread;
        // Quits a talk thread left over from an earlier instance so only one runs; the new
        // thread's looper backs talkHandler.
        if (oldThread != null) {
            oldThread.quit();
        }
        messageManager.talkThread = new HandlerThread("TalkThread");
        messageManager.talkThread.start();
        messageManager.talkHandler = new Handler(messageManager.talkThread.getLooper());
        // The question state is loaded on the talk thread, off the UI thread.
        messageManager.talkHandler.post(new QuestionStateLoader(messageManager));
        MessageStore messageStore = MessageStore.Holder.INSTANCE;
        MessageManagerAdapter keywordHandler = new MessageManagerAdapter(messageManager);
        HashMap<String, String> keywordParams = new HashMap<>(1);
        keywordParams.put("appId", messageStore.appId);
        // Keyword list request carrying appId; its result is routed through MessageManagerAdapter
        // to the manager.
        HttpHelper.instance.request(getString(R.string.feedback_server_url) + "guest/list/kw", keywordParams, new KeywordListCallback(keywordHandler));
        messageManager.loadMessages(0L);
        AutoReplyHandler autoReplyHandler = new AutoReplyHandler(messageManager);
        HashMap<String, String> autoReplyParams = new HashMap<>(1);
        autoReplyParams.put("appId", messageStore.appId);
        // Auto-reply list request with the same appId.
        HttpHelper.instance.request(getString(R.string.feedback_server_url) + "guest/list/auto/reply", autoReplyParams, new AutoReplyCallback(autoReplyHandler));
    }

    @Override
    public final void onPause() {
        super.onPause();
        // When the screen is leaving for good, the manager is torn down here instead of waiting
        // for onDestroy, which can arrive much later.
        if (isFinishing()) {
            finishedOnPause = true;
            MessageManager.Holder.INSTANCE.destroy();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Flags live in the private preferences file "SP_NAME"; the refund entry stays hidden
        // unless SHOW_REFUND_ENTRY is true.
        SharedPreferences sp = getSharedPreferences("SP_NAME", Context.MODE_PRIVATE);
        boolean showRefundEntry = sp.getBoolean("SHOW_REFUND_ENTRY", false);
        if (showRefundEntry) {
            // 显示 退款流程入口
            refundEntry.setVisibility(View.VISIBLE);
            boolean showGuide = sp.getBoolean("SHOW_ENTRY_GUIDE", true);
            if (showGuide) {
                // 关闭显示 退款流程引导
                SharedPreferences.Editor editor = sp.edit();
                // The guide flag is cleared before the guide task is posted, so that task is
                // posted on only the first resume that shows the entry.
                editor.putBoolean("SHOW_ENTRY_GUIDE", false);
                editor.apply();
                // Queued through the entry view rather than run inline.
                refundEntry.post(new FeedbackAddViewTask(this));
            }
            // 获取 未读信息个数，退款流程的
            FeedbackRefundEntryListener hook = new FeedbackRefundEntryListener(this);
            RefundManager helper = RefundManager.getInstance();
            HashMap<String, String> params = new HashMap<>(2);
            params.put("appId", helper.appId);
            params.put("token", helper.getToken());
            // Runs on every resume while the entry is visible and sends appId plus the refund
            // token; UnreadCountCallback hands the count to a fresh FeedbackRefundEntryListener.
            HttpHelper.instance.request(getString(R.string.feedback_server_url) + "guest/refund/progress/unreadcount", params, new UnreadCountCallback(hook));
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Skips teardown when onPause already did it.
        if (!finishedOnPause) {
            MessageManager.Holder.INSTANCE.destroy();
        }
    }

    /**
     * Queues FeedbackNetworkErrorToast onto the UI thread, so it can be called from a background
     * callback.
     */
    public static void refreshOnUiThread(FeedbackActivity activity) {
        activity.runOnUiThread(new FeedbackNetworkErrorToast(activity));
    }

    /**
     * Hides the soft keyboard for the window that holds v.
     */
    public static void hideKeyboard(FeedbackActivity activity, View v) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

}
