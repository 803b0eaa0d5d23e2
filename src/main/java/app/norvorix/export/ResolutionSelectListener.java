package app.norvorix.export;

import app.blur.handlers.ExportTask;
import app.dialog.NotEnoughStorageDialog;
import app.promo.VideoResolution;
import app.thumb.SystemUtils;
import app.vip.VipStore;
import com.weltetec.garlator.activity.norvorix.FrameRateActivity;
import com.weltetec.garlator.view.ChooseFrameRateView;
import com.weltetec.garlator.view.CompatibleResolutionSelectView;
import com.prilaren.vavcomposition.export.ExportConfig;

/**
 * Handles resolution choices for an export. Depending on VIP state, free storage and which rate is
 * selected, it sends the user to billing, shows a low-storage dialog that leads to trimming and
 * then the export, or restarts the player. It also estimates an export's size in megabytes from
 * the cut span, the selected frame rate, the resolution and whether there is audio.
 */
public final class ResolutionSelectListener implements CompatibleResolutionSelectView.ResolutionChangeListener {
    public final FrameRateActivity activity;
    public final int index;

    public ResolutionSelectListener(FrameRateActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onResolutionChanged(int resolution) {
        // A listed resolution code without VIP sends the user to billing. Max resolution uses the
        // "resolution_4k" tag, and any other listed code uses "resolution_2k".
        if (!VideoResolution.isUnlistedCode(resolution) && !VipStore.vip) {
            if (VideoResolution.isMaxResolution(resolution)) {
                activity.startToBillingActivity("resolution_4k");
            } else {
                activity.startToBillingActivity("resolution_2k");
            }
        } else {
            double estimatedMb = activity.estimateFileSizeMb(index);
            // 剩余存储空间不足时先提示清理
            if (estimatedMb / 1024.0 + 1.5 > SystemUtils.getAvailableStorageGb()) {
                // The export task becomes the dialog callback's onDone. It runs only after the
                // user confirms and older outputs have been trimmed.
                final ExportTask exportTask = new ExportTask(this, resolution, 4);
                NotEnoughStorageDialog dialog = new NotEnoughStorageDialog(activity);
                dialog.actionListener = new ConfirmExportCallback(activity, estimatedMb, exportTask);
                dialog.show();
            } else if (!activity.shouldShowOriginalBtn()) {
                if (((ChooseFrameRateView) activity.binding.chooseFrameRateView).isCustomRateSelected()) {
                    activity.startToBillingActivity("CUSTOM_RATE");
                } else {
                    activity.startToBillingActivity("fps_240");
                }
            } else {
                // Only this branch restarts the player with the chosen resolution.
                FrameRateActivity.restartPlayer(activity, resolution);
            }
        }
    }

    @Override
    public double estimateSize(int resolution) {
        // The target width and height come from the resolution and the aspect ratio of the current
        // metadata. dimensions[0] and dimensions[1] are passed on as the bitrate inputs.
        int[] dimensions = ExportConfig.SizeCalculator.calcSize(
                resolution,
                activity.frameModel.getCurrentMetadata().width * 1F
                        / activity.frameModel.getCurrentMetadata().height
        );

        FrameModelManager fm = activity.frameModel;
        int frameRate = fm.selectedKey.rate;
        float bitrateWeight = dimensions[0];
        float height = dimensions[1];

        // The cut span is in microseconds, as the division by 1_000_000 below turns it into
        // seconds.
        long projectDuration = activity.cutEndTime - activity.cutStartTime;

        boolean hasAudio = fm.getCurrentMetadata().hasAudio;
        // This is the rate in Mbit/s (192 kbit/s of audio, when present, plus the video bitrate,
        // each divided by 1048576), times seconds, divided by 8 to give megabytes. For example, 10
        // s at a bitrate of 8388608 with audio gives (0.183 + 8) * 10 / 8 ≈ 10.23.
        return projectDuration / 1_000_000D * (
                (hasAudio ? 192_000F : 0F) / 1.048576E06
                        + ExportConfig.SizeCalculator.calcBitrate(resolution, frameRate, (int) bitrateWeight, (int) height)
                        / 1.048576E06F
        ) / 8D;
    }
}
