/*
 * Holds one layout's views in public final fields, filled by one of two constructors that take
 * different concrete view classes for the same roles. The int mode records which constructor ran:
 * 0 for the first and 1 for the second. It is the only way a caller can tell which concrete class
 * sits behind a field declared as View. getRoot returns the root layout in either mode.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.weltetec.garlator.view.GradientTextView;
import com.weltetec.garlator.view.SelectFileImportMethodView;

public final class ImportMethodHolder {
  /**
   * Fixed by the constructor and never changed. For example, a holder with mode 1 has a
   * SelectFileImportMethodView in importMethodView, and one with mode 0 has a GradientTextView.
   */
  public final int mode;

  public final RelativeLayout firstPanel;

  public final RelativeLayout secondPanel;

  public final RelativeLayout thirdPanel;

  public final RelativeLayout fourthPanel;

  public final TextView firstTitle;

  public final ImageView secondImage;

  public final View firstDivider;

  public final View secondDivider;

  public final RecyclerView listView;

  public final RelativeLayout fifthPanel;

  public final TextView thirdTitle;

  public final ImageView firstImage;

  public final TextView secondTitle;

  public final TextView fourthTitle;

  public final View thirdDivider;

  /**
   * Holds a ConstraintLayout when mode is 0 and a TextView when mode is 1. seventhDivider follows
   * the same split.
   */
  public final View sixthDivider;

  public final View fourthDivider;

  public final View seventhDivider;

  /**
   * Declared View because the two constructors pass unrelated classes, GradientTextView and
   * SelectFileImportMethodView. Cast it only after checking mode.
   */
  public final View importMethodView;

  public final RelativeLayout root;

  /**
   * Constructor for mode 0. Its divider slots take ImageViews, a FrameLayout and ConstraintLayouts
   * rather than plain Views.
   */
  public ImportMethodHolder(
      RelativeLayout root,
      RelativeLayout firstPanel,
      RelativeLayout secondPanel,
      RelativeLayout thirdPanel,
      ImageView firstImage,
      GradientTextView importMethodView,
      ImageView secondImage,
      ImageView firstDivider,
      ImageView secondDivider,
      ImageView thirdDivider,
      RelativeLayout fourthPanel,
      FrameLayout fourthDivider,
      RelativeLayout fifthPanel,
      TextView firstTitle,
      TextView secondTitle,
      RecyclerView listView,
      TextView thirdTitle,
      TextView fourthTitle,
      ConstraintLayout sixthDivider,
      ConstraintLayout seventhDivider) {
    this.mode = 0;
    this.root = root;
    this.firstPanel = firstPanel;
    this.secondPanel = secondPanel;
    this.thirdPanel = thirdPanel;
    this.firstImage = firstImage;
    this.importMethodView = importMethodView;
    this.secondImage = secondImage;
    this.firstDivider = firstDivider;
    this.secondDivider = secondDivider;
    this.thirdDivider = thirdDivider;
    this.fourthPanel = fourthPanel;
    this.fourthDivider = fourthDivider;
    this.fifthPanel = fifthPanel;
    this.firstTitle = firstTitle;
    this.secondTitle = secondTitle;
    this.listView = listView;
    this.thirdTitle = thirdTitle;
    this.fourthTitle = fourthTitle;
    this.sixthDivider = sixthDivider;
    this.seventhDivider = seventhDivider;
  }

  /**
   * Constructor for mode 1. Its argument order differs from the first constructor's, with the
   * images and the list before the panels, so argument lists cannot be copied between the two.
   */
  public ImportMethodHolder(
      RelativeLayout root,
      ImageView firstImage,
      ImageView secondImage,
      RecyclerView listView,
      View firstDivider,
      RelativeLayout firstPanel,
      TextView firstTitle,
      View secondDivider,
      RelativeLayout secondPanel,
      TextView secondTitle,
      View thirdDivider,
      RelativeLayout thirdPanel,
      TextView thirdTitle,
      SelectFileImportMethodView importMethodView,
      View fourthDivider,
      RelativeLayout fourthPanel,
      TextView fourthTitle,
      RelativeLayout fifthPanel,
      TextView sixthDivider,
      TextView seventhDivider) {
    this.mode = 1;
    this.root = root;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.listView = listView;
    this.firstDivider = firstDivider;
    this.firstPanel = firstPanel;
    this.firstTitle = firstTitle;
    this.secondDivider = secondDivider;
    this.secondPanel = secondPanel;
    this.secondTitle = secondTitle;
    this.thirdDivider = thirdDivider;
    this.thirdPanel = thirdPanel;
    this.thirdTitle = thirdTitle;
    this.importMethodView = importMethodView;
    this.fourthDivider = fourthDivider;
    this.fourthPanel = fourthPanel;
    this.fourthTitle = fourthTitle;
    this.fifthPanel = fifthPanel;
    this.sixthDivider = sixthDivider;
    this.seventhDivider = seventhDivider;
  }

  /**
   * Both branches return root, so the result is the same whatever mode holds.
   */
  public RelativeLayout getRoot() {
    switch (mode) {
      case 0:
        return root;
      default:
        return root;
    }
  }
}
