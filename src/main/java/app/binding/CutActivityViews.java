package app.binding;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * Views of a template item, in the grid (root a ConstraintLayout) or on the preview page (root a
 * RelativeLayout). Each adapter reads the same views by its own names.
 */
public final class CutActivityViews {
  @NonNull
  public final ViewGroup rootView;

  // The root again, which takes the item's taps
  public final View root;
  public final View rootRL;
  public final View containerRL;
  public final View debugInfoLabel;
  public final View loadingView;
  public final View popularBadge;
  public final View proBadge;
  public final View proRL;
  public final View placeholderIV;
  public final View templateIV;
  public final View previewIV;
  public final View tryIV;
  // The image preview's names: the file name bar closes it, the add button confirms
  public final View previewAddBtn;
  public final View previewFileNameTV;
  public final View closeBtn;
  public final View confirmBtn;

  public CutActivityViews(@NonNull ViewGroup rootView, View containerRL, View debugInfoLabel, View loadingView,
      View popularBadge, View proBadge, View root, View templateIV, View tryIV) {
    this.rootView = rootView;
    this.containerRL = containerRL;
    this.debugInfoLabel = debugInfoLabel;
    this.loadingView = loadingView;
    this.popularBadge = popularBadge;
    this.proBadge = proBadge;
    this.proRL = proBadge;
    this.root = root;
    this.rootRL = root;
    this.templateIV = templateIV;
    this.placeholderIV = templateIV;
    this.tryIV = tryIV;
    this.previewIV = tryIV;
    this.previewAddBtn = debugInfoLabel;
    this.confirmBtn = debugInfoLabel;
    this.previewFileNameTV = popularBadge;
    this.closeBtn = popularBadge;
  }

  @NonNull
  public ViewGroup getRoot() {
    return rootView;
  }
}
