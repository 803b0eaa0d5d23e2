/*
 * Holds one layout's views in public final fields, set by one of two constructors that pass
 * different concrete classes for some of the same roles. Those shared roles are container and the
 * sixth to ninth divider slots, and they are declared View or ViewGroup so both sets fit. Nothing
 * records which constructor built the object, so a caller that casts one of these fields must know
 * its source itself.
 */
package app.binding;

import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.weltetec.garlator.view.OutFormatView;
import com.weltetec.garlator.view.PlayIconView;

public final class ToolbarHolder {
  public final RelativeLayout topPanel;

  /**
   * The only field that both constructors fill with a plain View.
   */
  public final View overlayView;

  public final RelativeLayout bottomPanel;

  public final RelativeLayout thirdPanel;

  public final ImageView firstIcon;

  public final ImageView secondIcon;

  public final TextView firstLabel;

  public final ImageView thirdIcon;

  public final RelativeLayout fourthPanel;

  public final ImageView fourthIcon;

  public final TextView fourthLabel;

  public final RelativeLayout fifthPanel;

  public final ImageView fifthIcon;

  public final TextView fifthLabel;

  public final RelativeLayout sixthPanel;

  public final RelativeLayout seventhPanel;

  /**
   * Gets a ConstraintLayout from the first constructor and a RelativeLayout from the second.
   */
  public final ViewGroup container;

  public final ImageView sixthIcon;

  /**
   * Gets a TextView from the first constructor and a PlayIconView from the second.
   */
  public final View sixthDivider;

  /**
   * Gets a ConstraintLayout from the first constructor and a SurfaceView from the second, so
   * surface calls hold only for holders built by the second.
   */
  public final View seventhDivider;

  /**
   * Gets an ImageView from the first constructor and a LinearLayout from the second.
   */
  public final View eighthDivider;

  /**
   * Gets a TextView from the first constructor and an OutFormatView from the second.
   */
  public final View ninthDivider;

  /**
   * First constructor. overlayView comes last here but tenth in the second constructor, so
   * argument lists cannot be reused between the two. Swapping same-typed arguments, such as two
   * ImageViews, still compiles.
   */
  public ToolbarHolder(
      RelativeLayout topPanel,
      RelativeLayout bottomPanel,
      ImageView firstIcon,
      ImageView secondIcon,
      RelativeLayout thirdPanel,
      ImageView thirdIcon,
      TextView firstLabel,
      RelativeLayout fourthPanel,
      ImageView fourthIcon,
      TextView fourthLabel,
      RelativeLayout fifthPanel,
      ImageView fifthIcon,
      TextView fifthLabel,
      RelativeLayout sixthPanel,
      ConstraintLayout container,
      ImageView sixthIcon,
      TextView sixthDivider,
      RelativeLayout seventhPanel,
      ConstraintLayout seventhDivider,
      ImageView eighthDivider,
      TextView ninthDivider,
      View overlayView) {
    this.topPanel = topPanel;
    this.bottomPanel = bottomPanel;
    this.firstIcon = firstIcon;
    this.secondIcon = secondIcon;
    this.thirdPanel = thirdPanel;
    this.thirdIcon = thirdIcon;
    this.firstLabel = firstLabel;
    this.fourthPanel = fourthPanel;
    this.fourthIcon = fourthIcon;
    this.fourthLabel = fourthLabel;
    this.fifthPanel = fifthPanel;
    this.fifthIcon = fifthIcon;
    this.fifthLabel = fifthLabel;
    this.sixthPanel = sixthPanel;
    this.container = container;
    this.sixthIcon = sixthIcon;
    this.sixthDivider = sixthDivider;
    this.seventhPanel = seventhPanel;
    this.seventhDivider = seventhDivider;
    this.eighthDivider = eighthDivider;
    this.ninthDivider = ninthDivider;
    this.overlayView = overlayView;
  }

  /**
   * Second constructor. It takes the specialised views, including a SurfaceView and an
   * OutFormatView, in an order unlike the first.
   */
  public ToolbarHolder(
      RelativeLayout topPanel,
      RelativeLayout bottomPanel,
      RelativeLayout thirdPanel,
      ImageView firstIcon,
      ImageView secondIcon,
      TextView firstLabel,
      ImageView thirdIcon,
      ImageView fourthIcon,
      RelativeLayout fourthPanel,
      View overlayView,
      PlayIconView sixthDivider,
      TextView fourthLabel,
      TextView fifthLabel,
      RelativeLayout fifthPanel,
      ImageView fifthIcon,
      ImageView sixthIcon,
      RelativeLayout sixthPanel,
      SurfaceView seventhDivider,
      LinearLayout eighthDivider,
      RelativeLayout seventhPanel,
      RelativeLayout container,
      OutFormatView ninthDivider) {
    this.topPanel = topPanel;
    this.bottomPanel = bottomPanel;
    this.thirdPanel = thirdPanel;
    this.firstIcon = firstIcon;
    this.secondIcon = secondIcon;
    this.firstLabel = firstLabel;
    this.thirdIcon = thirdIcon;
    this.fourthIcon = fourthIcon;
    this.fourthPanel = fourthPanel;
    this.overlayView = overlayView;
    this.sixthDivider = sixthDivider;
    this.fourthLabel = fourthLabel;
    this.fifthLabel = fifthLabel;
    this.fifthPanel = fifthPanel;
    this.fifthIcon = fifthIcon;
    this.sixthIcon = sixthIcon;
    this.sixthPanel = sixthPanel;
    this.seventhDivider = seventhDivider;
    this.eighthDivider = eighthDivider;
    this.seventhPanel = seventhPanel;
    this.container = container;
    this.ninthDivider = ninthDivider;
  }
}
