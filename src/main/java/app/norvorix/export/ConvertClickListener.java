/*
 * Click handler for the frame-rate screen whose kind picks one of two actions. Kind 0 converts to
 * the selected frame rate: if a model for the selected key already exists, it is applied directly.
 * Otherwise the handler hides the format chooser, reports analytics events for the method and the
 * target rate, and then either opens the wait screen with compatibility and resolution listeners
 * or sends the user to billing. Any other kind toggles preview playback between pause and play
 * inside the trimmed window. All state is read from and written through the held activity.
 */
package app.norvorix.export;

import android.view.View;

import com.weltetec.garlator.activity.norvorix.FrameRateActivity;
import com.weltetec.garlator.view.ChooseFrameRateView;

import app.clicks.AppUtils;

import preview2.PreviewController;

public final class ConvertClickListener implements View.OnClickListener {
    public final int kind;
    public final FrameRateActivity activity;

    public ConvertClickListener(FrameRateActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            default:
                FrameRateActivity frameRateActivity = activity;
                // With no preview player the click does nothing.
                if (frameRateActivity.previewPlayer != null) {
                    if (frameRateActivity.previewPlayer.renderView.isPlaying()) {
                        PreviewController display = frameRateActivity.previewPlayer.renderView;
                        if (display != null) {
                            display.pause();
                        }
                    } else {
                        // The play icon is switched to status 2 before playback starts.
                        frameRateActivity.setPlayIconStatus(2);
                        // The play window ends at the source span divided by speedFactor, plus the
                        // start. For example, start 1000, end 5000 and speedFactor 2 give 1000 +
                        // 2000 = 3000.
                        long clipPlayingEndTime = (long) ((frameRateActivity.viewEndTime - frameRateActivity.viewStartTime) / frameRateActivity.speedFactor) + frameRateActivity.viewStartTime;
                        long start;
                        // Playback resumes from the current position only if it lies in
                        // [viewStartTime, clipPlayingEndTime); otherwise it restarts at
                        // viewStartTime. With start 1000 and end 3000, a position of 2500 resumes
                        // there, while 3000 or 500 restarts at 1000.
                        if (frameRateActivity.previewPlayer.renderView.currentTime < clipPlayingEndTime && frameRateActivity.previewPlayer.renderView.currentTime >= frameRateActivity.viewStartTime) {
                            start = frameRateActivity.previewPlayer.renderView.currentTime;
                        } else {
                            start = frameRateActivity.viewStartTime;
                        }
                        frameRateActivity.previewPlayer.renderView.play(start, clipPlayingEndTime, 0, 0L, false);
                    }
                }
                break;
            case 0:
            FrameRateActivity underTest = activity;
            // Models are keyed by FrameRateKey, so a rate that was already converted is applied
            // without the wait screen or billing.
            if (underTest.frameModel.models.containsKey(underTest.frameModel.selectedKey)) {
                underTest.applyConvertedFrameRate(underTest.frameModel.selectedKey);
            } else {
                if (underTest.formatChooser != null && underTest.formatChooser.isShowing()) {
                    underTest.getFormatChooser().hide();
                }
                // frameModel.initial picks which conversion-method event is reported.
                if (underTest.frameModel.initial) {
                    AppUtils.reportEvent("cn_core data", "帧率转换_convert_光流");
                } else {
                    AppUtils.reportEvent("cn_core data", "帧率转换_convert_帧混合");
                }

                int targetRate = underTest.frameModel.selectedKey.rate;
                // A custom rate is reported as custom whatever its value; a non-custom rate
                // outside the listed values reports no rate event.
                if (((ChooseFrameRateView) underTest.binding.chooseFrameRateView).isCustomRateSelected()) {
                    AppUtils.reportEvent("cn_core data", "帧率转换_转换_自定义");
                } else if (targetRate == 24) {
                    AppUtils.reportEvent("cn_core data", "帧率转换_转换_24fps");
                } else if (targetRate == 30) {
                    AppUtils.reportEvent("cn_core data", "帧率转换_转换_30fps");
                } else if (targetRate == 60) {
                    AppUtils.reportEvent("cn_core data", "帧率转换_转换_60fps");
                } else if (targetRate == 120) {
                    AppUtils.reportEvent("cn_core data", "帧率转换_转换_120fps");
                } else if (targetRate == 240) {
                    AppUtils.reportEvent("cn_core data", "帧率转换_转换_240fps");
                } else if (targetRate == 8) {
                    AppUtils.reportEvent("cn_core data", "帧率转换_转换_8fps");
                } else if (targetRate == 12) {
                    AppUtils.reportEvent("cn_core data", "帧率转换_转换_12fps");
                }

                // The selected rate is read again and handed to the resolution listener.
                int selectedRate = underTest.frameModel.selectedKey.rate;
                // shouldShowOriginalBtn() decides between starting the conversion flow on the wait
                // screen and going to billing.
                if (underTest.shouldShowOriginalBtn()) {
                    underTest.getWaitScreen().setCompatibilityModeCb(new CompatibilityDialogListener(underTest));
                    underTest.getWaitScreen().setChooseResolutionViewListener(new ResolutionSelectListener(underTest, selectedRate));
                    underTest.getWaitScreen().show(true);
                } else {
                    // The billing tag is CUSTOM_RATE for a custom rate and fps_240 for every other
                    // rate.
                    if (((ChooseFrameRateView) underTest.binding.chooseFrameRateView).isCustomRateSelected()) {
                        underTest.startToBillingActivity("CUSTOM_RATE");
                    } else {
                        underTest.startToBillingActivity("fps_240");
                    }
                }
            }
                break;
        }

    }
}
