/*
 * Drives the debug menu under Robolectric: five quick taps on a bound view open DebugMenuDialog,
 * whose entries start the crash browser or the event inspector. The crash tests write a JSON log
 * file that TaskDispatcher reads on a worker, so each step waits in awaitStore before checking the
 * list. The event tests log through Logger2 and follow the events into the inspector,
 * FloatViewService's overlay window and the display broadcasts. The trigger's static state and the
 * singletons are reset before each test.
 */
package app.debugmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;
import com.prilaren.crash.acitivity.CrashBrowseActivity;
import com.prilaren.crash.bean.AnrLog;
import com.prilaren.crash.bean.CrashLog;
import com.prilaren.crash.bean.ExceptionLog;
import com.prilaren.googleanalysis.debug.activity.EventBrowseActivity;
import com.prilaren.googleanalysis.debug.activity.EventSelectActivity;
import com.prilaren.googleanalysis.debug.bean.VersionRecord;
import com.prilaren.googleanalysis.debug.service.FloatViewService;
import com.weltetec.garlator.App;
import com.weltetec.garlator.NewProcessRule;
import com.weltetec.garlator.activity.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.version.VersionNotifier;
import crash.store.TaskDispatcher;
import debugview.DisplayManager;
import gammamath.Logger2;
import json.JsonUtil;

@RunWith(RobolectricTestRunner.class)
public class DebugMenuTriggerTest {
    @Rule
    public final NewProcessRule newProcess = new NewProcessRule();

    private MainActivity home;

    @Before
    public void openHome() {
        // The click count and the last click time are static, so they are cleared here; otherwise
        // taps from an earlier test would count toward the five.
        DebugMenuTrigger.enabled = true;
        DebugMenuTrigger.clickCount = 0;
        DebugMenuTrigger.lastClickTime = 0;
        // A new VersionNotifier and a cleared TaskDispatcher.instance keep the state of an earlier
        // test out of this one.
        VersionNotifier.SingletonHolder.instance = new VersionNotifier();
        TaskDispatcher.instance = null;
        App.runDeferredInit((App) RuntimeEnvironment.getApplication());
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void disable() {
        DebugMenuTrigger.enabled = false;
    }

    /** Binds the trigger to home's title and taps it five times; returns the menu that shows. */
    private Dialog openMenu() {
        // The content view serves as the trigger. The five clicks below come with no time set
        // back, so they fall inside the tap window.
        View trigger = home.findViewById(android.R.id.content);
        DebugMenuTrigger.bindTrigger(trigger);
        for (int i = 0; i < 5; i++) {
            trigger.performClick();
        }
        // getLatestDialog is null when no dialog has shown, which the spaced-taps test expects.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Each log has a count of 2 and a single frame, app.Player.seek at Player.java:42, which the
     * trace check reads back formatted. Crashes carry an ExceptionLog named by name, other types
     * an AnrLog.
     */
    private static CrashLog log(int type, boolean resolved, String name) {
        CrashLog log = new CrashLog();
        log.type = type;
        log.resolved = resolved;
        log.crashCount = 2;
        StackTraceElement[] frames = {new StackTraceElement("app.Player", "seek", "Player.java", 42)};
        if (type == CrashLog.CRASH) {
            log.exception = new ExceptionLog(name, "boom", frames);
        } else {
            log.anr = new AnrLog(name, frames);
        }
        return log;
    }

    /** Lets the store's worker finish, then what it posted to the screen. */
    private static void awaitStore() throws Exception {
        // Blocking on an empty task submitted to the store's executor waits until the worker
        // reaches it, which the test takes to mean that earlier reads and writes are done. idle
        // then runs what the worker posted to the main thread.
        TaskDispatcher.getInstance().executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String rowText(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void fiveTapsOpenTheMenuAndItsCrashBrowserListsTheStoredLogsByTab() throws Exception {
        File file = TaskDispatcher.getLogFile();
        file.getParentFile().mkdirs();
        // An unresolved crash, a resolved crash and an unresolved ANR: each tab checked below
        // shows one of them, so each expects a single row.
        List<CrashLog> stored = Arrays.asList(log(CrashLog.CRASH, false, "java.lang.IllegalStateException"),
                log(CrashLog.CRASH, true, "java.lang.NullPointerException"),
                log(CrashLog.ANR, false, "MainActivity"));
        // The file is written before the browser opens, so its first load finds all three logs.
        Files.write(file.toPath(), JsonUtil.toJson(stored).getBytes("UTF-8"));

        Dialog menu = openMenu();
        assertTrue(menu instanceof DebugMenuDialog);
        assertTrue(menu.isShowing());
        menu.findViewById(R.id.tv_crash_debug).performClick();
        // Choosing the crash entry closes the menu and starts CrashBrowseActivity from home.
        assertFalse(menu.isShowing());
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(CrashBrowseActivity.class.getName(), started.getComponent().getClassName());

        CrashBrowseActivity browser = Robolectric.buildActivity(CrashBrowseActivity.class, started).setup().get();
        awaitStore();
        // The opening tab lists unresolved crashes only, so the resolved crash and the ANR are
        // left out.
        assertEquals(1, browser.recyclerView.getChildCount());
        assertEquals("java.lang.IllegalStateException", rowText(browser.recyclerView, 0, R.id.tv_exception_name));

        // Switching to the unresolved ANR tab loads from the store again, hence the second wait.
        browser.anrUnresolvedTextView.performClick();
        awaitStore();
        assertEquals(1, browser.recyclerView.getChildCount());
        assertEquals("MainActivity", rowText(browser.recyclerView, 0, R.id.tv_exception_name));

        // A tapped row shows its whole trace.
        browser.recyclerView.getChildAt(0).findViewById(R.id.tv_exception_name).performClick();
        assertTrue(browser.progressDialog.isShowing());
        // The frame comes back in the class.method(file:line) form of a Java stack trace.
        assertTrue(browser.progressDialog.logView.getText().toString().contains("app.Player.seek(Player.java:42)"));
    }

    @Test
    public void resolvingALogMovesItToTheResolvedTabAndIsSavedInTheStore() throws Exception {
        File file = TaskDispatcher.getLogFile();
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), JsonUtil.toJson(Arrays.asList(log(CrashLog.CRASH, false, "java.io.IOException"))).getBytes("UTF-8"));
        CrashBrowseActivity browser = Robolectric.buildActivity(CrashBrowseActivity.class).setup().get();
        awaitStore();

        // Checking the resolve box updates the store. Once that is saved, the row leaves the
        // unresolved tab and shows under the resolved tab.
        browser.recyclerView.getChildAt(0).findViewById(R.id.cb_resolve).performClick();
        awaitStore();
        assertEquals(0, browser.recyclerView.getChildCount());
        browser.resolvedTextView.performClick();
        awaitStore();
        assertEquals("java.io.IOException", rowText(browser.recyclerView, 0, R.id.tv_exception_name));

        // Clearing the instance makes getInstance build a new dispatcher, so the resolved flag has
        // to come back through a different dispatcher from the one the browser used.
        TaskDispatcher.instance = null;
        assertTrue(TaskDispatcher.getInstance().readLogs().get(0).resolved);
    }

    @Test
    public void tapsFurtherApartThanHalfASecondOpenNoMenu() {
        View trigger = home.findViewById(android.R.id.content);
        DebugMenuTrigger.bindTrigger(trigger);
        for (int i = 0; i < 5; i++) {
            // Setting the last tap 600 ms back before each click makes every gap longer than half
            // a second, so the count never reaches five.
            DebugMenuTrigger.lastClickTime -= 600;
            trigger.performClick();
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theEventInspectorShowsLoggedEventsAndTheFloatViewShowsTheNewest() {
        // Home logs the tap on its format conversion card.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // With storage permissions granted, the tap on the format conversion card logs an event;
        // idleFor lets any delayed work run before the menu opens.
        home.binding.formatConverterButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Dialog menu = openMenu();
        menu.findViewById(R.id.tv_event_debug).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        // Home may start other activities first, so the started intents are walked until the
        // inspector's intent turns up.
        while (!EventSelectActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(home).getNextStartedActivity();
        }
        EventSelectActivity inspector = Robolectric.buildActivity(EventSelectActivity.class, started).setup().get();
        List<VersionRecord> versions = inspector.eventAdapter.versions;
        assertEquals(1, versions.size());
        // The only version record holds the escaped name that the tap logged, and the first row of
        // its event list shows it.
        assertTrue(versions.get(0).isEventExist("\u677f\u5757\u8fdb\u5165_\u683c\u5f0f\u8f6c\u6362"));
        RecyclerView events = inspector.versionList.getChildAt(0).findViewById(R.id.rv_events);
        assertEquals("\u677f\u5757\u8fdb\u5165_\u683c\u5f0f\u8f6c\u6362", rowText(events, 0, R.id.tv_event));

        // The float view needs the permission to draw over apps.
        inspector.debugSwitchState.performClick();
        // Without the draw-over-apps permission, the switch starts no service and stays
        // unselected.
        assertNull(shadowOf(inspector).getNextStartedService());
        assertFalse(inspector.debugSwitchState.isSelected());
        ShadowSettings.setCanDrawOverlays(true);
        inspector.debugSwitchState.performClick();
        Intent service = shadowOf(inspector).getNextStartedService();
        assertEquals(FloatViewService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records a started service, so the service is created here from the
        // captured intent.
        Robolectric.buildService(FloatViewService.class, service).create();
        DisplayManager display = DisplayManager.getInstance();
        // The service adds DisplayManager's rootLayout to the window manager, which the shadow
        // records.
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(display.windowManager)).getViews().contains(display.rootLayout));

        // With the newest-event option on, each logged event replaces the float view's text once
        // the main looper runs.
        inspector.newestEventState.performClick();
        Logger2.logEvent("main", "cn_core data", "convert_done");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("convert_done", display.eventView.getText().toString());

        // A tap on the float view opens the list of logged events, newest first.
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point and time make a tap on the float view.
        display.rootLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        display.rootLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        // The application's shadow holds the intent, since the float view starts the list through
        // the application.
        Intent list = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EventBrowseActivity.class.getName(), list.getComponent().getClassName());
        EventBrowseActivity browse = Robolectric.buildActivity(EventBrowseActivity.class, list).setup().get();
        assertEquals("convert_done", rowText(browse.eventRecycler, 0, R.id.tv_event));
        // Newest first: the later convert_done event is row 0, and the card tap is row 1.
        assertEquals("\u677f\u5757\u8fdb\u5165_\u683c\u5f0f\u8f6c\u6362", rowText(browse.eventRecycler, 1, R.id.tv_event));
        assertSame(display, DisplayManager.getInstance());
    }

    @Test
    public void onlyTheEventsSelectedInTheInspectorReachTheFloatView() {
        // Two events are logged before the inspector opens, so its version record lists both, with
        // picked in row 0.
        Logger2.logEvent("main", "cn_core data", "picked");
        Logger2.logEvent("main", "cn_core data", "other");
        EventSelectActivity inspector = Robolectric.buildActivity(EventSelectActivity.class).setup().get();
        View version = inspector.versionList.getChildAt(0);
        RecyclerView events = version.findViewById(R.id.rv_events);
        assertEquals("picked", rowText(events, 0, R.id.tv_event));
        // Only the picked row is selected before the float view is switched on.
        events.getChildAt(0).performClick();
        version.findViewById(R.id.tv_version).performClick();
        ShadowSettings.setCanDrawOverlays(true);
        inspector.debugSwitchState.performClick();

        Logger2.logEvent("main", "cn_core data", "other");
        Logger2.logEvent("main", "cn_core data", "picked");
        List<String> shown = new ArrayList<>();
        // The float view's updates go out as broadcasts with a display extra, so collecting those
        // shows what reached it: only picked, though other was logged as well.
        for (Intent broadcast : shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (broadcast.hasExtra("display")) {
                shown.add(broadcast.getStringExtra("display"));
            }
        }
        assertEquals(Arrays.asList("picked"), shown);
    }
}
