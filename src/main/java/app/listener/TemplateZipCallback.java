/*
 * Download listener for the model zip, the first stage when a template is used. Progress goes to
 * the loading dialog, and a failure removes the zip and hides the dialog. On success, the zip is
 * extracted and control passes to DeferredTask.
 */
package app.listener;

import com.weltetec.garlator.activity.main.TemplatePreviewVideoActivity;

import app.download.DownloadManager;
import app.speed.DeferredTask;
import util.ZipUtils;
import util.GlUtils;

import java.io.File;

public final class TemplateZipCallback implements DownloadManager.DownloadListener {

    public final TemplatePreviewVideoActivity activity;
    /**
     * name is the model folder path from PreviewClickListener.
     */
    public final String name;
    public final String zipPath;
    /**
     * zipPath is where the model zip is saved, and resName is the template's resource folder.
     */
    public final String resName;
    /**
     * True when the resource folder still has to be fetched after this stage, which leaves the
     * last part of the progress bar free for that stage.
     */
    public final boolean scaled;

    public TemplateZipCallback(final TemplatePreviewVideoActivity activity, final String name, final String zipPath, final String resName, final boolean scaled) {
        this.activity = activity;
        this.name = name;
        this.zipPath = zipPath;
        this.resName = resName;
        this.scaled = scaled;
    }

    @Override
    public final void onFailure(final String s) {
        new File(this.zipPath).delete();
        this.activity.resDownloading = false;
        // Unlike the resource stage, the dialog is hidden without checking popupShowing.
        if (!this.activity.isDestroyed() && !this.activity.isFinishing()) {
            this.activity.hideLoadingDialog();
        }
    }

    @Override
    public final void onProgress(final String s, final int n) {
        // First stage: map progress into the first 90 percent
        if (this.scaled) {
            // For example, n of 50 gives 45 and n of 100 gives 90; the cast truncates, so n of 1
            // gives 0.
            this.activity.getLoadingDialog().setProgress((int)(n * 0.9f));
        }
        else {
            this.activity.getLoadingDialog().setProgress(n);
        }
    }

    @Override
    public final void onSuccess(final String s) {
        // Extracts into the name with "temp" appended. DeferredTask also gets resName so the
        // resource step can follow.
        final String a = GlUtils.join(new StringBuilder(), this.name, "temp");
        ZipUtils.unzip(this.zipPath, a, new DeferredTask(this, a, this.name, this.zipPath, this.resName));
    }
}
