/*
 * Gathers twenty views of the speed panel into public final fields set once by the constructor,
 * among them the custom curve, time remapping, time freeze, seek bar and audio option views. The
 * constructor copies each argument in order and does nothing else, so the view a field holds
 * depends only on what its caller passes.
 */
package app.binding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weltetec.garlator.activity.edit.speed.SpeedSeekBar;
import com.weltetec.garlator.activity.edit.speed.timeremapping.TimeRemappingView;
import com.weltetec.garlator.activity.edit.view.AudioOptionView;
import com.weltetec.garlator.view.PlayIconView;
import com.weltetec.garlator.view.TimeFreezeView;
import com.weltetec.garlator.view.curve.CubicSplineCurveView;

/**
 * Views of view_speed_adjust under the names that the speed panel's listeners use.
 */
public final class ViewSpeedAdjustBinding {
  @NonNull
  public final RelativeLayout rootView;

  public final AudioOptionView audioOptionView;

  // The curve's add/delete point button (beatBtn), with its icon and label
  public final RelativeLayout addDeletePointBtn;
  public final ImageView addDeletePointIcon;
  public final TextView addDeletePointText;

  public final RelativeLayout curveResetBtn;

  // The optical flow entry (curveIconFlowIV and textSmoothTV) that opens the advanced settings
  public final ImageView doneBtn;
  public final TextView doneText;

  public final CubicSplineCurveView curveView;
  public final PlayIconView playIcon;
  /**
   * Six fields here and above are ImageViews, so a caller that swaps two of them still compiles
   * and the field name no longer matches the view it holds.
   */
  public final ImageView tipNotShowBtn;
  public final FrameLayout flAdvancedSettingTip;
  public final LinearLayout thumbContainer;
  public final ImageView ivSpeedTip;
  public final ImageView ofSwitch;
  public final ImageView ivCurveSwitch;
  public final TimeRemappingView timeRemappingView;
  public final RecyclerView presetRecyclerView;
  public final SpeedSeekBar speedSeekBar;
  public final TimeFreezeView timeFreezeView;

  /**
   * The twenty positional arguments map one to one onto the fields in declaration order. Adding a
   * view means changing the field list, this signature and every caller together.
   */
  public ViewSpeedAdjustBinding(@NonNull RelativeLayout rootView, AudioOptionView audioOptionView,
      RelativeLayout addDeletePointBtn, ImageView addDeletePointIcon, TextView addDeletePointText,
      RelativeLayout curveResetBtn, ImageView doneBtn, TextView doneText, CubicSplineCurveView curveView,
      PlayIconView playIcon, ImageView tipNotShowBtn, FrameLayout flAdvancedSettingTip,
      LinearLayout thumbContainer, ImageView ivSpeedTip, ImageView ofSwitch, ImageView ivCurveSwitch,
      TimeRemappingView timeRemappingView, RecyclerView presetRecyclerView, SpeedSeekBar speedSeekBar,
      TimeFreezeView timeFreezeView) {
    // These are plain assignments: no listener, adapter or visibility is set, so each view keeps
    // whatever state the caller gave it.
    this.rootView = rootView;
    this.audioOptionView = audioOptionView;
    this.addDeletePointBtn = addDeletePointBtn;
    this.addDeletePointIcon = addDeletePointIcon;
    this.addDeletePointText = addDeletePointText;
    this.curveResetBtn = curveResetBtn;
    this.doneBtn = doneBtn;
    this.doneText = doneText;
    this.curveView = curveView;
    this.playIcon = playIcon;
    this.tipNotShowBtn = tipNotShowBtn;
    this.flAdvancedSettingTip = flAdvancedSettingTip;
    this.thumbContainer = thumbContainer;
    this.ivSpeedTip = ivSpeedTip;
    this.ofSwitch = ofSwitch;
    this.ivCurveSwitch = ivCurveSwitch;
    this.timeRemappingView = timeRemappingView;
    this.presetRecyclerView = presetRecyclerView;
    this.speedSeekBar = speedSeekBar;
    this.timeFreezeView = timeFreezeView;
  }
}
