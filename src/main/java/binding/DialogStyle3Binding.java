/*
 * Holds the views of one dialog layout in final fields, set once by the constructor; getRoot
 * returns the root that the dialog shows.
 */
package binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Views of dialog_style3: the message and two buttons, each with its label.
 */
public final class DialogStyle3Binding {
  @NonNull
  public final RelativeLayout rootView;

  public final TextView content;
  /**
   * The buttons and their labels are typed only as View, so text or widget-specific calls on them
   * need a cast first.
   */
  public final View oneBtn;
  public final View tvOne;
  public final View tvTwo;
  public final View twoBtn;

  /**
   * Only rootView is marked non-null, and no argument is checked.
   */
  public DialogStyle3Binding(@NonNull RelativeLayout rootView, TextView content, View oneBtn, View tvOne, View tvTwo,
      View twoBtn) {
    this.rootView = rootView;
    this.content = content;
    this.oneBtn = oneBtn;
    this.tvOne = tvOne;
    this.tvTwo = tvTwo;
    this.twoBtn = twoBtn;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
