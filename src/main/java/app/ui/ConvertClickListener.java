package app.ui;

import android.view.View;

import app.clicks.AppUtils;
import app.promo.VideoResolution;
import app.videoconvert.OutFormatCallback;
import app.videoconvert.ProgressTask;
import app.vip.VipStore;

import com.weltetec.garlator.activity.videoconvert.VideoConvertCutActivity;
import com.weltetec.garlator.view.OutFormatView;

public final class ConvertClickListener implements View.OnClickListener {

    public final int action;
    public final OutFormatView formatView;

    public ConvertClickListener(OutFormatView view, int i) {
        this.action = i;
        this.formatView = view;
    }

    @Override
    public void onClick(View view) {
        // Action 0 toggles the fps panel and action 1 toggles the format panel. Any other value is
        // the confirm button.
        switch (action) {
            case 0: {
                boolean selected = !formatView.binding.fpsBtn.isSelected();
                formatView.binding.fpsBtn.setSelected(selected);
                formatView.binding.fpsLayout.setVisibility(selected ? View.VISIBLE : View.GONE);
                break;
            }
            case 1: {
                boolean selected = !formatView.binding.formatBtn.isSelected();
                formatView.binding.formatBtn.setSelected(selected);
                formatView.binding.formatLayout.setVisibility(selected ? View.VISIBLE : View.GONE);
                break;
            }
            default: {
                // Confirm does nothing while no callback is set.
                OutFormatView.Callback callback = formatView.callback;
                if (callback != null) {
                    int resolution = VideoResolution.parse(
                            (String) formatView.binding.resolutionSpinner.getSelectedItem());
                    // Throws NullPointerException if the selected fps item has no entry in fpsMap.
                    int fps = formatView.fpsMap.get(formatView.binding.fpsSpinner.getSelectedItem()).intValue();
                    // The callback must be an OutFormatCallback, or this cast throws.
                    OutFormatCallback outFormatCallback = (OutFormatCallback) callback;
                    AppUtils.logEvent("cn_core data", "\u683c\u5f0f\u8f6c\u6362_convert_\u786e\u8ba4");
                    String format = outFormatCallback.activity.mediaInfo.format;
                    // VIP users always convert. Others convert only for mp4 or mov input
                    // (case-insensitive) at a standard resolution. A null format skips straight to
                    // the VIP check.
                    if (format != null
                            && (format.toLowerCase().equals("mp4")
                                    || outFormatCallback.activity.mediaInfo.format.toLowerCase().equals("mov"))
                            && VideoResolution.isStandard(resolution) || VipStore.isVip) {
                        VideoConvertCutActivity activity = outFormatCallback.activity;
                        activity.setWaitScreen(true);
                        activity.runInBackground(new ProgressTask(activity, resolution, fps, 0));
                        ((OutFormatView) outFormatCallback.activity.binding.outFormatView).setVisibility(View.GONE);
                    } else if (VideoResolution.isStandard(resolution)) {
                        VideoConvertCutActivity.toPurchase(outFormatCallback.activity, "video_convert");
                    } else if (VideoResolution.is4k(resolution)) {
                        VideoConvertCutActivity.toPurchase(outFormatCallback.activity, "resolution_4k");
                    } else {
                        VideoConvertCutActivity.toPurchase(outFormatCallback.activity, "resolution_2k");
                    }
                }
                break;
            }
        }
    }
}
