/*
 * Reacts to the resolution picker opened by FpsClickListener. estimateSize prices each choice in
 * megabytes from the duration and bit rates. onResolutionChanged lets the choice through only for
 * VIP users or unlisted codes, then checks free storage against the estimate. It then warns
 * through NotEnoughStorageDialog, starts the export after stopping the player, or opens the
 * matching purchase page.
 */
package norvorix;

import com.weltetec.garlator.compatibility.activity.norvorix.CMFrameRateActivity;
import com.weltetec.garlator.view.CompatibleResolutionSelectView;

import app.blur.handlers.ActivityTaskRunnable;
import app.blur.handlers.ExportTask;
import app.dialog.NotEnoughStorageDialog;
import com.prilaren.vavcomposition.export.ExportConfig;
import app.promo.VideoResolution;
import app.thumb.SystemUtils;
import app.vip.VipStore;

public final class ResolutionListener implements CompatibleResolutionSelectView.ResolutionChangeListener {
    public final CMFrameRateActivity activity;
    public final int resolution;

    public ResolutionListener(CMFrameRateActivity cMConvertFrameRateActivity, int i) {
        this.activity = cMConvertFrameRateActivity;
        this.resolution = i;
    }

    // estimated output size in MB
    @Override
    public final double estimateSize(int i) {
        CMFrameRateActivity cMConvertFrameRateActivity = this.activity;
        // The export size comes from the chosen resolution and the source's width-to-height ratio.
        int[] iArr = ExportConfig.ExportConfigHelper.calcExportSize(i, ((float) cMConvertFrameRateActivity.session.getMetadata().width) * 1.0f / ((float) cMConvertFrameRateActivity.session.getMetadata().height));
        // Duration is (sourceEnd - sourceStart) / 1e6 seconds. The bit rates are divided by
        // 1048576 and the result by 8 to get MB. For example, 10 s at 8,388,608 bit/s without
        // audio gives 10 MB, and audio at 192000 bit/s adds about 0.23 MB.
        return (cMConvertFrameRateActivity.sourceEnd - cMConvertFrameRateActivity.sourceStart) / 1000000.0 * ((cMConvertFrameRateActivity.session.getMetadata().hasAudio ? 192000.0f : 0.0f) / 1048576.0 + ExportConfig.ExportConfigHelper.calcBitRate(i, cMConvertFrameRateActivity.session.baseIndex, iArr[0], iArr[1]) / 1048576.0f) / 8.0d;
    }

    @Override
    public final void onResolutionChanged(final int resolution) {
        if (VideoResolution.isUnlistedCode(resolution) || VipStore.vip) {
            final CMFrameRateActivity activity = this.activity;
            final int resolution2 = this.resolution;
            final int n = CMFrameRateActivity.DEFAULT_INDEX;
            // The estimate uses this.resolution, fixed at construction, while the export and the
            // retry use the picked value.
            final double estimateSizeMb = activity.estimateSizeMb(resolution2);
            // A 1.5 GB margin is added. An estimate of 3072 MB needs 4.5 GB free, so 4 GB free
            // opens the storage dialog and 5 GB goes on.
            if (estimateSizeMb / 1024.0 + 1.5 > SystemUtils.getAvailableStorageGb()) {
                ActivityTaskRunnable retryTask = new ActivityTaskRunnable(this, resolution, 9);
                NotEnoughStorageDialog storageDialog = new NotEnoughStorageDialog(activity);
                storageDialog.actionListener = new SizeWarningListener(activity, estimateSizeMb, retryTask);
                storageDialog.show();
            } else if (activity.isFpsAllowed()) {
                activity.setWaitScreen(true);
                activity.started = true;
                activity.stopPlayer(new ExportTask(activity, resolution, 7));
            } else {
                CMFrameRateActivity.openDocument(activity, "fps_240");
            }
        } else if (VideoResolution.isMaxResolution(resolution)) {
            CMFrameRateActivity.openDocument(this.activity, "resolution_4k");
        } else {
            CMFrameRateActivity.openDocument(this.activity, "resolution_2k");
        }
    }
}
