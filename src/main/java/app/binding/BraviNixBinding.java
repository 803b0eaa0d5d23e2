package app.binding;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * Holds the two views of one of several small layouts, told apart by kind: 5 the full image
 * preview with its touch layer, 9 an image above a label, 10 a tab's underline and name. Each
 * caller reads the two views by the names its layout gives them.
 */
public final class BraviNixBinding {
  public final int kind;

  @NonNull
  public final ViewGroup rootView;

  public final View firstView;
  public final View secondView;

  // kind 9: the image and the label under it
  public final View primaryView;
  public final View secondaryView;

  // kind 5: the previewed image and the layer that takes its touches
  public final View imageView;
  public final View touchView;

  public BraviNixBinding(@NonNull ViewGroup rootView, View firstView, View secondView, int kind) {
    this.kind = kind;
    this.rootView = rootView;
    this.firstView = firstView;
    this.secondView = secondView;
    this.primaryView = firstView;
    this.secondaryView = secondView;
    this.imageView = firstView;
    this.touchView = secondView;
  }

  @NonNull
  public ViewGroup getRoot() {
    return rootView;
  }
}
