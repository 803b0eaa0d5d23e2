/*
 * Starts a ResourceManager inner download for one ResInfo, with progress reported through the
 * given listener and handler. If constructing or starting the downloader throws, the error is
 * logged and a kind-0 PreviewTask is posted to the handler. That task calls onDownloadEnd(2) on
 * the listener, so the caller still gets an end signal.
 */
package app.common;

import android.os.Handler;
import android.util.Log;

import com.weltetec.resutil.ResInfo;

import java.util.Objects;

public final class DownloadTask implements Runnable {
    public final ResourceManager manager;
    public final ResInfo resInfo;
    public final ResourceManager.DownloadListener callback;
    public final Handler handler;
    /**
     * Passed unchanged to the fallback PreviewTask as its timeUs, which that task hands to
     * getDownloadState.
     */
    public final long startTime;

    public DownloadTask(ResourceManager manager, ResInfo resInfo, ResourceManager.DownloadListener callback, Handler handler, long startTime) {
        this.manager = manager;
        this.resInfo = resInfo;
        this.callback = callback;
        this.handler = handler;
        this.startTime = startTime;
    }

    @Override
    public final void run() {
        ResourceManager manager = this.manager;
        ResInfo resInfo = this.resInfo;
        ResourceManager.DownloadListener callback = this.callback;
        Handler handler = this.handler;
        long startTime = this.startTime;
        // This check sits outside the try, so a null manager throws out of run instead of taking
        // the fallback path below.
        Objects.requireNonNull(manager);
        try {
            // Creating an inner-class instance needs the outer ResourceManager, which is why the
            // manager is checked first.
            ResourceManager.DownloadTask downloader = manager.new DownloadTask(resInfo, callback, handler);
            downloader.start();
        } catch (Exception e) {
            Log.e("RM", "download: ", e);
            // Passes callback as target and resInfo as arg, selecting PreviewTask's (target, arg,
            // timeUs, kind) constructor with kind 0.
            handler.post(new PreviewTask(callback, resInfo, startTime, 0));
        }
    }
}
