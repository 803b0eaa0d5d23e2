package com.weltetec.garlator.activity.blur.basic.view;

import android.view.View;

import com.weltetec.garlator.activity.blur.basic.BasicBlurActivity;
import com.weltetec.garlator.entity.basicblur.BasicBlurConfig;
import com.weltetec.garlator.entity.basicblur.BasicBlurOptionType;

import app.clicks.AppUtils;

import preview.PreviewController;

import blur.BlurSettingCallback;
import blur.BasicBlurSession;
import blur.RangeSeekApplyRunnable;
import blur.RangeSeekPostRunnable;

/**
 * Handles every option button of one settings view. The branch is picked by comparing the clicked
 * view's id with the binding's button ids.
 */
public final class SettingClickListener implements View.OnClickListener {
    public final BasicBlurSettingView settingView;

    public SettingClickListener(BasicBlurSettingView view) {
        this.settingView = view;
    }

    @Override
    public void onClick(View v) {
        // Drops clicks that AppUtils reports as repeated, so a quick double tap applies only once.
        if (AppUtils.isRepeatedClick()) {
            return;
        }

        int id = v.getId();
        if (id == settingView.binding.typeMaxBtn.getId()) {
            BasicBlurConfig config = settingView.blurController.getCurrentConfig();
            String value = config.getDiscreteParameter(BasicBlurOptionType.type);
            // Clicking the option already stored does nothing: no write, no preview call, no UI
            // change. The constant is the receiver, so a null stored value counts as different and
            // gets written.
            if (!"max".equals(value)) {
                // Writes under currentId, the blur last applied by applyBlurInfo.
                settingView.blurController.setDiscreteParam(
                        settingView.blurController.currentId,
                        BasicBlurOptionType.type,
                        "max"
                );
                BasicBlurSettingView.Callback callback = settingView.callback;
                if (callback != null) {
                    // The callback must be a BlurSettingCallback. Without a preview controller,
                    // only the stored config and the buttons change.
                    PreviewController controller = ((BlurSettingCallback) callback).activity.previewController;
                    if (controller != null) {
                        // true means "max" and false means "min". Direction follows the same
                        // pattern, with true for "horizontal".
                        controller.setTypeMax(true);
                    }
                }

                // The selection UI is updated last, after the stored value and the preview.
                BasicBlurSettingView.updateTypeSelection(settingView, "max");
            }
        } else if (id == settingView.binding.typeMinBtn.getId()) {
            BasicBlurConfig config = settingView.blurController.getCurrentConfig();
            String value = config.getDiscreteParameter(BasicBlurOptionType.type);
            if (!"min".equals(value)) {
                settingView.blurController.setDiscreteParam(
                        settingView.blurController.currentId,
                        BasicBlurOptionType.type,
                        "min"
                );
                BasicBlurSettingView.Callback callback = settingView.callback;
                if (callback != null) {
                    PreviewController controller = ((BlurSettingCallback) callback).activity.previewController;
                    if (controller != null) {
                        controller.setTypeMax(false);
                    }
                }

                BasicBlurSettingView.updateTypeSelection(settingView, "min");
            }
        } else if (id == settingView.binding.directionHorizontalBtn.getId()) {
            BasicBlurConfig config = settingView.blurController.getCurrentConfig();
            String value = config.getDiscreteParameter(BasicBlurOptionType.direction);
            if (!"horizontal".equals(value)) {
                settingView.blurController.setDiscreteParam(
                        settingView.blurController.currentId,
                        BasicBlurOptionType.direction,
                        "horizontal"
                );
                BasicBlurSettingView.Callback callback = settingView.callback;
                if (callback != null) {
                    PreviewController controller = ((BlurSettingCallback) callback).activity.previewController;
                    if (controller != null) {
                        controller.setDirectionHorizontal(true);
                    }
                }

                BasicBlurSettingView.updateDirectionSelection(settingView, "horizontal");
            }
        } else if (id == settingView.binding.directionVerticalBtn.getId()) {
            BasicBlurConfig config = settingView.blurController.getCurrentConfig();
            String value = config.getDiscreteParameter(BasicBlurOptionType.direction);
            if (!"vertical".equals(value)) {
                settingView.blurController.setDiscreteParam(
                        settingView.blurController.currentId,
                        BasicBlurOptionType.direction,
                        "vertical"
                );
                BasicBlurSettingView.Callback callback = settingView.callback;
                if (callback != null) {
                    PreviewController controller = ((BlurSettingCallback) callback).activity.previewController;
                    if (controller != null) {
                        controller.setDirectionHorizontal(false);
                    }
                }

                BasicBlurSettingView.updateDirectionSelection(settingView, "vertical");
            }
        } else if (id == settingView.binding.modeEvenBtn.getId()) {
            BasicBlurConfig config = settingView.blurController.getCurrentConfig();
            String value = config.getDiscreteParameter(BasicBlurOptionType.mode);
            if (!"even".equals(value)) {
                settingView.blurController.setDiscreteParam(
                        settingView.blurController.currentId,
                        BasicBlurOptionType.mode,
                        "even"
                );
                BasicBlurSettingView.Callback callback = settingView.callback;
                // "even" only notifies the activity. Unlike the fade modes, no range seek is
                // posted.
                if (callback != null) {
                    ((BlurSettingCallback) callback).activity.onModeChanged("even");
                }

                BasicBlurSettingView.updateModeSelection(settingView, "even");
            }
        } else if (id == settingView.binding.modeFadeinBtn.getId()) {
            BasicBlurConfig config = settingView.blurController.getCurrentConfig();
            String value = config.getDiscreteParameter(BasicBlurOptionType.mode);
            if (!"fadein".equals(value)) {
                settingView.blurController.setDiscreteParam(
                        settingView.blurController.currentId,
                        BasicBlurOptionType.mode,
                        "fadein"
                );
                BasicBlurSettingView.Callback callback = settingView.callback;
                if (callback != null) {
                    BlurSettingCallback blurCallback = (BlurSettingCallback) callback;
                    // The activity learns of the new mode before the seek is posted.
                    blurCallback.activity.onModeChanged("fadein");
                    BasicBlurActivity activity = blurCallback.activity;
                    PreviewController controller = activity.previewController;
                    if (controller != null) {
                        BasicBlurSession session = activity.blurSession;
                        long startTime = session.startTime;
                        long curTime = session.curTime;
                        // Fade in seeks over the session's start time to its current time.
                        controller.renderThread.post(new RangeSeekApplyRunnable(blurCallback, startTime, curTime, 0), true);
                    }
                }

                BasicBlurSettingView.updateModeSelection(settingView, "fadein");
            }
        } else if (id == settingView.binding.modeFadeoutBtn.getId()) {
            BasicBlurConfig config = settingView.blurController.getCurrentConfig();
            String value = config.getDiscreteParameter(BasicBlurOptionType.mode);
            if (!"fadeout".equals(value)) {
                settingView.blurController.setDiscreteParam(
                        settingView.blurController.currentId,
                        BasicBlurOptionType.mode,
                        "fadeout"
                );
                BasicBlurSettingView.Callback callback = settingView.callback;
                if (callback != null) {
                    BlurSettingCallback blurCallback = (BlurSettingCallback) callback;
                    blurCallback.activity.onModeChanged("fadeout");
                    BasicBlurActivity activity = blurCallback.activity;
                    PreviewController controller = activity.previewController;
                    if (controller != null) {
                        BasicBlurSession session = activity.blurSession;
                        long curTime = session.curTime;
                        long endTime = session.endTime;
                        // Fade out seeks over the session's current time to its end time.
                        controller.renderThread.post(new RangeSeekPostRunnable(blurCallback, curTime, endTime, 0), true);
                    }
                }

                BasicBlurSettingView.updateModeSelection(settingView, "fadeout");
            }
        }
    }
}
