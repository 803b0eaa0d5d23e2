/*
 * Immutable holder that gives screen code typed access to the views of one settings panel. Each
 * reference is passed in once and stored in a final field of the same name. The holder calls no
 * view method, registers no listener and keeps no other state. Because callers read the fields
 * directly, renaming or retyping one means updating every reader, and changing a type also changes
 * the constructor signature.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Unlike the other panel bindings, this one has no root view, no getRoot and no layoutType. All 37
 * fields are annotated non-null and are set once, in the constructor.
 */
public final class SettingBinding {
  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final TextView btnRefillManage;

  @NonNull
  public final RelativeLayout buyVipBtn;

  /**
   * compatibilityModeBtn and compatibilityModeTipBtn are adjacent ImageViews, another run where
   * swapped arguments compile unnoticed.
   */
  @NonNull
  public final ImageView compatibilityModeBtn;

  @NonNull
  public final ImageView compatibilityModeTipBtn;

  @NonNull
  public final ConstraintLayout compatibilityModeTipCL;

  @NonNull
  public final TextView compatibilityModeTitleTV;

  /**
   * contactUsBtn through restoreBtn are eight RelativeLayouts in a row, so the swap hazard covers
   * contactUsBtn, convertCodeBtn, feekbackBtn and personaliseAdBtn as well as the run named at the
   * constructor.
   */
  @NonNull
  public final RelativeLayout contactUsBtn;

  @NonNull
  public final RelativeLayout convertCodeBtn;

  @NonNull
  public final RelativeLayout feekbackBtn;

  @NonNull
  public final RelativeLayout personaliseAdBtn;

  @NonNull
  public final RelativeLayout protocolBtn;

  @NonNull
  public final RelativeLayout rateusBtn;

  @NonNull
  public final RelativeLayout removeBtn;

  @NonNull
  public final RelativeLayout restoreBtn;

  /**
   * settingMaskView and topLine are the only fields typed as plain View, so only View methods
   * apply to them without a cast.
   */
  @NonNull
  public final View settingMaskView;

  /**
   * settingViewBG, rootLayout and shareBtn form another run of three RelativeLayouts. rootLayout
   * is reached only by this field name, since the class has no accessor for it.
   */
  @NonNull
  public final RelativeLayout settingViewBG;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final RelativeLayout shareBtn;

  /**
   * The holder never changes the visibility of these ten LinearLayouts; whatever uses the holder
   * decides whether they appear.
   */
  @NonNull
  public final LinearLayout testAdavncedBtn;

  @NonNull
  public final LinearLayout testAliPay;

  @NonNull
  public final LinearLayout testBillingBtn;

  @NonNull
  public final LinearLayout testBtn;

  @NonNull
  public final LinearLayout testBuyBtn;

  @NonNull
  public final LinearLayout testDeleteBlurSelectVideoBtn;

  @NonNull
  public final LinearLayout testExpendBtn;

  @NonNull
  public final LinearLayout testResetRewardedTodayAcquiredTimesBtn;

  @NonNull
  public final LinearLayout testSplash;

  @NonNull
  public final LinearLayout testJalroDexBtn;

  @NonNull
  public final View topLine;

  @NonNull
  public final ImageView userAvatar;

  @NonNull
  public final TextView userName;

  /**
   * userView to wechatLogoutBtn are declared after userAvatar and userName, not next to
   * shareBtn. Keep constructor parameter order matched to this declaration order.
   */
  @NonNull
  public final RelativeLayout userView;

  @NonNull
  public final RelativeLayout vipView;

  @NonNull
  public final TextView vipViewVipState;

  /**
   * The login and logout buttons are both RelativeLayouts, with the TextView vipViewVipState
   * before them, so these two can be swapped silently with each other but not with the TextView.
   */
  @NonNull
  public final RelativeLayout wechatLoginBtn;

  @NonNull
  public final RelativeLayout wechatLogoutBtn;

  /**
   * Arguments are positional, and runs of the same type sit next to each other: protocolBtn to
   * restoreBtn, and testAdavncedBtn to testJalroDexBtn. Swapped arguments in these runs compile and
   * silently bind the wrong view. Nothing is checked for null.
   */
  public SettingBinding(@NonNull ImageView backBtn, @NonNull TextView btnRefillManage,
      @NonNull RelativeLayout buyVipBtn, @NonNull ImageView compatibilityModeBtn,
      @NonNull ImageView compatibilityModeTipBtn, @NonNull ConstraintLayout compatibilityModeTipCL,
      @NonNull TextView compatibilityModeTitleTV, @NonNull RelativeLayout contactUsBtn,
      @NonNull RelativeLayout convertCodeBtn, @NonNull RelativeLayout feekbackBtn,
      @NonNull RelativeLayout personaliseAdBtn, @NonNull RelativeLayout protocolBtn,
      @NonNull RelativeLayout rateusBtn, @NonNull RelativeLayout removeBtn,
      @NonNull RelativeLayout restoreBtn, @NonNull View settingMaskView, @NonNull RelativeLayout settingViewBG,
      @NonNull RelativeLayout rootLayout, @NonNull RelativeLayout shareBtn,
      @NonNull LinearLayout testAdavncedBtn, @NonNull LinearLayout testAliPay,
      @NonNull LinearLayout testBillingBtn, @NonNull LinearLayout testBtn,
      @NonNull LinearLayout testBuyBtn, @NonNull LinearLayout testDeleteBlurSelectVideoBtn,
      @NonNull LinearLayout testExpendBtn, @NonNull LinearLayout testResetRewardedTodayAcquiredTimesBtn,
      @NonNull LinearLayout testSplash, @NonNull LinearLayout testJalroDexBtn,
      @NonNull View topLine, @NonNull ImageView userAvatar, @NonNull TextView userName,
      @NonNull RelativeLayout userView, @NonNull RelativeLayout vipView,
      @NonNull TextView vipViewVipState, @NonNull RelativeLayout wechatLoginBtn,
      @NonNull RelativeLayout wechatLogoutBtn) {
    // Assignments follow declaration order one to one, which makes a missed or doubled field easy
    // to spot; each final field must be assigned exactly once in this constructor, or the class
    // does not compile.
    this.backBtn = backBtn;
    this.btnRefillManage = btnRefillManage;
    this.buyVipBtn = buyVipBtn;
    this.compatibilityModeBtn = compatibilityModeBtn;
    this.compatibilityModeTipBtn = compatibilityModeTipBtn;
    this.compatibilityModeTipCL = compatibilityModeTipCL;
    this.compatibilityModeTitleTV = compatibilityModeTitleTV;
    this.contactUsBtn = contactUsBtn;
    this.convertCodeBtn = convertCodeBtn;
    this.feekbackBtn = feekbackBtn;
    this.personaliseAdBtn = personaliseAdBtn;
    this.protocolBtn = protocolBtn;
    this.rateusBtn = rateusBtn;
    this.removeBtn = removeBtn;
    this.restoreBtn = restoreBtn;
    this.settingMaskView = settingMaskView;
    this.settingViewBG = settingViewBG;
    this.rootLayout = rootLayout;
    this.shareBtn = shareBtn;
    this.testAdavncedBtn = testAdavncedBtn;
    this.testAliPay = testAliPay;
    this.testBillingBtn = testBillingBtn;
    this.testBtn = testBtn;
    this.testBuyBtn = testBuyBtn;
    this.testDeleteBlurSelectVideoBtn = testDeleteBlurSelectVideoBtn;
    this.testExpendBtn = testExpendBtn;
    this.testResetRewardedTodayAcquiredTimesBtn = testResetRewardedTodayAcquiredTimesBtn;
    this.testSplash = testSplash;
    this.testJalroDexBtn = testJalroDexBtn;
    this.topLine = topLine;
    this.userAvatar = userAvatar;
    this.userName = userName;
    this.userView = userView;
    this.vipView = vipView;
    this.vipViewVipState = vipViewVipState;
    this.wechatLoginBtn = wechatLoginBtn;
    // This is the last assignment, and the constructor does no further setup, so any listener or
    // initial state must be applied by the caller after construction.
    this.wechatLogoutBtn = wechatLogoutBtn;
  }

}
