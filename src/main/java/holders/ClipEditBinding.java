package holders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Shared by the small layouts that hold a root, one main view and one more view. layoutType
 * records the layout. The main view is read as listView or recyclerView where it is a list, and
 * as imageView where it is an image; the third view is frameLayout.
 */
public final class ClipEditBinding {
  public final int layoutType;

  @NonNull
  public final ViewGroup rootView;

  @Nullable
  public final View listView;

  @Nullable
  public final View recyclerView;

  @Nullable
  public final ImageView imageView;

  @Nullable
  public final View frameLayout;

  public ClipEditBinding(@NonNull ViewGroup rootView, @Nullable View listView,
      @Nullable View frameLayout, int layoutType) {
    this.layoutType = layoutType;
    this.rootView = rootView;
    this.listView = listView;
    this.recyclerView = listView;
    this.imageView = null;
    this.frameLayout = frameLayout;
  }

  public ClipEditBinding(@NonNull FrameLayout rootView, @Nullable ImageView imageView,
      @Nullable FrameLayout frameLayout, int layoutType) {
    this.layoutType = layoutType;
    this.rootView = rootView;
    this.listView = imageView;
    this.recyclerView = imageView;
    this.imageView = imageView;
    this.frameLayout = frameLayout;
  }

  @NonNull
  public ViewGroup getRoot() {
    return rootView;
  }
}
