/*
 * Tests the feedback chat and refund screens against a local JDK HttpServer bound to the port and
 * path from R.string.feedback_server_url. The server records each request body by its path below
 * that base and answers from the answers map, with status 500 and no body for a path without an
 * answer. Each test opens the chat as a user would, through home's settings overlay, then waits
 * for given paths to be requested and drains the main looper so the activity has handled the
 * responses before it is checked. @Before fills default answers; a test may change or remove them
 * before the request goes out.
 */
package com.prilaren.feedback;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;
import com.prilaren.feedback.message.Message;
import com.sun.net.httpserver.HttpServer;
import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.clicks.AppUtils;
import app.thumb.KvStore;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();

    /** The support server's answers by path; a path with none answers 500. */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    /** The request bodies that the server got, by path. */
    private final Map<String, String> received = new ConcurrentHashMap<>();
    private HttpServer server;
    /** The app's id on the support server, which every request carries. */
    private static final String APP_ID = "\"appId\":\"com.accarunit.slowmotion.cn\"";

    /** The support server listens where feedback_server_url points, as a new process starts. */
    @Before
    public void startServer() throws Exception {
        KvStore.instance = null;
        App.mmkvRootDir = null;
        // The stores are cleared first so the deferred init sets the app up afresh for this test.
        App.runDeferredInit((App) RuntimeEnvironment.getApplication());
        Uri url = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.feedback_server_url));
        // Only the URL's port is taken, on loopback; the backlog of 0 leaves the queue length to
        // the system.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort()), 0);
        server.createContext(url.getPath(), exchange -> {
            // The base path is cut off so keys read like guest/list/msg, and the body is recorded
            // before answering, so a request shows in received even when it gets 500.
            String path = exchange.getRequestURI().getPath().substring(url.getPath().length());
            received.put(path, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String answer = answers.get(path);
            byte[] body = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body; otherwise the exact length is
            // sent.
            exchange.sendResponseHeaders(answer == null ? 500 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Defaults for the requests opening the chat makes: an empty history, message id 42 for a
        // sent message, an accepted auto message and one automatic reply.
        answers.put("guest/list/msg", "{\"msgs\":[]}");
        answers.put("guest/send/msg", "{\"msgId\":42}");
        answers.put("guest/send/auto/msg", "{}");
        answers.put("guest/list/auto/reply", "{\"autoReplys\":[{\"eContent\":\"We are looking at it\","
                + "\"cContent\":\"We are looking at it\"}]}");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Runs the main looper until the server has been asked for path, for up to 10 s. */
    private void awaitRequest(String path) throws InterruptedException {
        // Polls every 50 ms, up to 200 times; the assertion message names the path that never
        // came.
        for (int i = 0; i < 200 && !received.containsKey(path); i++) {
            Thread.sleep(50);
        }
        assertTrue(path, received.containsKey(path));
        // The extra 200 ms gives the response time to arrive before the main looper runs what was
        // posted.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Home's settings overlay opens the chat through its feedback entry. */
    private FeedbackActivity openFromSettings() throws InterruptedException {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Reset before each tap so the second tap, right after the first, is not dropped.
        AppUtils.lastClickTime = 0;
        home.binding.settingsIcon.performClick();
        AppUtils.lastClickTime = 0;
        home.getSettingView().settingBinding.feekbackBtn.performClick();
        // The chat is built from the intent the feedback entry started, since Robolectric starts
        // no activity by itself.
        Intent next = shadowOf(home).getNextStartedActivity();
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();
        // Opening the chat asks for the automatic replies and the message history, awaited in that
        // order.
        awaitRequest("guest/list/auto/reply");
        awaitRequest("guest/list/msg");
        return activity;
    }

    private static void send(FeedbackActivity activity, String text) {
        activity.inputView.setText(text);
        activity.sendButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sentMessageShowsGetsTheServersIdAndTheAutomaticReply() throws Exception {
        FeedbackActivity activity = openFromSettings();

        // The surrounding spaces are trimmed: the field is cleared and both the body and the shown
        // message carry the trimmed text.
        send(activity, "  The export stops  ");
        assertEquals("", activity.inputView.getText().toString());
        awaitRequest("guest/send/msg");
        assertTrue(received.get("guest/send/msg").contains("\"content\":\"The export stops\""));
        assertTrue(received.get("guest/send/msg").contains(APP_ID));
        List<Message> shown = activity.adapter.messages;
        // Two messages: the user's, which takes id 42 from the server's answer, and the automatic
        // reply from guest/list/auto/reply.
        assertEquals(2, shown.size());
        assertEquals("The export stops", shown.get(0).content);
        assertTrue(shown.get(0).isUserMessage());
        assertEquals(42L, shown.get(0).getMsgId());
        assertEquals("We are looking at it", shown.get(1).content);
        assertTrue(shown.get(1).isAutoReply());
        // The automatic reply that was shown is also posted back to the server.
        awaitRequest("guest/send/auto/msg");
        assertTrue(received.get("guest/send/auto/msg").contains("We are looking at it"));

        // Every automatic reply has been given, so the next message gets none.
        send(activity, "Still broken");
        // Only the new user message is added: 2 + 1 = 3.
        assertEquals(3, activity.adapter.messages.size());
    }

    @Test
    public void blankInputSendsNothingAndAFailedSendTellsOfTheNetwork() throws Exception {
        // Without an answer the send path gets 500, which the chat reports as a network error.
        answers.remove("guest/send/msg");
        FeedbackActivity activity = openFromSettings();
        // Whitespace-only input is cleared and adds no message.
        send(activity, "   ");
        assertEquals("", activity.inputView.getText().toString());
        assertEquals(0, activity.adapter.getMessageCount());

        send(activity, "Hello");
        awaitRequest("guest/send/msg");
        // The message stays in the list even though its send failed, and the toast tells of the
        // network.
        assertEquals("Hello", activity.adapter.messages.get(0).content);
        assertNotNull(activity.toast);
        assertEquals(activity.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void replysRefundLinkOpensTheFormWhichRefusesAnIncompleteFormAndSendsACompleteOne() throws Exception {
        // An automatic reply whose extendObj has supportRefund gets a refund link.
        answers.put("guest/list/auto/reply", "{\"autoReplys\":[{\"eContent\":\"Ask for a refund\","
                + "\"cContent\":\"Ask for a refund\",\"extendObj\":{\"supportRefund\":true}}]}");
        answers.put("guest/list/refund/reason", "{\"reasons\":[{\"shortText\":\"Charged twice\"}]}");
        FeedbackActivity chat = openFromSettings();
        send(chat, "I was charged twice");
        awaitRequest("guest/send/msg");
        // Child 1 is the automatic reply, under the user's message at child 0.
        chat.recyclerView.getChildAt(1).findViewById(R.id.tv_refund_link).performClick();
        RefundFormActivity form = Robolectric.buildActivity(RefundFormActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        awaitRequest("guest/list/refund/reason");
        // Tapping the first loaded reason copies its shortText into the reason field.
        form.reasonContainer.getChildAt(0).performClick();
        assertEquals("Charged twice", form.reasonText.getText().toString());
        form.orderNumberText.setText("4200001");
        form.orderMoneyInput.setText("12");
        form.wxidText.setText("wx_user");

        // No picture of the order yet: the form is refused and nothing is sent.
        form.submitButton.performClick();
        // Order number, amount and account id are filled but no order picture, so the form shows
        // the incomplete toast, no progress and an unselected submit button.
        assertEquals(form.getString(R.string.refund_form_incomplete), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, form.progressView.getVisibility());
        assertFalse(form.submitButton.isSelected());

        // A picture of the order from the gallery completes it.
        File picture = new File(form.getCacheDir(), "order.jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        form.dealPicsAddButton.performClick();
        // The add button starts a picker for a result; feeding back the file's URI adds one
        // picture tag and selects the submit button, which marks the form complete.
        Intent gallery = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(1, form.dealPicsTags.size());
        assertTrue(form.submitButton.isSelected());

        // The complete form uploads the picture, then sends itself with the picture's address.
        answers.put("guest/upload/img", "{\"imgUrl\":\"http://127.0.0.1/pics/order1.jpg\"}");
        answers.put("guest/refund/apply", "{}");
        // Submitting shows progress, uploads the picture to guest/upload/img, then sends
        // guest/refund/apply with the order number and the returned picture URL.
        form.submitButton.performClick();
        assertEquals(View.VISIBLE, form.progressView.getVisibility());
        awaitRequest("guest/refund/apply");
        String apply = received.get("guest/refund/apply");
        assertTrue(apply, apply.contains("\"wxorderNum\":\"4200001\"") && apply.contains("order1.jpg"));
        assertTrue(apply, apply.contains(APP_ID));
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // A sent form sets SHOW_REFUND_ENTRY, the flag the next test sets by hand to make the chat
        // show its refund entry.
        assertTrue(form.getSharedPreferences("SP_NAME", Context.MODE_PRIVATE).getBoolean("SHOW_REFUND_ENTRY", false));
    }

    @Test
    public void afterARefundTheChatShowsItsUnreadProgressWhichListsTheRefund() throws Exception {
        // What a sent refund form leaves behind.
        RuntimeEnvironment.getApplication().getSharedPreferences("SP_NAME", Context.MODE_PRIVATE).edit()
                .putBoolean("SHOW_REFUND_ENTRY", true).putBoolean("SHOW_ENTRY_GUIDE", false).apply();
        // With the refund entry flag set, opening the chat also asks for the unread count,
        // expected to show as 2 on the entry.
        answers.put("guest/refund/progress/unreadcount", "{\"unreadCount\":2}");
        answers.put("guest/list/refund/progress", "{\"refundProgress\":[{\"refundReason\":\"Charged twice\","
                + "\"wxorderNum\":\"4200001\",\"wxorderMoney\":12}]}");
        FeedbackActivity chat = openFromSettings();
        awaitRequest("guest/refund/progress/unreadcount");
        assertEquals(View.VISIBLE, chat.refundEntry.getVisibility());
        assertEquals("2", chat.unreadView.getText().toString());

        chat.refundEntry.performClick();
        // The refund entry starts RefundProcessActivity, which lists guest/list/refund/progress:
        // one item whose order view shows 4200001.
        RefundProcessActivity progress = Robolectric.buildActivity(RefundProcessActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        awaitRequest("guest/list/refund/progress");
        assertEquals(1, progress.adapter.getItemCount());
        TextView order = progress.recyclerView.getChildAt(0).findViewById(R.id.tv_refund_order);
        assertEquals("4200001", order.getText().toString());
    }
}
