package viewbinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

/**
 * Holds a one-button dialog's button and its text, told apart by kind: 6 for the content of the
 * error notice, 7 for the title of the unsupported video notice.
 */
public final class SimpleDialogBinding {
  public final int kind;

  @NonNull
  public final RelativeLayout rootView;

  public final View first;
  public final View third;

  public SimpleDialogBinding(@NonNull RelativeLayout rootView, View first, View third, int kind) {
    this.kind = kind;
    this.rootView = rootView;
    this.first = first;
    this.third = third;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
