/*
 * Runs a caller-supplied success callback on one dedicated worker thread and records in
 * configLoadSuccess that it has run. When the flag is already set, loadIfNeed runs success
 * directly on the calling thread. Otherwise it queues runCallbacksOnce, which holds the class
 * lock, so queued calls run one at a time in submission order.
 */
package com.weltetec.garlator.config;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import util.GlUtils;

public class ConfigAsyncLoader {
    private static final String TAG = "ConfigAsyncLoader";
    /**
     * Volatile so that a thread seeing a non-null instance in the double-checked ins() also sees
     * its constructed executor.
     */
    private volatile static ConfigAsyncLoader ins;
    private final ExecutorService exec;
    private boolean configLoadSuccess;

    public static ConfigAsyncLoader ins() {
        if (ins == null) {
            synchronized (ConfigAsyncLoader.class) {
                if (ins == null) {
                    ins = new ConfigAsyncLoader();
                }
            }
        }
        return ins;
    }

    private ConfigAsyncLoader() {
        exec = Executors.newSingleThreadExecutor(ConfigAsyncLoader::createThread);
    }

    public void runCallbacksOnce(Runnable success, Runnable error) {
        synchronized (ConfigAsyncLoader.class) {
            if (configLoadSuccess) {
                if (success != null) {
                    success.run();
                }
                return;
            }
            try {
                // The flag is set before success runs, so it stays set even if success throws.
                // Later calls then simply run success again without reaching the error path.
                configLoadSuccess = true;
                if (success != null) {
                    success.run();
                }
            } catch (Exception e) {
                Log.e(TAG, "loadConfigsAndGotoHomePage: ", e);
                if (error != null) {
                    error.run();
                }
            }
        }
    }

    public static Thread createThread(Runnable r) {
        return GlUtils.newNamedThread(r, "ConfigLoader");
    }

    public void loadIfNeed(
            /* success */final Runnable cb1,
            /* error */final Runnable cb2
    ) {
        if (configLoadSuccess) {
            cb1.run();
            return;
        }

        // Two calls made before the flag is set both get queued; the second one finds the flag set
        // and just runs its own success callback.
        exec.execute(() -> runCallbacksOnce(cb1, cb2));
    }

    public boolean isConfigLoadSuccess() {
        return configLoadSuccess;
    }


}
