package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;

import views.ViewFinder;

/**
 * Holds the views of one of three small layouts: the permission notice with its two buttons and
 * text, a speed mode item with its selection mark, icon and name, or the album list. Fields of the
 * other layouts stay null.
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

  public final RecyclerView albumList;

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
    this.albumList = null;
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
    this.albumList = null;
  }

  public AlbumViewBinding(@NonNull RelativeLayout root, RecyclerView albumList) {
    this.root = root;
    this.rootView = root;
    this.albumList = albumList;
    this.cancelButton = null;
    this.okButton = null;
    this.descriptionText = null;
    this.selectIcon = null;
    this.modeIcon = null;
    this.modeText = null;
  }

  /**
   * Inflates the album list into parent. A layout without the list throws instead of returning a
   * partial binding.
   */
  @NonNull
  public static AlbumViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    View rootView = inflater.inflate(R.layout.view_select_album, parent, false);
    parent.addView(rootView);
    RecyclerView albumList = ViewFinder.findChildById(rootView, R.id.albumRV);
    if (albumList == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(R.id.albumRV)));
    }
    return new AlbumViewBinding((RelativeLayout) rootView, albumList);
  }
}
