/*
 * Finishes a camera export on the UI thread: it releases the exporter first, then, only while the
 * activity is still alive, handles the result code. Success opens CameraResultActivity with the
 * video and display paths and reports an event for the current mode; cancel and failure abort the
 * export and delete the file at relativePath. Every live path then clears the activity's exporting
 * flag and posts a TaskRunnable of kind 7.
 */
package app.task3;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.camera.CameraActivity;
import com.weltetec.garlator.activity.camera.CameraResultActivity;
import com.prilaren.vavcomposition.export.ExportConfig;

import java.io.File;

import app.clicks.AppUtils;
import app.dialog.SavingDialog;
import app.fade.TaskRunnable;
import app.promo.StoragePathManager;
import app.thumb.TaskRunner;
import app.thumb.ToastUtils;
import app.garlator.GarlaTorExporter;
import app.videoexport.ExportResult;
import files.FileUtil;

public final class ExportEndTask implements Runnable {
    public final ExportListener owner;
    public final GarlaTorExporter session;
    public final ExportResult result;
    public final SavingDialog dialog;
    public final Uri uri;
    public final ExportConfig exportConfig;
    public final String outputPath;
    public final String relativePath;

    public ExportEndTask(ExportListener owner, GarlaTorExporter session, ExportResult result, SavingDialog dialog, Uri uri, ExportConfig exportConfig, String outputPath, String relativePath) {
        this.owner = owner;
        this.session = session;
        this.result = result;
        this.dialog = dialog;
        this.uri = uri;
        this.exportConfig = exportConfig;
        this.outputPath = outputPath;
        this.relativePath = relativePath;
    }

    @Override
    public void run() {
        // Released before the liveness check, so the exporter is freed even when the activity is
        // gone; in that case the exporting flag is left as it was.
        session.release();
        if (!owner.activity.isDestroyed() && !owner.activity.isFinishing()) {
            int code = result.code;
            // 1000: finished, 1001: cancelled, anything else: failed
            if (code == ExportResult.SUCCESS) {
                dialog.dismiss();
                // A content Uri wins over the config's destination path.
                String videoPath = uri != null ? uri.toString() : exportConfig.destPath;
                String displayPath = StoragePathManager.dcimDir + File.separator + outputPath;
                CameraActivity activity = owner.activity;
                // True when the current mode equals the primary mode; the same test picks the
                // analytics event below.
                boolean isSlowmerang = activity.currentModeValue.equals(activity.primaryModeValue);
                // 800 is the request code the activity receives back in onActivityResult.
                activity.startActivityForResult(new Intent(activity, CameraResultActivity.class).putExtra("INPUT_VIDEO_PATH", videoPath)
                        .putExtra("INPUT_KEY_DISPLAY_VIDEO_REL_PATh", displayPath).putExtra("INPUT_KEY_IS_SLOWMERANG", isSlowmerang)
                        .putExtra("INPUT_KEY_IS_CONVERTED", false), 800);
                if (activity.currentModeValue.equals(activity.primaryModeValue)) {
                    AppUtils.reportEvent("cn_core data", "\u76f8\u673a\u62cd\u6444_\u6162\u901f");
                } else {
                    AppUtils.reportEvent("cn_core data", "\u76f8\u673a\u62cd\u6444_\u5faa\u73af");
                }
            } else if (code == ExportResult.CANCELLED) {
                dialog.dismiss();
                ToastUtils.showShortToast(owner.activity.getResources().getString(R.string.editactivity_export_cancel_tip));
                owner.activity.onExportAborted();
                try {
                    // Deleting inside a try keeps a delete failure from skipping the flag reset
                    // and the follow-up post.
                    FileUtil.delete(relativePath);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                Log.e(owner.activity.TAG, "onEnd: " + result.message);
                owner.activity.onExportAborted();
                try {
                    FileUtil.delete(relativePath);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Reset after all three branches, before the kind 7 follow-up task is posted.
            owner.activity.exporting = false;
            TaskRunner.post(new TaskRunnable(owner, 7));
        }
    }
}
