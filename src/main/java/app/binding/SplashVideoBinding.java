/*
 * Stores eight onboarding views handed over by its caller in public final fields; it neither finds
 * nor inflates anything itself.
 */
package app.binding;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weltetec.garlator.view.CustomScrollViewPager;
import com.weltetec.garlator.view.GradientTextView;

/**
 * Holds the views of the onboarding pager layout (view_splash_video_display).
 */
public final class SplashVideoBinding {
  @NonNull
  public final RelativeLayout root;
  public final RelativeLayout nextButton;
  public final TextView nextText;
  public final LinearLayout pageFlagContainer;
  public final RelativeLayout startButton;
  public final TextView contentText;
  public final GradientTextView titleText;
  public final CustomScrollViewPager videoPager;

  /**
   * nextButton and startButton are both RelativeLayouts passed by position, so giving them in
   * swapped order compiles and binds each to the other's field.
   */
  public SplashVideoBinding(@NonNull RelativeLayout root, RelativeLayout nextButton, TextView nextText,
      LinearLayout pageFlagContainer, RelativeLayout startButton, TextView contentText,
      GradientTextView titleText, CustomScrollViewPager videoPager) {
    this.root = root;
    this.nextButton = nextButton;
    this.nextText = nextText;
    this.pageFlagContainer = pageFlagContainer;
    this.startButton = startButton;
    this.contentText = contentText;
    this.titleText = titleText;
    this.videoPager = videoPager;
  }
}
