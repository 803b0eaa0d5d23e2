package holder;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * Holds the one looked-up view of a small layout, told apart by kind: 8 the loading image of the
 * import wait dialog, 9 a keypad key's label, 10 a pager page's container, 11 the template clip
 * panel's list.
 */
public final class BitmapHolder {
  public final int kind;

  @NonNull
  public final ViewGroup root;

  public final View firstView;

  public BitmapHolder(@NonNull ViewGroup root, View firstView, int kind) {
    this.kind = kind;
    this.root = root;
    this.firstView = firstView;
  }

  @NonNull
  public ViewGroup getRoot() {
    return root;
  }
}
