package viewbinding;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * Holds two views of one of several small layouts, told apart by kind: a dialog's button and its
 * text, a guide's image and mask, or a clip item's frame and thumbnail. The root is a
 * RelativeLayout or a FrameLayout, depending on the layout.
 */
public final class SimpleDialogBinding {
  public final int kind;

  @NonNull
  public final ViewGroup rootView;

  public final View first;
  public final View third;

  public SimpleDialogBinding(@NonNull ViewGroup rootView, View first, View third, int kind) {
    this.kind = kind;
    this.rootView = rootView;
    this.first = first;
    this.third = third;
  }

  @NonNull
  public ViewGroup getRoot() {
    return rootView;
  }
}
