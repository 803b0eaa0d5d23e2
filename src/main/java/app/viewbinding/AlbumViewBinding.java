package app.viewbinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

/**
 * Holds the views of the high frame rate playback tip (view_high_frame_rate_slow_play_tip).
 */
public final class AlbumViewBinding {
  @NonNull
  public final RelativeLayout root;
  public final View rootRL;
  public final View contentRL;
  public final View contentTV;

  public AlbumViewBinding(@NonNull RelativeLayout root, View rootRL, View contentRL, View contentTV) {
    this.root = root;
    this.rootRL = rootRL;
    this.contentRL = contentRL;
    this.contentTV = contentTV;
  }
}
