/*
 * Groups the views of one layout into a single object, so callers reach each view through a field
 * instead of searching the view tree. The only constructor takes every view as an argument and
 * stores it unchanged in a public final field. Nothing is created, looked up or checked here, so a
 * null argument stays null in its field and no field can be reassigned after construction.
 */
package app.binding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetec.garlator.activity.blur.basic.view.BasicBlurSettingView;
import com.weltetec.garlator.view.PlayIconView;

public final class BlurSettingsHolder {
  public final RelativeLayout root;

  public final RelativeLayout panel;

  public final TextView titleText;

  public final BasicBlurSettingView blurSettingView;

  public final ImageView previewImage;

  public final ImageView iconView;

  public final ImageView maskImage;

  public final View overlayView;

  public final PlayIconView playIcon;

  public final View separator;

  public final SurfaceView playerSurface;

  public final RelativeLayout controlsPanel;

  public final LinearLayout actionBar;

  public final RelativeLayout bottomPanel;

  public final View divider;

  public final ImageView closeIcon;

  public final ImageView imageView;

  /**
   * Parameters come in a different order from the field declarations, and several share a type,
   * including five ImageViews and three Views. Swapping two same-typed arguments at a call site
   * still compiles but stores the wrong view in a field.
   */
  public BlurSettingsHolder(
      RelativeLayout root,
      BasicBlurSettingView blurSettingView,
      ImageView imageView,
      RelativeLayout panel,
      View divider,
      TextView titleText,
      ImageView iconView,
      View separator,
      ImageView previewImage,
      ImageView maskImage,
      View overlayView,
      PlayIconView playIcon,
      ImageView closeIcon,
      RelativeLayout controlsPanel,
      SurfaceView playerSurface,
      LinearLayout actionBar,
      RelativeLayout bottomPanel) {
    this.root = root;
    this.blurSettingView = blurSettingView;
    this.imageView = imageView;
    this.panel = panel;
    this.divider = divider;
    this.titleText = titleText;
    this.iconView = iconView;
    this.separator = separator;
    this.previewImage = previewImage;
    this.maskImage = maskImage;
    this.overlayView = overlayView;
    this.playIcon = playIcon;
    this.closeIcon = closeIcon;
    this.controlsPanel = controlsPanel;
    this.playerSurface = playerSurface;
    this.actionBar = actionBar;
    this.bottomPanel = bottomPanel;
  }
}
