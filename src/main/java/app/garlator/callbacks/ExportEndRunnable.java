/*
 * Handles the end of a video export on the UI thread. It closes the loading dialog, shows the wait
 * screen and destroys the exporter. If the player should be restored or the export failed, and
 * initPlayer returns true, it reloads the template via TemplateLoadRunnable, which later seeks
 * back to time and hides the wait screen. On success it logs a use event and shows an interstitial
 * before passing exportResult on. On cancel or failure it shows a toast and deletes the file at
 * tempResult.destPath.
 */
package app.garlator.callbacks;

import android.util.Log;

import com.accarunit.slowmotion.cn.R;
import com.prilaren.vavcomposition.export.ExportConfig;

import java.io.File;

import app.promo.InterstitialAdManager;
import app.tasks3.TaskDispatcher;
import app.thumb.TaskRunner;
import app.thumb.ToastUtils;
import app.videoexport.ExportCallback;
import app.videoexport.ExportResult;
import gammamath.Logger2;

public final class ExportEndRunnable implements Runnable {

    public final ExportProgressListener listener;
    public final ExportCallback exporter;
    public final ExportResult info;

    /**
     * Playback position read from the player before it was released for export; the reload seeks
     * back to it.
     */
    public final long time;
    public final ExportConfig exportResult;
    /**
     * Config whose destPath names the file that is deleted on cancel or failure.
     */
    public final ExportConfig tempResult;

    @Override
    public void run() {
        // A null templateBean also makes the handler return early, before the dialog is dismissed.
        if (this.listener.activity.isDestroyed() || this.listener.activity.isFinishing() || this.listener.activity.templateBean == null) {
            return;
        }
        this.listener.activity.getLoadingDialog().dismiss();
        this.listener.activity.setWaitScreen(true);
        this.exporter.destroy();
        // Because && stops early, initPlayer is called only when the first condition holds. A
        // false return from initPlayer skips the reload.
        if ((this.listener.activity.shouldRestorePlayer() || this.info.resultCode != ExportResult.SUCCESS) && this.listener.activity.initPlayer()) {
            TaskRunner.execute(new TemplateLoadRunnable(this.listener, this.time, 0));
        }
        if (this.info.resultCode == ExportResult.SUCCESS) {
            // cateId must be non-null here. The two branches differ only in the prefix of the
            // event label.
            if (this.listener.activity.cateId.equals("musicvideo")) {
                Logger2.logEvent("content_type_resource", "cn_resource_use", "MN模板_导出_" + (this.listener.activity.editInfo != null ? this.listener.activity.editInfo.getName() : ""));
            } else {
                Logger2.logEvent("content_type_resource", "cn_resource_use", "其他模板_导出_" + (this.listener.activity.editInfo != null ? this.listener.activity.editInfo.getName() : ""));
            }
            InterstitialAdManager.showInterstitialAdOnEnter(this.listener.activity.binding.getRoot(), new TaskDispatcher(this.listener, this.exportResult, 13));
        } else if (this.info.resultCode == ExportResult.CANCELLED) {
            ToastUtils.showShortToast(this.listener.activity.getResources().getString(R.string.editactivity_export_cancel_tip));
            this.listener.activity.setWaitScreen(false);
            File file = new File(this.tempResult.destPath);
            file.delete();
        } else {
            Log.e(this.listener.activity.TAG, "onEnd: " + this.info);
            ToastUtils.showShortToast(this.listener.activity.getResources().getString(R.string.editactivity_export_failed_tip));
            File file2 = new File(this.tempResult.destPath);
            file2.delete();
        }
    }

    public ExportEndRunnable(ExportProgressListener listener, ExportCallback exporter, ExportResult info, long time, ExportConfig exportResult, ExportConfig tempResult) {
        this.listener = listener;
        this.exporter = exporter;
        this.info = info;
        this.time = time;
        this.exportResult = exportResult;
        this.tempResult = tempResult;
    }
}
