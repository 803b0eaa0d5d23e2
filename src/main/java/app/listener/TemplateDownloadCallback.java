/*
 * Download listener for the resource stage of template setup. It shows progress in the activity's
 * loading dialog and removes the zip on failure. On success it extracts into a temp folder named
 * from name and hands off to ActionRunnable.
 */
package app.listener;

import com.weltetec.garlator.activity.main.TemplatePreviewVideoActivity;

import app.download.DownloadManager;
import util.ZipUtils;
import app.enhance.ActionRunnable;
import util.GlUtils;

import java.io.File;

public final class TemplateDownloadCallback implements DownloadManager.DownloadListener {

    public final TemplatePreviewVideoActivity activity;
    public final String name;
    public final String zipPath;
    public final boolean scaled;

    public TemplateDownloadCallback(final TemplatePreviewVideoActivity activity, final String name, final String zipPath, final boolean scaled) {
        this.activity = activity;
        this.name = name;
        this.zipPath = zipPath;
        this.scaled = scaled;
    }

    @Override
    public final void onFailure(final String s) {
        // Removing the zip and clearing resDownloading means no partial file is left and the
        // activity no longer counts a download as running.
        new File(this.zipPath).delete();
        this.activity.resDownloading = false;
        // The dialog is hidden only while popupShowing is set; clearing the flag in the same step
        // keeps a second failure from hiding it again.
        if (!this.activity.isDestroyed() && !this.activity.isFinishing() && this.activity.popupShowing) {
            this.activity.popupShowing = false;
            this.activity.hideLoadingDialog();
        }
    }

    @Override
    public final void onProgress(final String s, final int n) {
        // Second stage: map progress into the last 10 percent
        if (this.scaled) {
            // For example, n of 50 gives 5 + 90 = 95, and n of 100 gives 100.
            this.activity.getLoadingDialog().setProgress((int)(n * 0.1f) + 90);
        }
        else {
            this.activity.getLoadingDialog().setProgress(n);
        }
    }

    @Override
    public final void onSuccess(final String s) {
        // ActionRunnable receives this listener, the temp folder, the final name, the zip path and
        // the string passed to onSuccess.
        final String a = GlUtils.join(new StringBuilder(), this.name, "temp");
        ZipUtils.unzip(this.zipPath, a, new ActionRunnable(this, a, this.name, this.zipPath, s));
    }
}
