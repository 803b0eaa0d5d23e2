/*
 * Holds the views of one editing screen in three layout shapes, each made by a thirteen-argument
 * constructor that fixes variant at 1, 0 or 2. The back and done buttons, the three labels and the
 * bottom bar keep one type throughout; the other fields vary by shape and are typed as View,
 * ViewGroup or Object. Code that needs a concrete class must switch on variant first, and getRoot
 * returns root in every case.
 */
package app.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.weltetec.garlator.compatibility.activity.edit.speed.CMSpeedSeekBar;
import com.weltetec.garlator.compatibility.view.curve.CMCubicSplineCurveView;
import com.weltetec.garlator.view.CustomScrollViewPager;

public final class SpeedEditBinding {
   // Identifies which layout this binding was created for.
   public final int variant;
   public final RelativeLayout root;
   public final ImageView backButton;
   /**
    * CustomScrollViewPager in variant 1, ConstraintLayout in variant 0, RelativeLayout in variant
    * 2.
    */
   public final ViewGroup sliderContainer;
   public final ImageView doneButton;
   public final TextView titleLabel;
   /**
    * Declared as Object because variant 0 stores a ConstraintLayout here, variant 1 a LinearLayout
    * and variant 2 a LayoutHolder2 (the speed view's bottom column). Cast by variant.
    */
   public final Object sliderHolder;
   /**
    * LinearLayout in variant 1, ConstraintLayout in variant 0, RecyclerView in variant 2.
    */
   public final ViewGroup panelContainer;
   public final TextView valueLabel;
   public final TextView unitLabel;
   /**
    * headerView and footerView are TextViews in variants 0 and 1; in variant 2 they hold a
    * CMCubicSplineCurveView and a CMSpeedSeekBar.
    */
   public final View headerView;
   public final View footerView;
   /**
    * TextView in variant 1, ImageView in variants 0 and 2.
    */
   public final View separator;
   public final RelativeLayout bottomBar;

   /**
    * Variant 1, the only constructor taking a CustomScrollViewPager; valueLabel is assigned last,
    * which has no effect on the result because every final field is set before the constructor
    * returns.
    */
   public SpeedEditBinding(RelativeLayout root, ImageView backButton, CustomScrollViewPager sliderContainer, ImageView doneButton, TextView titleLabel, TextView valueLabel, LinearLayout sliderHolder, LinearLayout panelContainer, TextView unitLabel, TextView headerView, TextView footerView, TextView separator, RelativeLayout bottomBar) {
      this.variant = 1;
      this.root = root;
      this.backButton = backButton;
      this.sliderContainer = sliderContainer;
      this.doneButton = doneButton;
      this.titleLabel = titleLabel;
      this.sliderHolder = sliderHolder;
      this.panelContainer = panelContainer;
      this.unitLabel = unitLabel;
      this.headerView = headerView;
      this.footerView = footerView;
      this.separator = separator;
      this.bottomBar = bottomBar;
      this.valueLabel = valueLabel;
   }

   /**
    * Variant 0, picked by its ConstraintLayout parameters; with three of them in one call, a
    * swapped sliderContainer, sliderHolder or panelContainer still compiles.
    */
   public SpeedEditBinding(RelativeLayout root, TextView titleLabel, ConstraintLayout sliderContainer, ConstraintLayout sliderHolder, TextView valueLabel, ImageView backButton, TextView unitLabel, ConstraintLayout panelContainer, RelativeLayout bottomBar, TextView headerView, ImageView doneButton, ImageView separator, TextView footerView) {
      this.variant = 0;
      this.root = root;
      this.titleLabel = titleLabel;
      this.sliderContainer = sliderContainer;
      this.sliderHolder = sliderHolder;
      this.valueLabel = valueLabel;
      this.backButton = backButton;
      this.unitLabel = unitLabel;
      this.panelContainer = panelContainer;
      this.bottomBar = bottomBar;
      this.headerView = headerView;
      this.doneButton = doneButton;
      this.separator = separator;
      this.footerView = footerView;
   }

   /**
    * Variant 2, picked by its curve view, speed seek bar, LayoutHolder2 and RecyclerView
    * parameters.
    */
   public SpeedEditBinding(RelativeLayout root, RelativeLayout bottomBar, ImageView backButton, ImageView doneButton, CMCubicSplineCurveView headerView, CMSpeedSeekBar footerView, RelativeLayout sliderContainer, ImageView separator, LayoutHolder2 sliderHolder, RecyclerView panelContainer, TextView titleLabel, TextView valueLabel, TextView unitLabel) {
      this.variant = 2;
      this.root = root;
      this.bottomBar = bottomBar;
      this.backButton = backButton;
      this.doneButton = doneButton;
      this.headerView = headerView;
      this.footerView = footerView;
      this.sliderContainer = sliderContainer;
      this.separator = separator;
      this.sliderHolder = sliderHolder;
      this.panelContainer = panelContainer;
      this.titleLabel = titleLabel;
      this.valueLabel = valueLabel;
      this.unitLabel = unitLabel;
   }

   /**
    * Both branches return root.
    */
   public final RelativeLayout getRoot() {
      switch (this.variant) {
         case 0:
            return this.root;
         default:
            return this.root;
      }
   }
}
