/*
 * Holds one layout's root and four child views under neutral names, set by one of five
 * constructors that accept different view classes for the same slots. The int kind goes with the
 * holder: two constructors fix it at 7 and 4, and the other three take it from the caller.
 */
package app.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder {
  /**
   * Three constructors accept any int here, so a value of 7 or 4 does not by itself show which
   * constructor ran. Callers must keep the values they pass distinct if they branch on kind.
   */
  public final int kind;

  public final RelativeLayout root;

  public final View firstView;

  public final View secondView;

  public final View thirdView;

  public final View fourthView;

  /**
   * Sets kind to 7. Here secondView is a RecyclerView, so list calls on it need a cast.
   */
  public ItemViewHolder(
      RelativeLayout root,
      RelativeLayout firstView,
      TextView thirdView,
      TextView fourthView,
      RecyclerView secondView) {
    this.kind = 7;
    this.root = root;
    this.firstView = firstView;
    this.thirdView = thirdView;
    this.fourthView = fourthView;
    this.secondView = secondView;
  }

  public ItemViewHolder(
      RelativeLayout root,
      ImageView thirdView,
      ImageView firstView,
      TextView secondView,
      TextView fourthView) {
    this.kind = 4;
    this.root = root;
    this.thirdView = thirdView;
    this.firstView = firstView;
    this.secondView = secondView;
    this.fourthView = fourthView;
  }

  public ItemViewHolder(
      RelativeLayout root,
      ViewGroup secondView,
      View thirdView,
      RelativeLayout firstView,
      View fourthView,
      int kind) {
    this.kind = kind;
    this.root = root;
    this.secondView = secondView;
    this.thirdView = thirdView;
    this.firstView = firstView;
    this.fourthView = fourthView;
  }

  public ItemViewHolder(
      RelativeLayout root,
      View firstView,
      View secondView,
      View thirdView,
      TextView fourthView,
      int kind) {
    this.kind = kind;
    this.root = root;
    this.firstView = firstView;
    this.secondView = secondView;
    this.thirdView = thirdView;
    this.fourthView = fourthView;
  }

  public ItemViewHolder(
      RelativeLayout root,
      ImageView thirdView,
      View secondView,
      RelativeLayout firstView,
      View fourthView,
      int kind) {
    this.kind = kind;
    this.root = root;
    this.thirdView = thirdView;
    this.secondView = secondView;
    this.firstView = firstView;
    this.fourthView = fourthView;
  }

  /**
   * Every case returns root, so kind has no effect on the result.
   */
  public RelativeLayout getRoot() {
    switch (kind) {
      case 0:
        return root;
      case 1:
        return root;
      case 2:
        return root;
      default:
        return root;
    }
  }
}
