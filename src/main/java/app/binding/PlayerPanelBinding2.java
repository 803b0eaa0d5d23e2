/*
 * Holds view references for one of seven layouts sharing a RelativeLayout root; each constructor
 * corresponds to one layout and records its number in layoutType. The values 0 to 6 are each used
 * once, but the constructors are declared in the order 0, 1, 5, 2, 3, 6, 4. primaryText is a
 * TextView in every layout, so it alone keeps a concrete type; the other slots are plain View and
 * must be cast according to layoutType.
 */
package app.binding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.weltetec.garlator.view.PlayIconView;

public final class PlayerPanelBinding2 {
  // Set by each constructor to tell the layouts apart.
  public final int layoutType;

  @NonNull
  public final RelativeLayout rootView;

  /**
   * A RelativeLayout in most layouts, an EditText in layout 2 and a ConstraintLayout in layout 4.
   */
  @Nullable
  public final View contentView;

  @Nullable
  public final View progressView;

  @Nullable
  public final TextView primaryText;

  @Nullable
  public final View secondaryView;

  /**
   * A SurfaceView in layouts 0 and 1, an ImageView in 3, a RecyclerView in 6 and a TextView
   * otherwise.
   */
  @Nullable
  public final View listView;

  /**
   * Layout 0: progressView is a PlayIconView; this and layout 1 are told apart only by the types
   * of their second and third parameters.
   */
  public PlayerPanelBinding2(@NonNull RelativeLayout rootView,
      @Nullable TextView primaryText, @Nullable PlayIconView progressView,
      @Nullable RelativeLayout contentView, @Nullable SurfaceView listView,
      @Nullable TextView secondaryView) {
    this.layoutType = 0;
    this.rootView = rootView;
    this.primaryText = primaryText;
    this.progressView = progressView;
    this.contentView = contentView;
    this.listView = listView;
    this.secondaryView = secondaryView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  public PlayerPanelBinding2(@NonNull RelativeLayout rootView,
      @Nullable ImageView secondaryView, @Nullable FrameLayout progressView,
      @Nullable RelativeLayout contentView, @Nullable SurfaceView listView,
      @Nullable TextView primaryText) {
    this.layoutType = 1;
    this.rootView = rootView;
    this.secondaryView = secondaryView;
    this.progressView = progressView;
    this.contentView = contentView;
    this.listView = listView;
    this.primaryText = primaryText;
  }

  /**
   * Layout 5: progressView is a ProgressBar; declared before layouts 2, 3, 6 and 4.
   */
  public PlayerPanelBinding2(@NonNull RelativeLayout rootView, @Nullable ProgressBar progressView,
      @Nullable RelativeLayout contentView, @Nullable TextView primaryText,
      @Nullable TextView secondaryView, @Nullable TextView listView) {
    this.layoutType = 5;
    this.rootView = rootView;
    this.progressView = progressView;
    this.contentView = contentView;
    this.primaryText = primaryText;
    this.secondaryView = secondaryView;
    this.listView = listView;
  }

  /**
   * Layout 2: contentView is an EditText.
   */
  public PlayerPanelBinding2(@NonNull RelativeLayout rootView,
      @Nullable EditText contentView, @Nullable ImageView progressView,
      @Nullable TextView primaryText, @Nullable TextView secondaryView,
      @Nullable TextView listView) {
    this.layoutType = 2;
    this.rootView = rootView;
    this.contentView = contentView;
    this.progressView = progressView;
    this.primaryText = primaryText;
    this.secondaryView = secondaryView;
    this.listView = listView;
  }

  public PlayerPanelBinding2(@NonNull RelativeLayout rootView,
      @Nullable LinearLayout secondaryView, @Nullable ImageView progressView,
      @Nullable ImageView listView, @Nullable RelativeLayout contentView,
      @Nullable TextView primaryText) {
    this.layoutType = 3;
    this.rootView = rootView;
    this.secondaryView = secondaryView;
    this.progressView = progressView;
    this.listView = listView;
    this.contentView = contentView;
    this.primaryText = primaryText;
  }

  /**
   * Layout 6: three RelativeLayout parameters in a row, so swapping contentView, secondaryView and
   * progressView still compiles.
   */
  public PlayerPanelBinding2(@NonNull RelativeLayout rootView, @Nullable RelativeLayout contentView,
      @Nullable RelativeLayout secondaryView, @Nullable RelativeLayout progressView,
      @Nullable TextView primaryText, @Nullable RecyclerView listView) {
    this.layoutType = 6;
    this.rootView = rootView;
    this.contentView = contentView;
    this.secondaryView = secondaryView;
    this.progressView = progressView;
    this.primaryText = primaryText;
    this.listView = listView;
  }

  /**
   * Layout 4: contentView and progressView are both ConstraintLayouts.
   */
  public PlayerPanelBinding2(@NonNull RelativeLayout rootView, @Nullable TextView primaryText,
      @Nullable ConstraintLayout contentView, @Nullable ConstraintLayout progressView,
      @Nullable TextView secondaryView, @Nullable TextView listView) {
    this.layoutType = 4;
    this.rootView = rootView;
    this.primaryText = primaryText;
    this.contentView = contentView;
    this.progressView = progressView;
    this.secondaryView = secondaryView;
    this.listView = listView;
  }

}
