package viewbinding;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * Holds the three views of one of several small layouts, told apart by kind. Each caller reads
 * the views by the names its layout gives them; those names are the same three views.
 */
public final class FileImportBinding {
  // Which layout the binding was built for.
  public final int kind;

  @NonNull
  public final ViewGroup rootView;

  public final View first;
  public final View second;
  public final View third;

  // kind 10: the cancel, files and gallery buttons
  public final View firstButton;
  public final View secondButton;
  public final View thirdButton;

  // kind 5: the title and the message under the button
  public final View titleView;
  public final View messageView;

  // kind 9: the masks above and below the dragged image
  public final View topMaskView;
  public final View dragImageView;
  public final View bottomMaskView;

  // kind 8: a preset's icon and its selection mark
  public final View iconView;
  public final View selectView;

  // kind 7: the player's play icon, seek bar and time
  public final View playIconView;
  public final View seekBar;
  public final View timeText;

  public FileImportBinding(@NonNull ViewGroup rootView, View first, View second, View third, int kind) {
    this.kind = kind;
    this.rootView = rootView;
    this.first = first;
    this.second = second;
    this.third = third;
    this.firstButton = first;
    this.secondButton = second;
    this.thirdButton = third;
    this.titleView = second;
    this.messageView = third;
    this.topMaskView = first;
    this.dragImageView = second;
    this.bottomMaskView = third;
    this.iconView = second;
    this.selectView = third;
    this.playIconView = first;
    this.seekBar = second;
    this.timeText = third;
  }

  @NonNull
  public ViewGroup rootView() {
    return rootView;
  }

  @NonNull
  public ViewGroup getRoot() {
    return rootView;
  }
}
