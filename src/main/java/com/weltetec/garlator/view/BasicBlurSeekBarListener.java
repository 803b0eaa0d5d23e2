/*
 * Turns user drags on a slider into a value in the slider view's min–max range and applies it to
 * one blur setting, chosen by which slider it came from. Intensity, brightness and angle values
 * are written to the blur controller for its current id. The same value is also normalized and
 * sent to the activity's player as strength, speed or volume. Changes not made by the user are
 * ignored, and touch start and stop do nothing.
 */
package com.weltetec.garlator.view;

import android.widget.SeekBar;

import com.weltetec.garlator.activity.blur.basic.view.BasicBlurSettingView;
import com.weltetec.garlator.activity.blur.basic.view.SeekBarListener;
import com.weltetec.garlator.entity.basicblur.BasicBlurOptionType;

import blur.BasicBlurSession;
import blur.BlurSettingCallback;
import app.blur2.AudioController;

public final class BasicBlurSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final SlipValueSeekBarView slipView;

    public BasicBlurSeekBarListener(SlipValueSeekBarView slipView) {
        this.slipView = slipView;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic progress updates return here, so setting the bar from code never writes
        // back into the blur settings or the player.
        if (!fromUser) {
            return;
        }
        int min = 0;
        int max = slipView.binding.seekBar.getMax();
        if (slipView.valueListener != null) {
            float realMin = slipView.minValue;
            float realMax = slipView.maxValue;
            float span = realMax - realMin;
            // Maps progress linearly onto the view's real range, clamped to 0..1; e.g. progress 50
            // of max 100 with minValue 0 and maxValue 2 gives ratio 0.5 and value 1.0.
            float ratio = (float) (progress - min) / (max - min);
            ratio = Math.max(ratio, 0f);
            ratio = Math.min(ratio, 1f);
            float value = realMin + span * ratio;
            // valueListener must be a SeekBarListener, or this cast throws.
            SeekBarListener listener = (SeekBarListener) slipView.valueListener;
            // The slider is matched by comparing view ids with the setting view's three sliders;
            // the first match handles the value and returns.
            if (slipView.getId() == listener.settingView.binding.intensitySbView.getId()) {
                //虚化强度调节
                listener.settingView.blurController.setContinuousParam(listener.settingView.blurController.currentId, BasicBlurOptionType.intensity, value);

                BasicBlurSettingView.Callback callback = listener.settingView.callback;
                if (callback != null) {
                    // The callback must be a BlurSettingCallback; the player is looked up through
                    // its activity on every change, and a null player skips only the audio update.
                    AudioController audioController = ((BlurSettingCallback) callback).activity.player;
                    if (audioController != null) {
                        // normalizeParam uses the activity's cut config id, not the blur
                        // controller's current id used for setContinuousParam above.
                        audioController.setStrength(BasicBlurSession.normalizeParam(((BlurSettingCallback) callback).activity.cutConfig.currentId, BasicBlurOptionType.intensity, value));
                    }
                }
                return;
            }

            if (slipView.getId() == listener.settingView.binding.brightnessSbView.getId()) {
                //亮度调节
                listener.settingView.blurController.setContinuousParam(listener.settingView.blurController.currentId, BasicBlurOptionType.brightness, value);

                BasicBlurSettingView.Callback callback = listener.settingView.callback;
                if (callback != null) {
                    AudioController audioController = ((BlurSettingCallback) callback).activity.player;
                    if (audioController != null) {
                        audioController.setSpeed(BasicBlurSession.normalizeParam(((BlurSettingCallback) callback).activity.cutConfig.currentId, BasicBlurOptionType.brightness, value));
                    }
                }
                return;
            }

            if (slipView.getId() == listener.settingView.binding.angleSbView.getId()) {
                //角度调节
                listener.settingView.blurController.setContinuousParam(listener.settingView.blurController.currentId, BasicBlurOptionType.angle, value);

                BasicBlurSettingView.Callback callback = listener.settingView.callback;

                if (callback != null) {
                    AudioController audioController = ((BlurSettingCallback) callback).activity.player;
                    if (audioController != null) {
                        audioController.setVolume(BasicBlurSession.normalizeParam(((BlurSettingCallback) callback).activity.cutConfig.currentId, BasicBlurOptionType.angle, value));
                    }
                }

            }
        }

    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

}
