/*
 * Keeps the page's views in final fields, filled once by the constructor, with getRoot giving the
 * root layout.
 */
package binding;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The views of the video share screen's third page (item_video_share_step_three).
 */
public final class StepThreeBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView contentText;

  /**
   * The feedback button is a RelativeLayout, so its click listener goes on this layout.
   */
  @NonNull
  public final RelativeLayout feedbackButton;

  /**
   * Despite its name, image is a ConstraintLayout, not an ImageView.
   */
  @NonNull
  public final ConstraintLayout image;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView titleText;

  /**
   * Every argument is marked non-null, but the constructor stores them as given without checking.
   */
  public StepThreeBinding(@NonNull RelativeLayout rootView, @NonNull TextView contentText,
      @NonNull RelativeLayout feedbackButton, @NonNull ConstraintLayout image,
      @NonNull TextView text, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.contentText = contentText;
    this.feedbackButton = feedbackButton;
    this.image = image;
    this.text = text;
    this.titleText = titleText;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
