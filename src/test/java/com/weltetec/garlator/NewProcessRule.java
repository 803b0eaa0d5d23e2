package com.weltetec.garlator;

import android.os.Looper;

import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import app.common.PathConfig;
import app.promo.BillingManager;
import app.promo.RecentFilesManager;
import app.promo.StoragePathManager;
import app.thumb.KvStore;

/**
 * Starts a test as a new process starts: the app's singletons are empty, nothing is registered on
 * the event bus, no tap counts as a repeat, and the work that an earlier test left running on the
 * app's threads has ended, with nothing of it posted to this test's main looper. A runner that is
 * handed this file finds an empty suite.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({})
public class NewProcessRule extends ExternalResource {
    private static final String[] NOT_APP = {"java.", "jdk.", "sun.", "com.sun.", "org.junit.",
            "org.robolectric.", "org.apache.maven.", "okhttp3.", "okio.", "kotlin.", "android.",
            "com.android.", "libcore.", "dalvik."};
    private static final Set<Thread> STUCK = Collections.newSetFromMap(new WeakHashMap<>());

    @Override
    protected void before() throws Exception {
        for (int i = 0; i < 250 && appThreadsAtWork(); i++) {
            Thread.sleep(20);
        }
        // What still runs by now waits for what never comes, and posts nothing.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (runsAppCode(thread.getValue())) {
                STUCK.add(thread.getKey());
            }
        }
        ((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).reset();
        KvStore.instance = null;
        App.mmkvRootDir = null;
        BillingManager.instance = null;
        StoragePathManager.instance = null;
        PathConfig.instance = null;
        RecentFilesManager.instance = null;
        app.download.DownloadManager.instance = null;
        app.clicks.AppUtils.lastClickTime = 0;
        app.speed.update.AppUtils.lastClickTime = 0;
        Field eventBus = App.class.getDeclaredField("eventBus");
        eventBus.setAccessible(true);
        eventBus.set(null, null);
    }

    /** True while a thread other than this one runs app code, not just waits for work. */
    private static boolean appThreadsAtWork() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() != Thread.currentThread() && !STUCK.contains(thread.getKey())
                    && runsAppCode(thread.getValue())) {
                return true;
            }
        }
        return false;
    }

    private static boolean runsAppCode(StackTraceElement[] stack) {
        boolean app = false;
        for (StackTraceElement frame : stack) {
            String method = frame.getMethodName();
            if (method.equals("getTask") || method.equals("take") || method.contains("nativePollOnce")) {
                return false;
            }
            app |= isApp(frame.getClassName());
        }
        return app;
    }

    private static boolean isApp(String className) {
        for (String prefix : NOT_APP) {
            if (className.startsWith(prefix)) {
                return false;
            }
        }
        return true;
    }
}
