package app.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Views of dialog_style1: the title, the message and two buttons with their labels, in the order
 * that MessageDialog fills them (title, message, first label, second label).
 */
public final class LayoutHolder2 {
  @NonNull
  public final RelativeLayout rootView;

  public final View firstButton;
  public final View secondButton;
  public final View firstTextView;
  public final View secondTextView;
  public final View thirdTextView;
  public final View fourthTextView;

  public LayoutHolder2(@NonNull RelativeLayout rootView, TextView secondTextView, RelativeLayout firstButton,
      TextView firstTextView, TextView thirdTextView, TextView fourthTextView, RelativeLayout secondButton) {
    this.rootView = rootView;
    this.secondTextView = secondTextView;
    this.firstButton = firstButton;
    this.firstTextView = firstTextView;
    this.thirdTextView = thirdTextView;
    this.fourthTextView = fourthTextView;
    this.secondButton = secondButton;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
