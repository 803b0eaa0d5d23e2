/*
 * Holds one layout's views in public final fields, set by one of two constructors. mode is 0 for
 * the first and 1 for the second, and tells callers which concrete views sit behind the widened
 * fields. getRoot returns the root layout in both modes.
 */
package app.binding;

import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.weltetec.garlator.view.SimpleVideoView;

public final class VideoPreviewHolder {
  public final int mode;

  public final ImageView thumbnailImage;

  public final TextView nameText;

  public final ImageView coverImage;

  public final TextView timeText;

  public final View overlayView;

  /**
   * A plain SurfaceView in mode 0 and a SimpleVideoView in mode 1. The second constructor can
   * store a SimpleVideoView here only because it is a SurfaceView.
   */
  public final SurfaceView playerSurface;

  public final RelativeLayout root;

  public final RelativeLayout rightBar;

  public final RelativeLayout leftBar;

  /**
   * A ConstraintLayout in mode 0 and a RelativeLayout in mode 1. overlayView likewise holds a
   * ConstraintLayout or a TextView.
   */
  public final ViewGroup container;

  public VideoPreviewHolder(
      RelativeLayout root,
      RelativeLayout leftBar,
      ImageView thumbnailImage,
      ImageView coverImage,
      ConstraintLayout container,
      TextView nameText,
      RelativeLayout rightBar,
      ConstraintLayout overlayView,
      TextView timeText,
      SurfaceView playerSurface) {
    this.mode = 0;
    this.root = root;
    this.leftBar = leftBar;
    this.thumbnailImage = thumbnailImage;
    this.coverImage = coverImage;
    this.container = container;
    this.nameText = nameText;
    this.rightBar = rightBar;
    this.overlayView = overlayView;
    this.timeText = timeText;
    this.playerSurface = playerSurface;
  }

  public VideoPreviewHolder(
      RelativeLayout root,
      ImageView thumbnailImage,
      ImageView coverImage,
      TextView nameText,
      TextView timeText,
      RelativeLayout leftBar,
      RelativeLayout rightBar,
      RelativeLayout container,
      TextView overlayView,
      SimpleVideoView playerSurface) {
    this.mode = 1;
    this.root = root;
    this.leftBar = leftBar;
    this.thumbnailImage = thumbnailImage;
    this.coverImage = coverImage;
    this.container = container;
    this.nameText = nameText;
    this.rightBar = rightBar;
    this.overlayView = overlayView;
    this.timeText = timeText;
    this.playerSurface = playerSurface;
  }

  /**
   * Both branches return root, so mode does not change the result.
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
