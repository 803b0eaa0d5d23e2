/*
 * Carries the fourteen views of one cut screen, root included, as public final fields, together
 * with a variant number that the caller passes in. The constructor only stores its arguments and
 * getRoot hands back the root layout, so the binding holds exactly the views the caller passed, in
 * parameter order.
 */
package app.binding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetec.garlator.view.PlayIconView;

/**
 * Binds the cut screen. Here the caller supplies variant rather than an overload fixing it,
 * and every view keeps one declared type whatever variant holds.
 */
public final class ActivityCmCutBinding {
   // Identifies which layout this binding was created for.
   public final int variant;
   public final RelativeLayout root;
   public final ImageView thumbnail;
   public final ImageView secondaryImage;
   public final TextView captionLabel;
   public final ImageView leftIcon;
   public final ImageView rightIcon;
   public final View divider;
   public final PlayIconView playIcon;
   public final ImageView overlayImage;
   public final ImageView closeIcon;
   public final RelativeLayout toolbar;
   public final SurfaceView surfaceView;
   public final LinearLayout controlsLayout;
   public final RelativeLayout footerLayout;

   /**
    * Arguments are assigned by position, and several neighbours share a type (leftIcon, rightIcon,
    * overlayImage and closeIcon are all ImageView), so swapping two of them still compiles;
    * variant comes last and is stored without any check.
    */
   public ActivityCmCutBinding(RelativeLayout root, ImageView thumbnail, ImageView secondaryImage, TextView captionLabel, ImageView leftIcon, ImageView rightIcon, View divider, PlayIconView playIcon, ImageView overlayImage, ImageView closeIcon, RelativeLayout toolbar, SurfaceView surfaceView, LinearLayout controlsLayout, RelativeLayout footerLayout, int variant) {
      this.variant = variant;
      this.root = root;
      this.thumbnail = thumbnail;
      this.secondaryImage = secondaryImage;
      this.captionLabel = captionLabel;
      this.leftIcon = leftIcon;
      this.rightIcon = rightIcon;
      this.divider = divider;
      this.playIcon = playIcon;
      this.overlayImage = overlayImage;
      this.closeIcon = closeIcon;
      this.toolbar = toolbar;
      this.surfaceView = surfaceView;
      this.controlsLayout = controlsLayout;
      this.footerLayout = footerLayout;
   }

   /**
    * Both branches return root, so no value of variant, including any number other than 0, changes
    * the result.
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
