/*
 * Holds view references for one of five layouts sharing a RelativeLayout root; each constructor
 * records its layout number in layoutType, declared in the order 0, 1, 2, 4, 3. iconView is an
 * ImageView in every layout and so is typed as one; the other slots change widget type between
 * layouts and are held as View or ViewGroup, to be cast after checking layoutType.
 */
package app.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.weltetec.garlator.view.ChooseResolutionSeekBarView;
import com.weltetec.garlator.view.SelectHighlightTemplateView;

public final class ResolutionPanelBinding {
  // Set by each constructor to tell the layouts apart.
  public final int layoutType;

  @NonNull
  public final RelativeLayout rootView;

  @Nullable
  public final ImageView iconView;

  /**
   * An ImageView in layouts 0 and 2, a RelativeLayout in 1 and 4, and a
   * ChooseResolutionSeekBarView in 3.
   */
  @Nullable
  public final View primaryView;

  @Nullable
  public final ViewGroup contentPanel;

  /**
   * A SelectHighlightTemplateView in layout 4, a ConstraintLayout in 0 and a RelativeLayout
   * elsewhere.
   */
  @Nullable
  public final ViewGroup secondaryPanel;

  @Nullable
  public final View labelOne;

  /**
   * An ImageView in layout 2 and a TextView in every other layout; labelOne is likewise a
   * RelativeLayout in layout 2.
   */
  @Nullable
  public final View labelTwo;

  /**
   * A ViewPager2 only in layout 1; a ConstraintLayout in 0 and a RelativeLayout in 2, 3 and 4.
   */
  @Nullable
  public final ViewGroup pagerOrPanel;

  /**
   * Layout 0: contentPanel, secondaryPanel and pagerOrPanel are all ConstraintLayouts, so their
   * argument order is not checked by the compiler.
   */
  public ResolutionPanelBinding(@NonNull RelativeLayout rootView, @Nullable ImageView iconView,
      @Nullable ConstraintLayout contentPanel, @Nullable ImageView primaryView,
      @Nullable ConstraintLayout secondaryPanel, @Nullable TextView labelOne,
      @Nullable ConstraintLayout pagerOrPanel, @Nullable TextView labelTwo) {
    this.layoutType = 0;
    this.rootView = rootView;
    this.iconView = iconView;
    this.contentPanel = contentPanel;
    this.primaryView = primaryView;
    this.secondaryPanel = secondaryPanel;
    this.labelOne = labelOne;
    this.pagerOrPanel = pagerOrPanel;
    this.labelTwo = labelTwo;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  public ResolutionPanelBinding(@NonNull RelativeLayout rootView, @Nullable ImageView iconView,
      @Nullable RelativeLayout primaryView, @Nullable ConstraintLayout contentPanel,
      @Nullable RelativeLayout secondaryPanel, @Nullable TextView labelOne,
      @Nullable TextView labelTwo, @Nullable ViewPager2 pagerOrPanel) {
    this.layoutType = 1;
    this.rootView = rootView;
    this.iconView = iconView;
    this.primaryView = primaryView;
    this.contentPanel = contentPanel;
    this.secondaryPanel = secondaryPanel;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.pagerOrPanel = pagerOrPanel;
  }

  /**
   * Layout 2: four RelativeLayout parameters and two ImageViews besides the root, interleaved, so
   * positions must be matched carefully.
   */
  public ResolutionPanelBinding(@NonNull RelativeLayout rootView,
      @Nullable RelativeLayout contentPanel, @Nullable ImageView iconView,
      @Nullable RelativeLayout secondaryPanel, @Nullable RelativeLayout pagerOrPanel,
      @Nullable ImageView primaryView, @Nullable RelativeLayout labelOne,
      @Nullable ImageView labelTwo) {
    this.layoutType = 2;
    this.rootView = rootView;
    this.contentPanel = contentPanel;
    this.iconView = iconView;
    this.secondaryPanel = secondaryPanel;
    this.pagerOrPanel = pagerOrPanel;
    this.primaryView = primaryView;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
  }

  /**
   * Layout 4, declared before layout 3.
   */
  public ResolutionPanelBinding(@NonNull RelativeLayout rootView, @Nullable ImageView iconView,
      @Nullable TextView labelOne, @Nullable RelativeLayout primaryView,
      @Nullable RelativeLayout contentPanel, @Nullable SelectHighlightTemplateView secondaryPanel,
      @Nullable TextView labelTwo, @Nullable RelativeLayout pagerOrPanel) {
    this.layoutType = 4;
    this.rootView = rootView;
    this.iconView = iconView;
    this.labelOne = labelOne;
    this.primaryView = primaryView;
    this.contentPanel = contentPanel;
    this.secondaryPanel = secondaryPanel;
    this.labelTwo = labelTwo;
    this.pagerOrPanel = pagerOrPanel;
  }

  /**
   * Layout 3: the only layout whose primaryView is a seek bar view.
   */
  public ResolutionPanelBinding(@NonNull RelativeLayout rootView,
      @Nullable ChooseResolutionSeekBarView primaryView, @Nullable ImageView iconView,
      @Nullable TextView labelOne, @Nullable TextView labelTwo,
      @Nullable RelativeLayout contentPanel, @Nullable RelativeLayout secondaryPanel,
      @Nullable RelativeLayout pagerOrPanel) {
    this.layoutType = 3;
    this.rootView = rootView;
    this.primaryView = primaryView;
    this.iconView = iconView;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.contentPanel = contentPanel;
    this.secondaryPanel = secondaryPanel;
    this.pagerOrPanel = pagerOrPanel;
  }

}
