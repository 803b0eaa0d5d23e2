/*
 * Holds references to the views of one of four layouts that share a RelativeLayout root, with each
 * constructor matching one layout and stamping its number, 0 to 3, into layoutType. The other
 * fields are typed as View or ViewGroup because the same slot holds different widgets per layout,
 * so a caller reads layoutType before casting a field, and any of them may be null.
 */
package app.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.github.mmin18.widget.RealtimeBlurView;
import com.weltetec.garlator.view.ChooseResolutionSeekBarView;

public final class BlurPanelBinding {
  // Set by each constructor to tell the layouts apart.
  public final int layoutType;

  @NonNull
  public final RelativeLayout rootView;

  @Nullable
  public final View iconView;

  @Nullable
  public final View mainView;

  @Nullable
  public final View titleView;

  @Nullable
  public final View subtitleView;

  /**
   * A RelativeLayout in layouts 0, 1 and 3 and a LinearLayout in layout 2, hence the ViewGroup
   * type.
   */
  @Nullable
  public final ViewGroup panelLayout;

  /**
   * A TextView in layouts 0 and 2, a ViewPager2 in layout 1 and a RelativeLayout in layout 3.
   */
  @Nullable
  public final View detailView;

  public BlurPanelBinding(@NonNull RelativeLayout rootView, @Nullable ImageView iconView,
      @Nullable ImageView mainView, @Nullable RelativeLayout panelLayout,
      @Nullable TextView titleView, @Nullable TextView subtitleView,
      @Nullable TextView detailView) {
    this.layoutType = 0;
    this.rootView = rootView;
    this.iconView = iconView;
    this.mainView = mainView;
    this.panelLayout = panelLayout;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.detailView = detailView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Layout 1: mainView is a RealtimeBlurView and detailView a ViewPager2.
   */
  public BlurPanelBinding(@NonNull RelativeLayout rootView, @Nullable ImageView iconView,
      @Nullable RealtimeBlurView mainView, @Nullable View titleView, @Nullable View subtitleView,
      @Nullable RelativeLayout panelLayout, @Nullable ViewPager2 detailView) {
    this.layoutType = 1;
    this.rootView = rootView;
    this.iconView = iconView;
    this.mainView = mainView;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.panelLayout = panelLayout;
    this.detailView = detailView;
  }

  /**
   * Layout 2: every slot except the root and the LinearLayout panel holds a TextView; the
   * parameter order differs from the other constructors, so match arguments by position against
   * this list.
   */
  public BlurPanelBinding(@NonNull RelativeLayout rootView, @Nullable TextView titleView,
      @Nullable LinearLayout panelLayout, @Nullable TextView subtitleView,
      @Nullable TextView detailView, @Nullable TextView iconView, @Nullable TextView mainView) {
    this.layoutType = 2;
    this.rootView = rootView;
    this.titleView = titleView;
    this.panelLayout = panelLayout;
    this.subtitleView = subtitleView;
    this.detailView = detailView;
    this.iconView = iconView;
    this.mainView = mainView;
  }

  /**
   * Layout 3: mainView is a ChooseResolutionSeekBarView; overloads are chosen by argument types,
   * so a call passing untyped null for several views can be ambiguous.
   */
  public BlurPanelBinding(@NonNull RelativeLayout rootView,
      @Nullable ChooseResolutionSeekBarView mainView, @Nullable ImageView iconView,
      @Nullable TextView titleView, @Nullable RelativeLayout panelLayout,
      @Nullable RelativeLayout subtitleView, @Nullable RelativeLayout detailView) {
    this.layoutType = 3;
    this.rootView = rootView;
    this.mainView = mainView;
    this.iconView = iconView;
    this.titleView = titleView;
    this.panelLayout = panelLayout;
    this.subtitleView = subtitleView;
    this.detailView = detailView;
  }

}
