/*
 * Holds one layout's views, filled by one of three constructors that take different concrete
 * classes for the same roles. For example, touchView can be a TextView, a PlayIconView or a
 * TouchView. Most fields are therefore declared View or ViewGroup, and mode tells callers which
 * constructor ran, so they know what a cast will find. Mode values do not follow declaration
 * order: the first constructor sets 1, the second 0 and the third 2. getRoot returns the root
 * layout in every mode.
 */
package app.binding;

import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetec.garlator.activity.template.views.CustomHScrollView;
import com.weltetec.garlator.activity.template.views.MaskView;
import com.weltetec.garlator.activity.template.views.TouchView;
import com.weltetec.garlator.view.ChooseIntensitySeekBarView;
import com.weltetec.garlator.view.PlayIconView;

public final class MediaSelectViewHolder {
  /**
   * Set once per constructor. For example, mode 2 means surfaceView holds a SurfaceView and
   * previewA to previewC hold MaskViews, while mode 1 puts TextViews in all four.
   */
  public final int mode;

  public final RelativeLayout root;

  public final RelativeLayout toolbar;

  public final TextView titleText;

  public final RelativeLayout bottomBar;

  public final TextView subtitleText;

  public final TextView durationText;

  /**
   * A TextView in modes 1 and 0, and an ImageView in mode 2.
   */
  public final View headerView;

  public final View previewA;

  public final View previewB;

  public final View previewC;

  public final View actionView;

  public final View sideView;

  public final View progressView;

  public final View hintView;

  public final View dividerView;

  /**
   * A RelativeLayout in modes 1 and 0, and a CustomHScrollView in mode 2. ViewGroup keeps child
   * calls usable without a cast.
   */
  public final ViewGroup contentPanel;

  /**
   * A TextView in mode 1, a PlayIconView in mode 0 and a TouchView in mode 2.
   */
  public final View touchView;

  /**
   * A TextView in mode 1 but a SurfaceView in modes 0 and 2, so surface calls are valid only after
   * ruling out mode 1.
   */
  public final View surfaceView;

  /**
   * A LinearLayout in mode 1, and a FrameLayout in modes 0 and 2.
   */
  public final ViewGroup container;

  /**
   * A LinearLayout in mode 1, and an ImageView in modes 0 and 2. rightPanel follows the same
   * split.
   */
  public final View leftPanel;

  public final View rightPanel;

  public final View footerView;

  /**
   * A RelativeLayout in mode 1, a ChooseIntensitySeekBarView in mode 0 and a LinearLayout in mode
   * 2.
   */
  public final ViewGroup seekContainer;

  public final ImageView iconImage;

  /**
   * Constructor for mode 1. Nearly every leaf view here is a TextView, including the preview and
   * surface slots.
   */
  public MediaSelectViewHolder(
      RelativeLayout root,
      RelativeLayout toolbar,
      TextView titleText,
      RelativeLayout bottomBar,
      TextView subtitleText,
      TextView durationText,
      LinearLayout leftPanel,
      TextView headerView,
      ImageView iconImage,
      RelativeLayout actionView,
      TextView previewA,
      TextView previewB,
      TextView previewC,
      LinearLayout rightPanel,
      RelativeLayout footerView,
      RelativeLayout dividerView,
      RelativeLayout contentPanel,
      TextView sideView,
      TextView progressView,
      TextView hintView,
      LinearLayout container,
      RelativeLayout seekContainer,
      TextView touchView,
      TextView surfaceView) {
    this.mode = 1;
    this.root = root;
    this.toolbar = toolbar;
    this.titleText = titleText;
    this.bottomBar = bottomBar;
    this.subtitleText = subtitleText;
    this.durationText = durationText;
    this.leftPanel = leftPanel;
    this.headerView = headerView;
    this.iconImage = iconImage;
    this.actionView = actionView;
    this.previewA = previewA;
    this.previewB = previewB;
    this.previewC = previewC;
    this.rightPanel = rightPanel;
    this.footerView = footerView;
    this.dividerView = dividerView;
    this.contentPanel = contentPanel;
    this.sideView = sideView;
    this.progressView = progressView;
    this.hintView = hintView;
    this.container = container;
    this.seekContainer = seekContainer;
    this.touchView = touchView;
    this.surfaceView = surfaceView;
  }

  /**
   * Constructor for mode 0. The seek slot gets a ChooseIntensitySeekBarView and the touch slot a
   * PlayIconView.
   */
  public MediaSelectViewHolder(
      RelativeLayout root,
      RelativeLayout toolbar,
      RelativeLayout bottomBar,
      TextView titleText,
      ImageView iconImage,
      FrameLayout container,
      ChooseIntensitySeekBarView seekContainer,
      TextView subtitleText,
      TextView durationText,
      TextView headerView,
      TextView previewA,
      TextView previewB,
      TextView previewC,
      ImageView leftPanel,
      ImageView rightPanel,
      PlayIconView touchView,
      RelativeLayout actionView,
      TextView sideView,
      TextView progressView,
      RelativeLayout footerView,
      RelativeLayout dividerView,
      SurfaceView surfaceView,
      RelativeLayout contentPanel,
      TextView hintView) {
    this.mode = 0;
    this.root = root;
    this.toolbar = toolbar;
    this.bottomBar = bottomBar;
    this.titleText = titleText;
    this.iconImage = iconImage;
    this.container = container;
    this.seekContainer = seekContainer;
    this.subtitleText = subtitleText;
    this.durationText = durationText;
    this.headerView = headerView;
    this.previewA = previewA;
    this.previewB = previewB;
    this.previewC = previewC;
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
    this.touchView = touchView;
    this.actionView = actionView;
    this.sideView = sideView;
    this.progressView = progressView;
    this.footerView = footerView;
    this.dividerView = dividerView;
    this.surfaceView = surfaceView;
    this.contentPanel = contentPanel;
    this.hintView = hintView;
  }

  /**
   * Constructor for mode 2. Root comes near the end of the list, after the image and mask views,
   * and actionView and footerView are ImageButtons rather than layouts.
   */
  public MediaSelectViewHolder(
      FrameLayout container,
      ImageButton actionView,
      ImageButton footerView,
      View dividerView,
      TextView titleText,
      CustomHScrollView contentPanel,
      ImageView iconImage,
      ImageView leftPanel,
      ImageView rightPanel,
      ImageView headerView,
      MaskView previewA,
      MaskView previewB,
      MaskView previewC,
      View sideView,
      TextView subtitleText,
      ImageView progressView,
      ImageView hintView,
      RelativeLayout root,
      RelativeLayout toolbar,
      SurfaceView surfaceView,
      LinearLayout seekContainer,
      RelativeLayout bottomBar,
      TextView durationText,
      TouchView touchView) {
    this.mode = 2;
    this.container = container;
    this.actionView = actionView;
    this.footerView = footerView;
    this.dividerView = dividerView;
    this.titleText = titleText;
    this.contentPanel = contentPanel;
    this.iconImage = iconImage;
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
    this.headerView = headerView;
    this.previewA = previewA;
    this.previewB = previewB;
    this.previewC = previewC;
    this.sideView = sideView;
    this.subtitleText = subtitleText;
    this.progressView = progressView;
    this.hintView = hintView;
    this.root = root;
    this.toolbar = toolbar;
    this.surfaceView = surfaceView;
    this.seekContainer = seekContainer;
    this.bottomBar = bottomBar;
    this.durationText = durationText;
    this.touchView = touchView;
  }

  /**
   * Both branches return root, so the result does not vary with mode.
   */
  public RelativeLayout getRoot() {
    switch (mode) {
      case 0:
        return root;
      default:
        return root;
    }
  }
}
