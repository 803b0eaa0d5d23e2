/*
 * Reacts to a resolution pick for RaltaRioEditActivity and estimates the export file size for a
 * resolution. Non-VIP users picking a listed resolution are sent to billing. Otherwise, with a
 * non-empty timeline, the wait screen goes up and playback stops with a follow-up task carrying
 * the resolution.
 */
package app.raltario;

import app.blur.handlers.ActivityTaskRunnable;
import app.promo.BillingManager;
import app.promo.VideoResolution;
import app.vip.VipStore;

import com.weltetec.garlator.activity.edit.raltario.RaltaRioEditActivity;
import com.weltetec.garlator.view.CompatibleResolutionSelectView;
import com.prilaren.vavcomposition.export.ExportConfig;

public final class RaltaRioResolutionListener implements CompatibleResolutionSelectView.ResolutionChangeListener {

    public final RaltaRioEditActivity activity;

    public RaltaRioResolutionListener(RaltaRioEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResolutionChanged(int resolution) {
        // Listed codes need VIP: the max resolution opens the 4k purchase, any other listed code
        // opens the 2k one, and nothing is exported.
        if (!VideoResolution.isUnlistedCode(resolution) && !VipStore.vip) {
            if (VideoResolution.isMaxResolution(resolution)) {
                BillingManager.getInstance().launchBilling(activity, "resolution_4k", "", "", null, null);
                return;
            }

            BillingManager.getInstance().launchBilling(activity, "resolution_2k", "", "", null, null);
            return;
        }

        // An empty timeline ends the call without raising the wait screen.
        if (activity.editor.speedEditor.getLength() <= 0) {
            return;
        }

        activity.setWaitScreen(true);
        activity.stopPlayback(new ActivityTaskRunnable(this, resolution, 2));
    }

    @Override
    public final double estimateSize(int resolution) {
        int[] size = ExportConfig.ExportConfigHelper.calcExportSize(resolution, activity.editor.speedEditor.getCanvasWidth() / activity.editor.speedEditor.getCanvasHeight());
        double audioBitrate = 192000.0;
        // Length in microseconds becomes seconds, the 192000 audio rate and the video bit rate
        // become Mbit/s (1024×1024), and /8 gives megabytes: 10 s at an 8,388,608 bit/s video rate
        // is about (0.18 + 8) × 10 / 8 ≈ 10.2.
        return (activity.editor.speedEditor.getLength() / 1_000_000.0)  * ((audioBitrate / 1024 / 1024) + (ExportConfig.ExportConfigHelper.calcBitRate(resolution, 30, size[0], size[1]) / 1024.0f / 1024.0f)) / 8.0;
    }



}
