/*
 * Handles the speed adjust panel's clicks, with kind choosing the behaviour: 0 confirms via the
 * done controls, 1 resets the curve or adds and removes a curve point, 2 forwards a play button
 * click, 3 opens the time remapping tutorial and any other value flips the advanced-setting tip
 * preference. Each branch reads the panel through the view field and reports back through its
 * touch callback, its bindings or the key-value store.
 */
package app.speed;

import android.content.Intent;
import android.view.View;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.edit.speed.SpeedAdjustActivity;
import com.weltetec.garlator.activity.edit.speed.SpeedAdjustView;
import com.weltetec.garlator.activity.edit.speed.timeremapping.TimeReMappingTutorialActivity;
import com.weltetec.garlator.config.solrinix.SpeedCurveConfig;
import com.weltetec.garlator.entity.speed.SpeedParam;

import app.thumb.KvStore;
import app.clicks.AppUtils;

public final class SpeedAdjustViewClickListener implements View.OnClickListener {

    public final  int kind;
    public final  SpeedAdjustView view;

    public SpeedAdjustViewClickListener(SpeedAdjustView speedAdjustView, int i) {
        this.kind = i;
        this.view = speedAdjustView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The clicked view parameter shadows the field, so the panel is always reached as
        // this.view.
        switch (kind) {
            case 0: {
                SpeedAdjustView adjustView = this.view;
                int id = view.getId();
                if (id == adjustView.binding.doneBtn.getId() || id == adjustView.binding.doneText.getId()) {
                    SpeedAdjustView.SpeedTouchCallback callback = adjustView.touchCallback;
                    // The touch callback is assumed to be the activity's curve listener; another
                    // implementation fails the cast.
                    if (callback != null) {
                        ((SpeedAdjustActivity.CurveTouchListener) callback).onShowAdvancedSetting();
                    }
                }
                return;
            }
            case 1: {
                SpeedAdjustView adjustView = this.view;
                int id = view.getId();
                if (id == adjustView.binding.curveResetBtn.getId()) {
                    // Only reset when the curve differs from its default nodes
                    if (!SpeedCurveConfig.isDefNodes(adjustView.speedParam.getCurNodes(), adjustView.speedParam.curveType)) {
                        // The reset is built on a copy of the current parameter and handed to
                        // updateSpeedParam; the curve view and speed text are refreshed only after
                        // that call.
                        SpeedParam param = new SpeedParam(adjustView.speedParam);
                        param.resetNodes(SpeedCurveConfig.getConfigById(param.curveType).nodes);
                        adjustView.updateSpeedParam(param, true);
                        adjustView.binding.curveView.setNodes(adjustView.speedParam.getCurNodes());
                        adjustView.updateSpeedText();
                        AppUtils.logEvent("cn_core data", "\u901f\u5ea6\u8c03\u8282_\u66f2\u7ebf\u53d8\u901f_\u590d\u539f");
                    }
                } else if (id == adjustView.binding.addDeletePointBtn.getId()) {
                    // The button's selected state decides the action: selected removes the chosen
                    // node and clears the selection, otherwise a node is added at the current
                    // progress and the button, icon and text all become selected together.
                    boolean selected = adjustView.binding.addDeletePointBtn.isSelected();
                    // Any exception is swallowed; when the node call throws, the following state
                    // changes are skipped, so the button, icon and label keep their previous
                    // state.
                    try {
                        if (selected) {
                            adjustView.binding.curveView.removeSelectedNode();
                            adjustView.binding.addDeletePointIcon.setSelected(false);
                            adjustView.binding.addDeletePointText.setSelected(false);
                            adjustView.binding.addDeletePointText.setText(adjustView.getContext()
                                    .getString(R.string.panel_top_add_delete_speed_curve_point_btn_default_text));
                            adjustView.binding.addDeletePointBtn.setSelected(false);
                        } else {
                            adjustView.binding.curveView.addNodeAtProgress();
                            adjustView.binding.addDeletePointIcon.setSelected(true);
                            adjustView.binding.addDeletePointText.setSelected(true);
                            adjustView.binding.addDeletePointText.setText(adjustView.getContext()
                                    .getString(R.string.panel_top_add_delete_speed_curve_point_btn_select_text));
                            adjustView.binding.addDeletePointBtn.setSelected(true);
                        }
                    } catch (Exception e) {}
                }
                return;
            }
            case 2: {
                SpeedAdjustView adjustView = this.view;
                SpeedAdjustView.SpeedTouchCallback callback = adjustView.touchCallback;
                if (callback != null) {
                    ((SpeedAdjustActivity.CurveTouchListener) callback).onPlayBtnClick(adjustView.binding.playIcon, false);
                }
                return;
            }
            case 3: {
                View adjustView = this.view;
                // The activity is started from the panel's own context.
                Intent intent = new Intent(adjustView.getContext(), TimeReMappingTutorialActivity.class);
                adjustView.getContext().startActivity(intent);
                AppUtils.logEvent("cn_core data", "\u91cd\u6620\u5c04_\u6559\u7a0b\u8fdb\u5165");
                return;
            }
            default: {
                SpeedAdjustView adjustView = this.view;
                // notShow is the new selected state: selecting hides the tip at once, deselecting
                // leaves it visible, and either way the new value is persisted under the tip key.
                boolean notShow = !adjustView.binding.tipNotShowBtn.isSelected();
                adjustView.binding.tipNotShowBtn.setSelected(notShow);
                if (notShow) {
                    adjustView.binding.flAdvancedSettingTip.setVisibility(View.GONE);
                }
                KvStore.getInstance().putBoolean("KEY_ADVANCED_SETTING_TIP_NOT_SHOW", notShow);
                return;
            }
        }
    }
}
