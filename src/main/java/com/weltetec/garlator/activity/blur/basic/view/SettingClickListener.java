/*
 * Handles taps on the seven option buttons of BasicBlurSettingView. A repeated tap is dropped;
 * otherwise the button is identified by id, and only a value different from the current config
 * goes on. That value is written into the session under currentId, the activity is told through
 * the callback, and then the button highlights are redrawn. Type clicks mute or unmute the
 * activity's player, direction clicks enable or disable it, and mode clicks call applyMode. The
 * two fade modes also queue a range runnable on the player's render pipeline. setData must have
 * run first, and a non-null callback must be a BlurSettingCallback.
 */
package com.weltetec.garlator.activity.blur.basic.view;

import android.view.View;

import com.weltetec.garlator.activity.blur.basic.BasicBlurActivity;
import com.weltetec.garlator.entity.basicblur.BasicBlurConfig;
import com.weltetec.garlator.entity.basicblur.BasicBlurOptionType;

import app.clicks.AppUtils;

import app.blur2.AudioController;

import blur.BlurSettingCallback;
import blur.BasicBlurSession;
import blur.RangeSeekApplyRunnable;
import blur.RangeSeekPostRunnable;

public final class SettingClickListener implements View.OnClickListener {
    public final BasicBlurSettingView settingView;

    public SettingClickListener(BasicBlurSettingView view) {
        this.settingView = view;
    }

    @Override
    public void onClick(View v) {
        // A tap that AppUtils reports as repeated is ignored entirely: nothing in the session, the
        // activity or the highlights changes.
        if (AppUtils.isRepeatedClick()) {
            return;
        }

        // Each branch compares this id with one button in the binding; an id matching none of the
        // seven falls through every branch and does nothing.
        int id = v.getId();
        if (id == settingView.binding.typeMaxBtn.getId()) {
            BasicBlurConfig config = settingView.blurController.getCurrentConfig();
            String value = config.getDiscreteParameter(BasicBlurOptionType.type);
            // The literal-first equals also treats a null stored value as different, so the value
            // is written; tapping the option that is already selected skips the write, the
            // callback and the redraw.
            if (!"max".equals(value)) {
                // The session is updated before the activity and the highlights, so anything they
                // read from the session already sees the new value.
                settingView.blurController.setDiscreteParam(
                        settingView.blurController.currentId,
                        BasicBlurOptionType.type,
                        "max"
                );
                BasicBlurSettingView.Callback callback = settingView.callback;
                if (callback != null) {
                    // Player steps run only when the activity holds a player; with a null player
                    // the session and highlights still change.
                    AudioController controller = ((BlurSettingCallback) callback).activity.player;
                    if (controller != null) {
                        controller.setMuted(true);
                    }
                }

                // Redrawn last and only after a real change, so the highlight always reflects what
                // was just stored.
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
                    AudioController controller = ((BlurSettingCallback) callback).activity.player;
                    if (controller != null) {
                        // Choosing min reverses the max branch by unmuting the same player.
                        controller.setMuted(false);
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
                    AudioController controller = ((BlurSettingCallback) callback).activity.player;
                    if (controller != null) {
                        // Horizontal enables the player here, and the vertical branch below
                        // disables it.
                        controller.setEnabled(true);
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
                    AudioController controller = ((BlurSettingCallback) callback).activity.player;
                    if (controller != null) {
                        controller.setEnabled(false);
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
                // Unlike the other branches, even calls applyMode without checking for a player,
                // because it queues no pipeline work.
                if (callback != null) {
                    ((BlurSettingCallback) callback).activity.applyMode("even");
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
                    // applyMode runs before the range runnable is queued, and the queueing happens
                    // only when a player exists.
                    blurCallback.activity.applyMode("fadein");
                    BasicBlurActivity activity = blurCallback.activity;
                    AudioController controller = activity.player;
                    if (controller != null) {
                        // The time range is read from the activity's cutConfig session, not from
                        // settingView.blurController.
                        BasicBlurSession session = activity.cutConfig;
                        long startTime = session.currentTime;
                        long curTime = session.startTime;
                        // Fade in plays from the trim start (currentTime) to the fade point (startTime).
                        controller.pipeline.executeOnRender(new RangeSeekApplyRunnable(blurCallback, startTime, curTime, 0), true);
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
                    // Mirrors the fade-in branch but queues a RangeSeekPostRunnable over a
                    // different span of the same session.
                    blurCallback.activity.applyMode("fadeout");
                    BasicBlurActivity activity = blurCallback.activity;
                    AudioController controller = activity.player;
                    if (controller != null) {
                        BasicBlurSession session = activity.cutConfig;
                        long curTime = session.startTime;
                        long endTime = session.totalTime;
                        // Fade out plays from the fade point (startTime) to the trim end (totalTime).
                        controller.pipeline.executeOnRender(new RangeSeekPostRunnable(blurCallback, curTime, endTime, 0), true);
                    }
                }

                BasicBlurSettingView.updateModeSelection(settingView, "fadeout");
            }
        }
    }
}
