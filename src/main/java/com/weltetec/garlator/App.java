package com.weltetec.garlator;

import android.app.Application;
import android.content.Context;
import android.os.Process;

import org.greenrobot.eventbus.EventBus;

import app.clicks.AppUtils;
import app.common.CommonUtils;
import app.feedback.Edition;
import app.helper.AppHelper;
import app.shader.ShaderHolder;
import appcontext.AppContextHolder;
import gammamath.AppContext;
import gammamath.Logger2;

/**
 * The application: hands its context to the holders that code without an activity reads, and
 * owns the process-wide event bus.
 */
public class App extends Application {
    public static Context context;
    public static String mmkvRootDir;

    private static AppEventBus eventBus;

    /**
     * EventBus with the short names that callers also use: g posts, k registers, f tells whether
     * a subscriber is registered and m unregisters.
     */
    public static final class AppEventBus extends EventBus {
        public void g(Object event) {
            post(event);
        }

        public void k(Object subscriber) {
            register(subscriber);
        }

        public boolean f(Object subscriber) {
            return isRegistered(subscriber);
        }

        public void m(Object subscriber) {
            unregister(subscriber);
        }
    }

    public static synchronized AppEventBus eventBusDef() {
        if (eventBus == null) {
            eventBus = new AppEventBus();
        }
        return eventBus;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        CommonUtils.appContext = this;
        AppContext.application = this;
        AppContext.context = this;
        AppContextHolder.context = this;
        AppContextHolder.INSTANCE = this;
        AppUtils.context = this;
        AppUtils.appContext = this;
        Logger2.appContext = this;
    }

    /**
     * Starts the outside SDKs. SplashActivity queues it (TaskRunnable 2) once privacy consent is
     * given, so nothing starts before.
     */
    public static void runDeferredInit(App app) {
        AppHelper.initSdks(app, new ShaderHolder(Edition.VERSION_CN), null);
    }

    public static void killSelf() {
        Process.killProcess(Process.myPid());
    }
}
