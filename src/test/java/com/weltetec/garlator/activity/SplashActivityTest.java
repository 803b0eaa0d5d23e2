/*
 * Drives the app's start through Robolectric, from the launcher entry to the next screen. The
 * KvStore flags for consent, onboarding and the splash paywall choose which screen the splash
 * starts. Tests that need the network bind a local HttpServer on the port of resource_server_url.
 * They record or answer the paths the app asks for, and poll until the background work has shown
 * its effect. Each server is stopped in a finally block, so the port is free for the next test.
 */
package com.weltetec.garlator.activity;

import org.junit.Rule;
import com.weltetec.garlator.NewProcessRule;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;
import com.sun.net.httpserver.HttpServer;
import com.weltetec.garlator.activity.billing.SplashBillingCActivity;
import com.weltetec.garlator.activity.main.MainActivity;
import com.weltetec.garlator.activity.splash.SplashVideoActivity;
import com.weltetec.garlator.activity.splash.SplashVideoItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.dialog.PrivacyDialog;
import app.dialog.PrivacyTipDialog;
import app.clicks.AppUtils;
import app.promo.BillingManager;
import app.thumb.KvStore;
import app.vip.VipStore;

import com.weltetec.garlator.App;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();


    /** Each test starts as a new process does, with no store opened yet. */
    @Before
    public void newProcess() {
        KvStore.instance = null;
        App.mmkvRootDir = null;
    }

    /** Runs the main looper until the splash has started its next screen, for up to 10 s. */
    private static Intent awaitNextScreen(SplashActivity activity) throws InterruptedException {
        // Up to 200 rounds of 50 ms: each round runs the looper's due tasks and then checks for a
        // started activity. getNextStartedActivity removes the intent it returns, so a later call
        // does not see it again. After all rounds the method returns null.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * Starts the app as a phone's launcher does, from the manifest's launcher entry, agrees to
     * the privacy notice, goes through the onboarding pages of a first start and prints the
     * screen that the start reaches.
     */
    @Test
    public void launcherReachesHomeAfterConsent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The package manager answers from the manifest's launcher activity, so the test follows
        // whatever screen the manifest names.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // The cast fails unless the launcher entry is SplashActivity. setup() takes the activity
        // through create, start, resume and visible, which is when the privacy dialog appears on a
        // first start.
        SplashActivity activity = (SplashActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        PrivacyDialog dialog = (PrivacyDialog) ShadowDialog.getLatestDialog();
        dialog.okButton.performClick();
        // The click only posts the follow-up work, so the looper has to run before the stored
        // consent can be read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(KvStore.getInstance().getBoolean("splash_accept_privacy"));
        Intent next = awaitNextScreen(activity);
        assertEquals(SplashVideoActivity.class.getName(), next.getComponent().getClassName());
        // The splash closes itself once it has handed over, so Back does not return to it.
        assertTrue(activity.isFinishing());
        SplashVideoActivity onboarding = Robolectric.buildActivity(SplashVideoActivity.class, next).setup().get();
        // The intent from the splash is passed in, so the onboarding screen opens with the same
        // extras it would get on a device.
        assertEquals("Slow motion", ((TextView) onboarding.findViewById(R.id.tv_title)).getText().toString());
        // Next twice, then start on the last page.
        for (int id : new int[]{R.id.nextBtn, R.id.nextBtn, R.id.startBtn}) {
            // Each click runs the looper so the page change finishes before the next button is
            // looked up.
            onboarding.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent home = shadowOf(onboarding).getNextStartedActivity();
        System.out.println("Screen reached: " + home.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Onboarding shows once.
        assertFalse(SplashVideoItem.shouldShow());
    }

    @Test
    public void startFetchesTheSurveyUnderTheAppsName() throws Exception {
        // The resource server, where the survey file lives, listens where its setting points.
        Uri url = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.resource_server_url));
        // The setting's path is expected to end with a slash, since "gzy/" is appended directly
        // after it.
        String survey = url.getPath() + "gzy/" + RuntimeEnvironment.getApplication().getString(R.string.app_name) + ".json";
        List<String> asked = new CopyOnWriteArrayList<>();
        // Binds only the loopback address on the configured port; backlog 0 lets the system choose
        // the queue length.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort()), 0);
        // The "/" context receives every path. The handler runs on the server's own thread, which
        // is why the list is a CopyOnWriteArrayList the test thread can read at the same time.
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            // The survey answers an empty survey; everything else is missing.
            byte[] body = "{}".getBytes();
            boolean found = exchange.getRequestURI().getPath().equals(survey);
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        try {
            // Stored consent skips the privacy dialog, so the splash goes straight to its start-up
            // work, including the survey fetch.
            KvStore.getInstance().putBoolean("splash_accept_privacy", true);
            awaitNextScreen(Robolectric.buildActivity(SplashActivity.class).setup().get());
            // The fetched survey is kept on the phone.
            File saved = new File(app.jalrodex.SurveyManager.getInstance().getSurveyFilePath());
            // Waits up to 100 rounds of 50 ms, 5 s in all, for both the request and the saved
            // file, since they happen on other threads after the splash moves on.
            for (int i = 0; i < 100 && !(asked.contains(survey) && saved.isFile()); i++) {
                Thread.sleep(50);
            }
            // On failure the message lists every path the app asked for.
            assertTrue(asked.toString(), asked.contains(survey));
            assertTrue(saved.isFile());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aSurveyCheckThatTheServerRefusesLeavesTheAppRunning() throws Exception {
        // A survey open to everyone now; its check is refused without data, as a rejection is.
        Uri url = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.resource_server_url));
        String survey = url.getPath() + "gzy/" + RuntimeEnvironment.getApplication().getString(R.string.app_name) + ".json";
        // The check endpoint lives under the survey server's setting, while the test server
        // listens on the resource server's port.
        String check = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.survey_server_url)).getPath() + "ans/check";
        // The reply is read on the network thread; what escapes there would end the app.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Catches anything thrown on any thread without its own handler, such as the network
        // thread that reads the check reply.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort()), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String answer = path.equals(survey)
                    ? "{\"sid\":3,\"samplePro\":100,\"startTime\":0,\"endTime\":4102444800000,\"svContents\":[]}"
                    : path.equals(check) ? "{\"resultCode\":101}" : null;
            // The reply's character count serves as its byte count, which holds because both
            // replies are ASCII.
            exchange.sendResponseHeaders(answer != null ? 200 : 404, answer != null ? answer.length() : -1);
            if (answer != null) {
                exchange.getResponseBody().write(answer.getBytes());
            }
            exchange.close();
        });
        server.start();
        try {
            KvStore.getInstance().putBoolean("splash_accept_privacy", true);
            awaitNextScreen(Robolectric.buildActivity(SplashActivity.class).setup().get());
            app.jalrodex.SurveyManager manager = app.jalrodex.SurveyManager.getInstance();
            // Waits, up to 5 s, until the check reply has been stored and OkHttp's dispatcher has
            // no running calls.
            for (int i = 0; i < 100 && (manager.checkResponse == null
                    || manager.httpClient.dispatcher().runningCallsCount() > 0); i++) {
                Thread.sleep(50);
            }
            // Gives the callback that runs after the call count drops time to finish, or to throw,
            // before the crash list is read.
            Thread.sleep(200);
            // The 101 from the check reply reaches the manager unchanged.
            assertEquals(101, manager.checkResponse.resultCode);
            assertTrue(crashes.toString(), crashes.isEmpty());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void declineTwiceClosesTheApp() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((PrivacyDialog) ShadowDialog.getLatestDialog()).cancelButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first decline only asks again.
        assertFalse(activity.isFinishing());
        PrivacyTipDialog tip = (PrivacyTipDialog) ShadowDialog.getLatestDialog();
        tip.cancelButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        // Declining stores no consent, so the next start shows the dialog again.
        assertFalse(KvStore.getInstance().getBoolean("splash_accept_privacy"));
        // Declining starts no other screen.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void splashPaywallOpensWhenItsConfigSaysSoStaysUnpaidAndClosesToHome() throws Exception {
        // Consent was given, onboarding seen, and the last start's config turned the splash paywall on.
        KvStore.getInstance().putBoolean("splash_accept_privacy", true);
        KvStore.getInstance().putBoolean("splash_video_showed", true);
        KvStore.getInstance().putBoolean("SPLASH_BILLING_OPEN_KEY", true);
        // Cleared after the flags are stored, so the manager the splash obtains is made afresh.
        BillingManager.instance = null;
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = awaitNextScreen(activity);
        assertEquals(SplashBillingCActivity.class.getName(), next.getComponent().getClassName());

        SplashBillingCActivity paywall = Robolectric.buildActivity(SplashBillingCActivity.class, next).setup().get();
        // Clears the double-tap guard, so this click is not taken as a repeat of an earlier one.
        AppUtils.lastClickTime = 0;
        paywall.binding.yearlyButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No purchase completes in tests, so the account stays unpaid.
        assertFalse(VipStore.vip);
        AppUtils.lastClickTime = 0;
        paywall.binding.closeButton.performClick();
        assertTrue(paywall.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(paywall).getNextStartedActivity().getComponent().getClassName());
    }
}
