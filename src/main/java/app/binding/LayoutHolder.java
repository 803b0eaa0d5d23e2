package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Views of the compatibility mode confirmation; the one-argument form holds none, so any two of
 * those behave the same.
 */
public final class LayoutHolder {
  public RelativeLayout rootView;
  public TextView cancelButton;
  public ConstraintLayout titleLayout;
  // The root again, which takes the taps outside the panel
  public RelativeLayout backgroundLayout;
  public TextView titleView;
  public FrameLayout yesButton;

  public LayoutHolder(RelativeLayout layout) {
  }

  public LayoutHolder(RelativeLayout rootView, TextView cancelButton, ConstraintLayout titleLayout,
      RelativeLayout backgroundLayout, TextView titleView, FrameLayout yesButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.titleLayout = titleLayout;
    this.backgroundLayout = backgroundLayout;
    this.titleView = titleView;
    this.yesButton = yesButton;
  }

  public View getRoot() {
    return rootView;
  }
}
