package app.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Holds the three views of one of two small layouts: the permission notice with its two buttons
 * and text, or a speed mode item with its selection mark, icon and name. Fields of the other
 * layout stay null.
 */
public final class AlbumViewBinding {
  @NonNull
  public final ViewGroup root;

  @NonNull
  public final ViewGroup rootView;

  public final View cancelButton;
  public final View okButton;
  public final View descriptionText;

  public final ImageView selectIcon;
  public final ImageView modeIcon;
  public final TextView modeText;

  public AlbumViewBinding(@NonNull FrameLayout root, TextView cancelButton, RelativeLayout okButton,
      TextView descriptionText) {
    this.root = root;
    this.rootView = root;
    this.cancelButton = cancelButton;
    this.okButton = okButton;
    this.descriptionText = descriptionText;
    this.selectIcon = null;
    this.modeIcon = null;
    this.modeText = null;
  }

  public AlbumViewBinding(@NonNull RelativeLayout root, ImageView selectIcon, ImageView modeIcon, TextView modeText) {
    this.root = root;
    this.rootView = root;
    this.selectIcon = selectIcon;
    this.modeIcon = modeIcon;
    this.modeText = modeText;
    this.cancelButton = null;
    this.okButton = null;
    this.descriptionText = null;
  }
}
