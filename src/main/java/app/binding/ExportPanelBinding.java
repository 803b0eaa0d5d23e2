/*
 * Groups the views of an export panel, rooted at a LinearLayout, into public final fields that the
 * constructor fills once. Besides plain views it keeps two nested binding objects, itemHolder and
 * panel, so code reaching views inside those parts goes through them; callers read root directly.
 */
package app.binding;

import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import viewbinding.FileImportBinding;

public final class ExportPanelBinding {
   public final LinearLayout root;
   public final ImageView iconImage;
   public final FrameLayout footerFrame;
   public final LinearLayout topRow;
   public final LinearLayout bottomRow;
   public final FileImportBinding itemHolder;
   public final ImageView closeIcon;
   public final PlayerPanelBinding2 panel;
   public final TextView hintLabel;
   public final SurfaceView surfaceView;
   public final ImageView doneIcon;
   public final TextView statusLabel;
   public final FrameLayout leftFrame;
   public final TextView totalLabel;
   public final FrameLayout rightFrame;
   public final TextView timeLabel;
   public final TextView titleLabel;

   /**
    * Eighteen positional parameters, many sharing a type such as TextView or FrameLayout, so a
    * swapped pair still compiles and leaves fields pointing at the wrong views.
    */
   public ExportPanelBinding(RelativeLayout extraLayout, LinearLayout root, ImageView iconImage, TextView titleLabel, ImageView closeIcon, FrameLayout leftFrame, FrameLayout rightFrame, ImageView doneIcon, PlayerPanelBinding2 panel, FrameLayout footerFrame, LinearLayout topRow, LinearLayout bottomRow, FileImportBinding itemHolder, TextView hintLabel, SurfaceView surfaceView, TextView timeLabel, TextView totalLabel, TextView statusLabel) {
      this.root = root;
      this.iconImage = iconImage;
      this.titleLabel = titleLabel;
      this.closeIcon = closeIcon;
      this.leftFrame = leftFrame;
      this.rightFrame = rightFrame;
      this.doneIcon = doneIcon;
      this.panel = panel;
      this.footerFrame = footerFrame;
      this.topRow = topRow;
      this.bottomRow = bottomRow;
      this.itemHolder = itemHolder;
      this.hintLabel = hintLabel;
      this.surfaceView = surfaceView;
      this.timeLabel = timeLabel;
      this.totalLabel = totalLabel;
      this.statusLabel = statusLabel;
   }
}
