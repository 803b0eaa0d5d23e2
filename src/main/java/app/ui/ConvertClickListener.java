/*
 * Click handler for the output-format panel, where the action code picks the behaviour. Codes 0
 * and 1 toggle a help tip beside a triangle icon. Any other code reads the chosen resolution and
 * frame rate, then either starts the conversion or opens a billing screen.
 */
package app.ui;

import android.view.View;

import app.clicks.AppUtils;
import app.promo.BillingManager;
import app.promo.VideoResolution;
import app.videoconvert.OutFormatCallback;
import app.thumb.ThreadUtils;
import app.videoconvert.ProgressTask;
import app.vip.VipStore;

import com.weltetec.garlator.activity.videoconvert.VideoConvertCutActivity;
import com.weltetec.garlator.view.OutFormatView;

public final class ConvertClickListener implements View.OnClickListener {

    /**
     * 0 toggles the output-format tip, 1 toggles the audio-encode tip, and any other value
     * confirms the conversion.
     */
    public final int action;
    public final OutFormatView formatView;

    public ConvertClickListener(OutFormatView view, int i) {
        this.action = i;
        this.formatView = view;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0: {
                // The triangle's selected state drives the tip: the tip is shown exactly while the
                // triangle is selected.
                boolean selected = !formatView.binding.ivOfTriangle.isSelected();
                formatView.binding.ivOfTriangle.setSelected(selected);
                formatView.binding.tipOutputFormat.setVisibility(selected ? View.VISIBLE : View.GONE);
                break;
            }
            case 1: {
                boolean selected = !formatView.binding.ivAeTriangle.isSelected();
                formatView.binding.ivAeTriangle.setSelected(selected);
                formatView.binding.tipAudioEncode.setVisibility(selected ? View.VISIBLE : View.GONE);
                break;
            }
            default: {
                OutFormatView.OutFormatCallback callback = formatView.callback;
                if (callback != null) {
                    int resolution = VideoResolution.resolutionNameToCode(
                            (String) formatView.binding.spResolution.getSelectedItem());
                    // Throws NullPointerException if the selected fps item has no entry in fpsValues.
                    int fps = formatView.fpsValues.get(formatView.binding.spFps.getSelectedItem()).intValue();
                    // The callback must be an app.videoconvert.OutFormatCallback, or this cast
                    // throws ClassCastException.
                    OutFormatCallback outFormatCallback = (OutFormatCallback) callback;
                    AppUtils.logEvent("cn_core data", "\u683c\u5f0f\u8f6c\u6362_convert_\u786e\u8ba4");
                    String format = outFormatCallback.activity.videoInfo.fileExtension;
                    // Because && binds tighter than ||, conversion starts in two cases: the source
                    // extension is mp4 or mov (in any case) and the resolution code is unlisted,
                    // or VipStore.vip is true. A null extension only fails the first case.
                    // Example: a .MOV file with an unlisted code converts, while an .avi file with
                    // the same code opens billing "video_convert".
                    if (format != null
                            && (format.toLowerCase().equals("mp4")
                                    || outFormatCallback.activity.videoInfo.fileExtension.toLowerCase().equals("mov"))
                            && VideoResolution.isUnlistedCode(resolution) || VipStore.vip) {
                        VideoConvertCutActivity activity = outFormatCallback.activity;
                        // The wait screen goes up on this thread before the ProgressTask, carrying
                        // the chosen resolution and fps, is posted through ThreadUtils.
                        activity.setWaitScreen(true);
                        ThreadUtils.post(new ProgressTask(activity, resolution, fps, 0));
                        ((OutFormatView) outFormatCallback.activity.binding.ninthDivider).setVisibility(View.GONE);
                    } else if (VideoResolution.isUnlistedCode(resolution)) {
                        BillingManager.getInstance().openBilling(outFormatCallback.activity, "video_convert");
                    } else if (VideoResolution.isMaxResolution(resolution)) {
                        BillingManager.getInstance().openBilling(outFormatCallback.activity, "resolution_4k");
                    } else {
                        BillingManager.getInstance().openBilling(outFormatCallback.activity, "resolution_2k");
                    }
                }
                break;
            }
        }
    }
}
