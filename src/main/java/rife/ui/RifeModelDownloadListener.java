package rife.ui;

import android.util.Log;

import app.clicks.AppUtils;
import app.thumb.ThumbDownloader;
import app.dialog.RifeModeDownloadFailedDialog;
import app.download.DownloadManager;
import util.GlUtils;
import util.ZipUtils;

import com.weltetec.garlator.activity.rife.RifeEditActivity;

/**
 * Download callbacks for a model archive. Progress is matched against expectedName, the URL, and
 * success and failure against modelName, the archive's path, as the download manager reports them.
 */
public final class RifeModelDownloadListener implements DownloadManager.DownloadListener {
    public final RifeEditActivity activity;
    public final String modelName;
    public final String targetDir;
    public final String expectedName;

    public RifeModelDownloadListener(RifeEditActivity activity, String modelName, String targetDir, String expectedName) {
        this.activity = activity;
        this.modelName = modelName;
        this.targetDir = targetDir;
        this.expectedName = expectedName;
    }

    @Override
    public void onProgress(String name, int progress) {
        if (name != null && name.equals(this.expectedName)) {
            activity.getPopup().progressBar.setProgress(progress);
        }

        Log.e(activity.TAG, "downloading: " + progress);
    }

    @Override
    public void onSuccess(String name) {
        if (name != null && name.equals(this.modelName)) {
            AppUtils.reportEvent("cn_core data", "RIFE_模型下载成功");
            // The archive is unpacked into a "temp" folder beside targetDir first.
            String tempPath = GlUtils.join(new StringBuilder(), targetDir, "temp");
            // The copy into targetDir runs as the extraction's completion callback, so it never
            // starts on a partly extracted tree; with the model in place, the popup closes and the
            // processing that done asked for starts.
            ZipUtils.unzip(modelName, tempPath, () -> {
                ThumbDownloader.copyDirTo(tempPath, targetDir);
                activity.getPopup().dismiss();
                activity.startDedup();
            });
        }
    }

    @Override
    public void onFailure(String name) {
        // This only reacts while the progress popup is still showing. The failure dialog is
        // created once and then reused.
        if (name != null && name.equals(this.modelName) && activity.getPopup().isShowing()) {
            activity.getPopup().dismiss();
            if (activity.tipDialog == null) {
                activity.tipDialog = new RifeModeDownloadFailedDialog(activity);
            }
            activity.tipDialog.show();
        }
    }
}
