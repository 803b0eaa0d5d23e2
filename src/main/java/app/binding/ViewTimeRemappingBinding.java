/*
 * Keeps ten views of the time remapping editor in public final fields set once by the constructor,
 * with no root view among them.
 */
package app.binding;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltetec.garlator.activity.edit.speed.timeremapping.AudioWavView;
import com.weltetec.garlator.activity.edit.speed.timeremapping.KeyFrameView;
import com.weltetec.garlator.activity.edit.speed.timeremapping.TimeReMappingCurveView;

/**
 * Views of view_time_remapping.
 */
public final class ViewTimeRemappingBinding {
  /**
   * No field or parameter carries a null annotation, and the constructor accepts and stores null
   * for any of them.
   */
  public final AudioWavView audioWavView;
  public final ImageView btnAudioMask;
  public final ImageView btnMusicExpand;
  public final ImageView btnVideoKeyFrame;
  public final KeyFrameView keyFrameView;
  public final RelativeLayout rlCurve;
  public final RecyclerView rvPresetCurve;
  public final TimeReMappingCurveView timeRemappingCurveView;
  public final TextView tvTimeRemappingTip;
  public final TextView tvXYTip;

  /**
   * Three ImageView buttons come in a row (btnAudioMask, btnMusicExpand, btnVideoKeyFrame) and two
   * TextViews come last. The call must follow this order, or the wrong view lands in a field of
   * the same type.
   */
  public ViewTimeRemappingBinding(AudioWavView audioWavView, ImageView btnAudioMask, ImageView btnMusicExpand,
      ImageView btnVideoKeyFrame, KeyFrameView keyFrameView, RelativeLayout rlCurve, RecyclerView rvPresetCurve,
      TimeReMappingCurveView timeRemappingCurveView, TextView tvTimeRemappingTip, TextView tvXYTip) {
    this.audioWavView = audioWavView;
    this.btnAudioMask = btnAudioMask;
    this.btnMusicExpand = btnMusicExpand;
    this.btnVideoKeyFrame = btnVideoKeyFrame;
    this.keyFrameView = keyFrameView;
    this.rlCurve = rlCurve;
    this.rvPresetCurve = rvPresetCurve;
    this.timeRemappingCurveView = timeRemappingCurveView;
    this.tvTimeRemappingTip = tvTimeRemappingTip;
    this.tvXYTip = tvXYTip;
  }
}
