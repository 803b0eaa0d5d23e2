/*
 * Holds final, non-null-annotated references to the rows, option groups, icons and texts of a
 * settings layout, all supplied through one constructor. Unlike the other binding classes here it
 * keeps no root view and has no getRoot, so whoever builds it must keep the root separately.
 * Nothing in the class looks views up or validates them; it only stores what it is given.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Every field is assigned exactly once in the constructor and none is reassigned, so a new view
 * needs a field, a parameter and an assignment together.
 */
public final class SettingsPanelBinding {
  @NonNull
  public final ImageView badgeIcon;

  @NonNull
  public final TextView badgeText;

  /**
   * bottomRowOne, bottomRowTwo, the footer rows, headerLayout and the numbered rows are all
   * RelativeLayouts, so the type gives no hint which is which.
   */
  @NonNull
  public final RelativeLayout bottomRowOne;

  @NonNull
  public final ImageView arrowIcon;

  @NonNull
  public final ImageView checkIcon;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final RelativeLayout bottomRowTwo;

  @NonNull
  public final RelativeLayout footerRowOne;

  @NonNull
  public final RelativeLayout footerRowTwo;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final RelativeLayout rowOne;

  @NonNull
  public final RelativeLayout rowTwo;

  @NonNull
  public final RelativeLayout rowThree;

  @NonNull
  public final RelativeLayout rowFour;

  /**
   * Like divider, typed as a plain View.
   */
  @NonNull
  public final View spacer;

  @NonNull
  public final RelativeLayout rowFive;

  @NonNull
  public final RelativeLayout rowSix;

  @NonNull
  public final RelativeLayout rowSeven;

  /**
   * The ten option groups are consecutive LinearLayout fields and parameters.
   */
  @NonNull
  public final LinearLayout optionsOne;

  @NonNull
  public final LinearLayout optionsTwo;

  @NonNull
  public final LinearLayout optionsThree;

  @NonNull
  public final LinearLayout optionsFour;

  @NonNull
  public final LinearLayout optionsFive;

  @NonNull
  public final LinearLayout optionsSix;

  @NonNull
  public final LinearLayout optionsSeven;

  @NonNull
  public final LinearLayout optionsEight;

  @NonNull
  public final LinearLayout optionsNine;

  @NonNull
  public final LinearLayout optionsTen;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView summaryText;

  @NonNull
  public final RelativeLayout rowEight;

  @NonNull
  public final RelativeLayout rowNine;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final RelativeLayout rowTen;

  @NonNull
  public final RelativeLayout rowEleven;

  public SettingsPanelBinding(@NonNull ImageView badgeIcon, @NonNull TextView badgeText,
      @NonNull RelativeLayout bottomRowOne, @NonNull ImageView arrowIcon,
      @NonNull ImageView checkIcon, @NonNull ConstraintLayout footerLayout,
      @NonNull TextView captionText, @NonNull RelativeLayout bottomRowTwo,
      @NonNull RelativeLayout footerRowOne, @NonNull RelativeLayout footerRowTwo,
      @NonNull RelativeLayout headerLayout, @NonNull RelativeLayout rowOne,
      @NonNull RelativeLayout rowTwo, @NonNull RelativeLayout rowThree,
      @NonNull RelativeLayout rowFour, @NonNull View spacer, @NonNull RelativeLayout rowFive,
      @NonNull RelativeLayout rowSix, @NonNull RelativeLayout rowSeven,
      @NonNull LinearLayout optionsOne, @NonNull LinearLayout optionsTwo,
      @NonNull LinearLayout optionsThree, @NonNull LinearLayout optionsFour,
      @NonNull LinearLayout optionsFive, @NonNull LinearLayout optionsSix,
      @NonNull LinearLayout optionsSeven, @NonNull LinearLayout optionsEight,
      @NonNull LinearLayout optionsNine, @NonNull LinearLayout optionsTen,
      @NonNull View divider, @NonNull ImageView iconView, @NonNull TextView summaryText,
      @NonNull RelativeLayout rowEight, @NonNull RelativeLayout rowNine,
      @NonNull TextView titleView, @NonNull RelativeLayout rowTen,
      @NonNull RelativeLayout rowEleven) {
    // Assignments run in parameter order; their order has no effect since the fields are
    // independent.
    this.badgeIcon = badgeIcon;
    this.badgeText = badgeText;
    this.bottomRowOne = bottomRowOne;
    this.arrowIcon = arrowIcon;
    this.checkIcon = checkIcon;
    this.footerLayout = footerLayout;
    this.captionText = captionText;
    this.bottomRowTwo = bottomRowTwo;
    this.footerRowOne = footerRowOne;
    this.footerRowTwo = footerRowTwo;
    this.headerLayout = headerLayout;
    this.rowOne = rowOne;
    this.rowTwo = rowTwo;
    this.rowThree = rowThree;
    this.rowFour = rowFour;
    this.spacer = spacer;
    this.rowFive = rowFive;
    this.rowSix = rowSix;
    this.rowSeven = rowSeven;
    this.optionsOne = optionsOne;
    this.optionsTwo = optionsTwo;
    this.optionsThree = optionsThree;
    this.optionsFour = optionsFour;
    this.optionsFive = optionsFive;
    this.optionsSix = optionsSix;
    this.optionsSeven = optionsSeven;
    this.optionsEight = optionsEight;
    this.optionsNine = optionsNine;
    this.optionsTen = optionsTen;
    this.divider = divider;
    this.iconView = iconView;
    this.summaryText = summaryText;
    this.rowEight = rowEight;
    this.rowNine = rowNine;
    this.titleView = titleView;
    this.rowTen = rowTen;
    // The last assignment; the object is complete once the constructor returns, with no further
    // setup step.
    this.rowEleven = rowEleven;
  }

}
