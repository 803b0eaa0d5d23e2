/*
 * Holds the views of one screen in two layout shapes, built by two 22-argument constructors that
 * set variant to 1 and 0 respectively. Where the shapes use different classes for the same role,
 * the field is typed as a shared supertype such as View or ViewGroup, and variant tells which
 * concrete class a caller may cast to. The thumbnail, icons, title, labels, play icon, resolution
 * bar and surface view keep one type in both shapes.
 */
package app.binding;

import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetec.garlator.view.ChooseResolutionSeekBarView;
import com.weltetec.garlator.view.PlayIconView;

public final class ResolutionBinding {
   // Identifies which layout this binding was created for.
   public final int variant;
   public final RelativeLayout root;
   public final RelativeLayout contentLayout;
   public final RelativeLayout bottomLayout;
   public final ImageView thumbnail;
   public final ImageView iconOne;
   /**
    * TextView in variant 1, a plain View in variant 0; dotFour follows the same pattern.
    */
   public final View dotThree;
   public final TextView titleLabel;
   public final TextView labelOne;
   public final ImageView iconTwo;
   public final ImageView iconThree;
   /**
    * Typed RelativeLayout, yet variant 1 stores a ChooseResolutionSeekBarView here, which must
    * therefore be a RelativeLayout subclass.
    */
   public final RelativeLayout resolutionBar;
   public final View dotFour;
   public final PlayIconView playIcon;
   /**
    * frameOne, framePanel and frameTwo hold FrameLayouts in variant 1 and RelativeLayouts in
    * variant 0.
    */
   public final ViewGroup frameOne;
   /**
    * dotOne and dotTwo are TextViews in variant 1 and ImageViews in variant 0.
    */
   public final View dotOne;
   public final View dotTwo;
   public final ViewGroup framePanel;
   public final ViewGroup frameTwo;
   /**
    * TextView in variant 1, LinearLayout in variant 0.
    */
   public final View dotFive;
   /**
    * A ProgressBar only in variant 1; variant 0 stores a RelativeLayout, so ProgressBar methods
    * need a variant check.
    */
   public final View progressBar;
   public final TextView labelTwo;
   public final SurfaceView surfaceView;

   /**
    * Ends with seven TextViews in a row (labelOne, labelTwo, then five dots), so a swapped pair
    * among them compiles unnoticed.
    */
   public ResolutionBinding(RelativeLayout root, ImageView thumbnail, ImageView iconOne, ImageView iconTwo, TextView titleLabel, ImageView iconThree, ChooseResolutionSeekBarView resolutionBar, FrameLayout frameOne, FrameLayout framePanel, FrameLayout frameTwo, PlayIconView playIcon, RelativeLayout contentLayout, ProgressBar progressBar, RelativeLayout bottomLayout, SurfaceView surfaceView, TextView labelOne, TextView labelTwo, TextView dotOne, TextView dotTwo, TextView dotThree, TextView dotFour, TextView dotFive) {
      this.variant = 1;
      this.root = root;
      this.thumbnail = thumbnail;
      this.iconOne = iconOne;
      this.iconTwo = iconTwo;
      this.titleLabel = titleLabel;
      this.iconThree = iconThree;
      this.resolutionBar = resolutionBar;
      this.frameOne = frameOne;
      this.framePanel = framePanel;
      this.frameTwo = frameTwo;
      this.playIcon = playIcon;
      this.contentLayout = contentLayout;
      this.progressBar = progressBar;
      this.bottomLayout = bottomLayout;
      this.surfaceView = surfaceView;
      this.labelOne = labelOne;
      this.labelTwo = labelTwo;
      this.dotOne = dotOne;
      this.dotTwo = dotTwo;
      this.dotThree = dotThree;
      this.dotFour = dotFour;
      this.dotFive = dotFive;
   }

   /**
    * Orders its arguments differently from the other constructor: labelTwo comes seventh and
    * labelOne last, so copying a call from the other constructor by position alone mixes up the
    * two labels.
    */
   public ResolutionBinding(RelativeLayout root, RelativeLayout contentLayout, RelativeLayout bottomLayout, ImageView thumbnail, ImageView iconOne, View dotThree, TextView labelTwo, TextView titleLabel, ImageView iconTwo, ImageView iconThree, RelativeLayout resolutionBar, View dotFour, PlayIconView playIcon, RelativeLayout frameOne, ImageView dotOne, ImageView dotTwo, RelativeLayout framePanel, SurfaceView surfaceView, LinearLayout dotFive, RelativeLayout frameTwo, RelativeLayout progressBar, TextView labelOne) {
      this.variant = 0;
      this.root = root;
      this.contentLayout = contentLayout;
      this.bottomLayout = bottomLayout;
      this.thumbnail = thumbnail;
      this.iconOne = iconOne;
      this.dotThree = dotThree;
      this.titleLabel = titleLabel;
      this.labelOne = labelOne;
      this.iconTwo = iconTwo;
      this.iconThree = iconThree;
      this.resolutionBar = resolutionBar;
      this.dotFour = dotFour;
      this.playIcon = playIcon;
      this.frameOne = frameOne;
      this.dotOne = dotOne;
      this.dotTwo = dotTwo;
      this.framePanel = framePanel;
      this.surfaceView = surfaceView;
      this.dotFive = dotFive;
      this.frameTwo = frameTwo;
      this.progressBar = progressBar;
      this.labelTwo = labelTwo;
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
