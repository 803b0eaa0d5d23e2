/*
 * Holds references to one layout's views, each in a public final field that a constructor sets
 * once. Two constructors take two different sets of concrete views: the first passes plain layouts
 * and TextViews, and the second passes specialised classes such as SpeedSeekBar,
 * CubicSplineCurveView and TimeRemappingView. A field that gets different classes from the two
 * constructors is declared with a shared supertype, View or ViewGroup. The holder keeps no marker
 * of which constructor built it, so a caller that casts one of those fields must already know
 * which one it used.
 */
package app.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.weltetec.garlator.activity.edit.speed.SpeedSeekBar;
import com.weltetec.garlator.activity.edit.speed.timeremapping.TimeRemappingView;
import com.weltetec.garlator.activity.edit.view.AudioOptionView;
import com.weltetec.garlator.view.PlayIconView;
import com.weltetec.garlator.view.SwipeConflictFrameLayout;
import com.weltetec.garlator.view.TimeFreezeView;
import com.weltetec.garlator.view.curve.CubicSplineCurveView;

public final class EditOptionsHolder {
  public final ImageView firstIcon;

  public final RelativeLayout optionPanel;

  public final TextView firstText;

  public final RelativeLayout leftPanel;

  public final ImageView secondIcon;

  public final LinearLayout actionBar;

  public final TextView secondText;

  public final ImageView thirdIcon;

  public final RelativeLayout speedPanel;

  public final ImageView fourthIcon;

  public final RelativeLayout rightPanel;

  public final ImageView fifthIcon;

  public final RelativeLayout bottomPanel;

  public final ImageView sixthIcon;

  public final RelativeLayout secondPanel;

  public final ImageView seventhIcon;

  public final TextView label;

  public final TextView fourthText;

  public final ImageView eighthIcon;

  public final TextView thirdText;

  public final RelativeLayout touchPanel;

  /**
   * Gets a TextView from the first constructor and a TimeFreezeView from the second, so it is
   * declared View to fit either.
   */
  public final View freezeOverlay;

  /**
   * Gets a RelativeLayout from the first constructor and a FrameLayout from the second. Typing it
   * as ViewGroup keeps child operations such as addView available without a cast, whichever
   * constructor ran.
   */
  public final ViewGroup frameContainer;

  public final View remapOverlay;

  /**
   * Gets a RelativeLayout from the first constructor and a PlayIconView from the second.
   */
  public final View audioView;

  /**
   * Gets a ConstraintLayout from the first constructor and a TimeRemappingView from the second,
   * and is held as ViewGroup.
   */
  public final ViewGroup remapContainer;

  /**
   * Gets a TextView from the first constructor and a RecyclerView from the second. Adapter calls
   * therefore need a cast that is valid only for holders built by the second.
   */
  public final View remapView;

  /**
   * Gets a RelativeLayout from the first constructor and an ImageView from the second.
   */
  public final View timeView;

  public final ConstraintLayout controlLayout;

  public final ImageView ninthIcon;

  /**
   * Gets a TextView from the first constructor and a SwipeConflictFrameLayout from the second.
   */
  public final View swipeView;

  public final ImageView tenthIcon;

  /**
   * Gets a RelativeLayout from the first constructor and a plain View from the second.
   */
  public final View freezeView;

  /**
   * Gets a RelativeLayout from the first constructor and a CubicSplineCurveView from the second.
   */
  public final View curveView;

  public final RelativeLayout contentPanel;

  /**
   * Builds the holder from generic layouts and text views. Here remapView gets a TextView and
   * frameContainer a RelativeLayout, so casting them to RecyclerView or FrameLayout throws
   * ClassCastException for holders made this way.
   */
  public EditOptionsHolder(RelativeLayout rootView,
      RelativeLayout optionPanel,
      RelativeLayout leftPanel,
      RelativeLayout contentPanel,
      ImageView firstIcon,
      LinearLayout actionBar,
      ImageView secondIcon,
      ImageView thirdIcon,
      ImageView fourthIcon,
      ImageView fifthIcon,
      RelativeLayout rightPanel,
      RelativeLayout bottomPanel,
      RelativeLayout secondPanel,
      ImageView sixthIcon,
      TextView label,
      ImageView seventhIcon,
      ConstraintLayout controlLayout,
      TextView firstText,
      TextView secondText,
      ImageView eighthIcon,
      RelativeLayout touchPanel,
      TextView thirdText,
      TextView fourthText,
      TextView remapView,
      RelativeLayout curveView,
      RelativeLayout frameContainer,
      RelativeLayout audioView,
      ImageView ninthIcon,
      TextView swipeView,
      TextView freezeOverlay,
      RelativeLayout speedPanel,
      RelativeLayout timeView,
      RelativeLayout freezeView,
      ImageView tenthIcon,
      TextView remapOverlay,
      ConstraintLayout remapContainer) {
    this.optionPanel = optionPanel;
    this.leftPanel = leftPanel;
    this.contentPanel = contentPanel;
    this.firstIcon = firstIcon;
    this.actionBar = actionBar;
    this.secondIcon = secondIcon;
    this.thirdIcon = thirdIcon;
    this.fourthIcon = fourthIcon;
    this.fifthIcon = fifthIcon;
    this.rightPanel = rightPanel;
    this.bottomPanel = bottomPanel;
    this.secondPanel = secondPanel;
    this.sixthIcon = sixthIcon;
    this.label = label;
    this.seventhIcon = seventhIcon;
    this.controlLayout = controlLayout;
    this.firstText = firstText;
    this.secondText = secondText;
    this.eighthIcon = eighthIcon;
    this.touchPanel = touchPanel;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
    this.remapView = remapView;
    this.curveView = curveView;
    this.frameContainer = frameContainer;
    this.audioView = audioView;
    this.ninthIcon = ninthIcon;
    this.swipeView = swipeView;
    this.freezeOverlay = freezeOverlay;
    this.speedPanel = speedPanel;
    this.timeView = timeView;
    this.freezeView = freezeView;
    this.tenthIcon = tenthIcon;
    this.remapOverlay = remapOverlay;
    this.remapContainer = remapContainer;
  }

  /**
   * Builds the holder from the specialised views, with a parameter order unlike the first
   * constructor's, so an argument list cannot be moved from one call to the other. AudioOptionView
   * and SpeedSeekBar are stored in RelativeLayout fields, which compiles only because both are
   * RelativeLayouts.
   */
  public EditOptionsHolder(RelativeLayout rootView,
      ImageView firstIcon,
      ImageView secondIcon,
      AudioOptionView touchPanel,
      RelativeLayout optionPanel,
      ImageView thirdIcon,
      TextView label,
      ImageView fourthIcon,
      RelativeLayout leftPanel,
      ConstraintLayout controlLayout,
      ImageView fifthIcon,
      ImageView sixthIcon,
      ImageView seventhIcon,
      ImageView eighthIcon,
      CubicSplineCurveView curveView,
      FrameLayout frameContainer,
      RelativeLayout contentPanel,
      PlayIconView audioView,
      ImageView ninthIcon,
      SpeedSeekBar speedPanel,
      RelativeLayout rightPanel,
      ImageView tenthIcon,
      ImageView timeView,
      View freezeView,
      RelativeLayout bottomPanel,
      TextView firstText,
      RelativeLayout secondPanel,
      RecyclerView remapView,
      TextView secondText,
      LinearLayout actionBar,
      SwipeConflictFrameLayout swipeView,
      TimeFreezeView freezeOverlay,
      View remapOverlay,
      TimeRemappingView remapContainer,
      TextView thirdText,
      TextView fourthText) {
    this.firstIcon = firstIcon;
    this.secondIcon = secondIcon;
    this.touchPanel = touchPanel;
    this.optionPanel = optionPanel;
    this.thirdIcon = thirdIcon;
    this.label = label;
    this.fourthIcon = fourthIcon;
    this.leftPanel = leftPanel;
    this.controlLayout = controlLayout;
    this.fifthIcon = fifthIcon;
    this.sixthIcon = sixthIcon;
    this.seventhIcon = seventhIcon;
    this.eighthIcon = eighthIcon;
    this.curveView = curveView;
    this.frameContainer = frameContainer;
    this.contentPanel = contentPanel;
    this.audioView = audioView;
    this.ninthIcon = ninthIcon;
    this.speedPanel = speedPanel;
    this.rightPanel = rightPanel;
    this.tenthIcon = tenthIcon;
    this.timeView = timeView;
    this.freezeView = freezeView;
    this.bottomPanel = bottomPanel;
    this.firstText = firstText;
    this.secondPanel = secondPanel;
    this.remapView = remapView;
    this.secondText = secondText;
    this.actionBar = actionBar;
    this.swipeView = swipeView;
    this.freezeOverlay = freezeOverlay;
    this.remapOverlay = remapOverlay;
    this.remapContainer = remapContainer;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
  }
}
