/*
 * Holds the views of the advanced blur screen as final fields, one for each constructor argument.
 * The constructor only stores references: it inflates nothing, looks nothing up and checks
 * nothing. Whoever builds it must therefore already have found each view in the inflated layout.
 */
package app.binding;

import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetec.garlator.view.ChooseIntensitySeekBarView;
import com.weltetec.garlator.view.PlayIconView;

/**
 * Views of the advanced blur screen (activity_adavnced_blur): the preview surface and its
 * container, the mode switch with its two icons and tips, the intensity bar and the process button.
 */
public final class ActivityAdavncedBlurBinding {
   public final RelativeLayout root;
   public final RelativeLayout bottomColumnRL;
   public final TextView bottomTipTV;
   public final TextView bottomTipTV2;
   public final ImageView btnBack;
   public final FrameLayout btnSwitchMode;
   public final ChooseIntensitySeekBarView chooseIntensitySbView;
   public final TextView debugInfoTV;
   public final ImageView ivMode1;
   public final ImageView ivMode2;
   public final PlayIconView playIconView;
   public final RelativeLayout processBtn;
   public final TextView processIntensityTV;
   public final TextView processTextTV;
   public final RelativeLayout rlSvContainer;
   public final SurfaceView surfaceView;
   public final ImageView thumbIV;
   public final TextView tvBlurMode;

   /**
    * Arguments are matched by position, and many share a type: six TextViews, four ImageViews and
    * four RelativeLayouts. Two swapped arguments of the same type still compile but bind the wrong
    * view, so callers must keep the declared order.
    */
   public ActivityAdavncedBlurBinding(RelativeLayout root, RelativeLayout bottomColumnRL, TextView bottomTipTV,
         TextView bottomTipTV2, ImageView btnBack, FrameLayout btnSwitchMode, ChooseIntensitySeekBarView chooseIntensitySbView,
         TextView debugInfoTV, ImageView ivMode1, ImageView ivMode2, PlayIconView playIconView, RelativeLayout processBtn,
         TextView processIntensityTV, TextView processTextTV, RelativeLayout rlSvContainer, SurfaceView surfaceView,
         ImageView thumbIV, TextView tvBlurMode) {
      // The fields are final, so a binding keeps these views for its whole life. A null argument
      // is stored as it is and fails only when that field is used.
      this.root = root;
      this.bottomColumnRL = bottomColumnRL;
      this.bottomTipTV = bottomTipTV;
      this.bottomTipTV2 = bottomTipTV2;
      this.btnBack = btnBack;
      this.btnSwitchMode = btnSwitchMode;
      this.chooseIntensitySbView = chooseIntensitySbView;
      this.debugInfoTV = debugInfoTV;
      this.ivMode1 = ivMode1;
      this.ivMode2 = ivMode2;
      this.playIconView = playIconView;
      this.processBtn = processBtn;
      this.processIntensityTV = processIntensityTV;
      this.processTextTV = processTextTV;
      this.rlSvContainer = rlSvContainer;
      this.surfaceView = surfaceView;
      this.thumbIV = thumbIV;
      this.tvBlurMode = tvBlurMode;
   }
}
