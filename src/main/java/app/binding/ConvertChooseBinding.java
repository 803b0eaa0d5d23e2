/*
 * Stores the dialog's seven views plus a kind tag exactly as passed. getRoot returns rootView, and
 * rootLayout is kept as a separate field.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Views of dialog_convert_video_choose (kind 4): process now, trim first, the estimated time and
 * the title. The root also takes the taps outside the panel.
 */
public final class ConvertChooseBinding {
  /**
   * kind is recorded without validation, and nothing in this class reads it.
   */
  public final int kind;

  @NonNull
  public final RelativeLayout rootView;

  public final TextView processNowButton;
  /**
   * trimFirstButton is typed as a plain View, so callers must cast it to use anything beyond View
   * methods. trimFirstLayout is a separate FrameLayout field.
   */
  public final View trimFirstButton;
  public final ConstraintLayout titleLayout;
  public final RelativeLayout rootLayout;
  public final FrameLayout trimFirstLayout;
  public final TextView estimatedTimeView;
  public final TextView titleView;

  public ConvertChooseBinding(@NonNull RelativeLayout rootView, TextView processNowButton, View trimFirstButton,
      ConstraintLayout titleLayout, RelativeLayout rootLayout, FrameLayout trimFirstLayout,
      TextView estimatedTimeView, TextView titleView, int kind) {
    this.kind = kind;
    this.rootView = rootView;
    this.processNowButton = processNowButton;
    this.trimFirstButton = trimFirstButton;
    this.titleLayout = titleLayout;
    this.rootLayout = rootLayout;
    this.trimFirstLayout = trimFirstLayout;
    this.estimatedTimeView = estimatedTimeView;
    this.titleView = titleView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
