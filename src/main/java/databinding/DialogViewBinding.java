package databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

/**
 * Views of a progress dialog, told apart by kind; kind 2 is the video cache dialog with its cancel
 * button, please-wait text, progress bar and title.
 */
public final class DialogViewBinding {
  public final int kind;

  @NonNull
  public final RelativeLayout rootView;

  public final View second;
  public final View third;
  public final View fourth;
  public final View fifth;

  public DialogViewBinding(@NonNull RelativeLayout rootView, View second, View third, View fourth, View fifth,
      int kind) {
    this.kind = kind;
    this.rootView = rootView;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
    this.fifth = fifth;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
