/*
 * Completes a highlight template download. On success it unpacks the zip into a temporary folder
 * and hands both paths to a follow-up task; on failure it closes the progress dialog and shows a
 * toast.
 */
package com.weltetec.garlator.view;

import com.accarunit.slowmotion.cn.R;

import app.download.DownloadManager;
import util.GlUtils;
import app.raltario.ActivityStateChecker;
import task.TaskRunnable;
import app.thumb.ToastUtils;
import util.ZipUtils;

public final class TemplateDownloadCallback implements DownloadManager.DownloadListener {
    public final SelectHighlightView owner;
    /**
     * Final folder for the unpacked template.
     */
    public final String filePath;
    /**
     * Local path of the downloaded zip, not a remote address.
     */
    public final String url;

    public TemplateDownloadCallback(SelectHighlightView owner, String filePath, String url) {
        this.owner = owner;
        this.filePath = filePath;
        this.url = url;
    }

    @Override
    public final void onProgress(String path, int progress) {
    }

    @Override
    public final void onSuccess(String path) {
        // The unzip target is filePath with "temp" joined on, and the TaskRunnable with code 26 is
        // passed to unzip along with that temp path and the final path.
        String tempPath = GlUtils.join(new StringBuilder(), filePath, "temp");
        ZipUtils.unzip(url, tempPath,
                new TaskRunnable(
                        this,
                        tempPath,
                        filePath,
                        26
                ));
    }

    @Override
    public final void onFailure(String path) {
        // Nothing is shown when no listener is set or when its activity is already gone.
        if (owner.listener == null || ((ActivityStateChecker) owner.listener).isActivityGone()) {
            return;
        }
        SelectHighlightView.dialogOf(owner).dismiss();
        ToastUtils.showShortToast(owner.context.getString(R.string.download_failed));
    }
}
