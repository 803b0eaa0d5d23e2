/*
 * Holds the views of a player panel in three layout shapes, each built by its own constructor that
 * fixes variant at 0, 1 or 2. All three constructors take seventeen arguments and are told apart
 * only by parameter types, so the compiler picks one from the static types passed. Fields whose
 * concrete class differs between shapes are declared with a common supertype, and callers need
 * variant to know what they may cast to.
 */
package app.binding;

import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetec.garlator.view.ChooseIntensitySeekBarView;
import com.weltetec.garlator.view.PlayIconView;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

public final class PlayerPanelBinding {
   // Identifies which layout this binding was created for.
   public final int variant;
   public final RelativeLayout root;
   public final RelativeLayout contentLayout;
   public final RelativeLayout panelLayout;
   public final TextView titleLabel;
   public final ImageView thumbnail;
   /**
    * ChooseIntensitySeekBarView in variant 0, ImageView in variants 1 and 2.
    */
   public final View actionIcon;
   public final TextView durationLabel;
   public final TextView subtitleLabel;
   /**
    * Variants 0 and 1 store a PlayIconView here and variant 2 a plain ImageView, so
    * PlayIconView-specific calls need variant 0 or 1.
    */
   public final ImageView previewImage;
   /**
    * RelativeLayout in variants 0 and 2, FrameLayout in variant 1.
    */
   public final ViewGroup container;
   public final TextView countLabel;
   public final TextView timeLabel;
   /**
    * divider, overlay and handle each hold a RelativeLayout in variants 0 and 2 and an ImageView
    * in variant 1.
    */
   public final View divider;
   public final View overlay;
   /**
    * SurfaceView in variants 0 and 1, VerticalViewPager in variant 2; check variant before casting
    * to either.
    */
   public final View pager;
   public final ImageView iconImage;
   public final View handle;

   /**
    * Variant 0, the only constructor taking a ChooseIntensitySeekBarView, which is what routes a
    * call here.
    */
   public PlayerPanelBinding(RelativeLayout root, RelativeLayout contentLayout, RelativeLayout panelLayout, TextView titleLabel, ImageView thumbnail, ChooseIntensitySeekBarView actionIcon, TextView durationLabel, TextView subtitleLabel, PlayIconView previewImage, RelativeLayout container, TextView countLabel, TextView timeLabel, RelativeLayout divider, RelativeLayout overlay, SurfaceView pager, ImageView iconImage, RelativeLayout handle) {
      this.variant = 0;
      this.root = root;
      this.contentLayout = contentLayout;
      this.panelLayout = panelLayout;
      this.titleLabel = titleLabel;
      this.thumbnail = thumbnail;
      this.actionIcon = actionIcon;
      this.durationLabel = durationLabel;
      this.subtitleLabel = subtitleLabel;
      this.previewImage = previewImage;
      this.container = container;
      this.countLabel = countLabel;
      this.timeLabel = timeLabel;
      this.divider = divider;
      this.overlay = overlay;
      this.pager = pager;
      this.iconImage = iconImage;
      this.handle = handle;
   }

   /**
    * Variant 1, the only constructor taking a FrameLayout container; its six ImageView parameters
    * (thumbnail, iconImage, divider, overlay, handle, actionIcon) can be swapped without a compile
    * error, binding the wrong views.
    */
   public PlayerPanelBinding(RelativeLayout root, ImageView thumbnail, TextView titleLabel, ImageView iconImage, TextView durationLabel, TextView subtitleLabel, FrameLayout container, ImageView divider, PlayIconView previewImage, ImageView overlay, ImageView handle, RelativeLayout contentLayout, ImageView actionIcon, TextView countLabel, RelativeLayout panelLayout, SurfaceView pager, TextView timeLabel) {
      this.variant = 1;
      this.root = root;
      this.thumbnail = thumbnail;
      this.titleLabel = titleLabel;
      this.iconImage = iconImage;
      this.durationLabel = durationLabel;
      this.subtitleLabel = subtitleLabel;
      this.container = container;
      this.divider = divider;
      this.previewImage = previewImage;
      this.overlay = overlay;
      this.handle = handle;
      this.contentLayout = contentLayout;
      this.actionIcon = actionIcon;
      this.countLabel = countLabel;
      this.panelLayout = panelLayout;
      this.pager = pager;
      this.timeLabel = timeLabel;
   }

   /**
    * Variant 2, chosen by its VerticalViewPager parameter; five RelativeLayout parameters in a row
    * must keep their exact positions.
    */
   public PlayerPanelBinding(RelativeLayout root, TextView titleLabel, ImageView thumbnail, RelativeLayout contentLayout, TextView durationLabel, ImageView iconImage, ImageView actionIcon, TextView subtitleLabel, ImageView previewImage, TextView countLabel, RelativeLayout panelLayout, RelativeLayout container, RelativeLayout divider, RelativeLayout overlay, RelativeLayout handle, TextView timeLabel, VerticalViewPager pager) {
      this.variant = 2;
      this.root = root;
      this.titleLabel = titleLabel;
      this.thumbnail = thumbnail;
      this.contentLayout = contentLayout;
      this.durationLabel = durationLabel;
      this.iconImage = iconImage;
      this.actionIcon = actionIcon;
      this.subtitleLabel = subtitleLabel;
      this.previewImage = previewImage;
      this.countLabel = countLabel;
      this.panelLayout = panelLayout;
      this.container = container;
      this.divider = divider;
      this.overlay = overlay;
      this.handle = handle;
      this.timeLabel = timeLabel;
      this.pager = pager;
   }

   /**
    * Every branch returns root, so the result never depends on variant.
    */
   public final RelativeLayout getRoot() {
      switch (this.variant) {
         case 0:
            return this.root;
         case 1:
            return this.root;
         default:
            return this.root;
      }
   }
}
