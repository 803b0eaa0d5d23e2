package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Views of a format choice (kind 4): the whole item takes the click, the border frame is sized to
 * the format, and the icon, the inner box and the name show the selection.
 */
public final class MultiViewBinding {
  public final int kind;

  @NonNull
  public final RelativeLayout rootView;

  public final TextView firstView;
  public final View secondView;
  public final View thirdView;
  public final View fourthView;
  public final View fifthView;

  public MultiViewBinding(@NonNull RelativeLayout rootView, View thirdView, RelativeLayout secondView,
      ImageView fourthView, RelativeLayout fifthView, TextView firstView, int kind) {
    this.kind = kind;
    this.rootView = rootView;
    this.thirdView = thirdView;
    this.secondView = secondView;
    this.fourthView = fourthView;
    this.fifthView = fifthView;
    this.firstView = firstView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
