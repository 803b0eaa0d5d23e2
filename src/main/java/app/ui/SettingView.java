/*
 * Builds and drives a settings panel laid over the main activity. The constructor inflates the
 * layout, checks that every required child exists, gathers the children into a binding, hides the
 * test entries and attaches one shared click listener to the clickable rows. refreshUserInfo reads
 * the stored WeChat profile, the login union id and the static VIP flag, then picks one of four
 * visibility layouts for the account and purchase rows. For VIP users it calls updateVipState to
 * fill in the membership text and the refill-management button. handleClick takes a clicked view,
 * tells the rows apart by id and opens dialogs, activities or store actions. Nothing in this class
 * calls refreshUserInfo, so the account rows show login and VIP state only as of the last explicit
 * call.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import compat.CompatibilityStats;
import databinding.SettingBinding;
import app.dialog.CompatibilityModeOnDialog;
import app.dialog.ExitDialog;
import app.dialog.InputDialog;
import app.dialog.RemoveAccountDialog;
import app.feedback.Edition;
import app.feedback.FeedbackLauncher;
import json.JsonUtil;
import app.cut.handlers.ClickDispatcher;
import app.pay.WxLoginManager;
import app.promo.BillingManager;
import app.clicks.AppUtils;
import views.ViewLookup;
import app.vip.VipStore;

import com.accarunit.slowmotion.cn.R;
import com.bumptech.glide.Glide;
import com.weltetec.domesticpay.bean.AgreementPeriodType;
import com.weltetec.garlator.activity.ProtocolActivity;
import com.weltetec.garlator.activity.RefillManagerActivity;
import com.weltetec.garlator.activity.main.MainActivity;
import com.weltetec.garlator.activity.personalise.PersonaliseAdActivity;
import com.weltetec.garlator.manager.wechatpay.WxBillingManager;
import com.weltetec.domesticpay.bean.UserInfo;
import com.weltetec.wechat.login.WxDataManager;

import java.io.IOException;
import java.util.Calendar;

/**
 * A RelativeLayout whose only child is the inflated settings layout. The hosting activity must be
 * a MainActivity, because the constructor casts to it and several click branches use its fields
 * and methods.
 */
public final class SettingView extends RelativeLayout {
    public static final int defaultFlag;
    /**
     * Cast once in the constructor, then used for dialogs, string lookups and starting activities.
     */
    public MainActivity mainActivity;
    public float alpha = 0.75F;
    public boolean compatibilityMode = false;
    /**
     * Parsed WeChat profile. Each successful parse replaces it and a parse error sets it to null.
     * When no profile string is stored, it is left as it was.
     */
    public UserInfo userInfo = null;
    /**
     * Created lazily by getRemoveAccountDialog; read through that method so it is never null when
     * used.
     */
    public RemoveAccountDialog removeAccountDialog;
    public SettingBinding settingBinding;
    /**
     * Label for the refill-management button and the extra passed to RefillManagerActivity. It
     * stays null until updateVipState takes its refill branch.
     */
    public String refillName;

    static {
        defaultFlag = 0;
    }

    /**
     * True only for VISIBLE; both INVISIBLE and GONE count as hidden.
     */
    public final boolean isViewVisible() {
        return this.getVisibility() == View.VISIBLE;
    }

    public SettingView(Activity activity) {
        super(activity);
        this.mainActivity = (MainActivity) activity;
        // Inflated with attachToRoot false and then added explicitly, so the layout's own root
        // becomes this view's only child and is later bound as rootLayout.
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.view_setting, this, false);
        this.addView(view);
        // Views that are not kept are still looked up, so a layout missing any of these ids fails
        // here at construction rather than at first use.
        requireView(view, R.id.SettingPageTitleTV);
        ImageView backBtn = requireView(view, R.id.backBtn);
        requireView(view, R.id.bottomColumnRL);
        TextView btnRefillManage = requireView(view, R.id.btn_refill_manage);
        RelativeLayout buyVipBtn = requireView(view, R.id.buyVipBtn);
        requireView(view, R.id.buyVipIV);
        requireView(view, R.id.buyVipTV);
        ImageView compatibilityModeBtn = requireView(view, R.id.compatibilityModeBtn);
        ImageView compatibilityModeTipBtn = requireView(view, R.id.compatibilityModeTipBtn);
        ConstraintLayout compatibilityModeTipCL = requireView(view, R.id.compatibilityModeTipCL);
        requireView(view, R.id.compatibilityModeTipTV);
        TextView compatibilityModeTitleTV = requireView(view, R.id.compatibilityModeTitleTV);
        RelativeLayout contactUsBtn = requireView(view, R.id.contactUsBtn);
        requireView(view, R.id.contactUsIV);
        requireView(view, R.id.contactUsTV);
        RelativeLayout convertCodeBtn = requireView(view, R.id.convertCodeBtn);
        requireView(view, R.id.convertCodeIV);
        requireView(view, R.id.convertCodeTV);
        RelativeLayout feekbackBtn = requireView(view, R.id.feekbackBtn);
        requireView(view, R.id.feekbackIV);
        requireView(view, R.id.feekbackTV);
        requireView(view, R.id.ll1);
        RelativeLayout personaliseAdBtn = requireView(view, R.id.personaliseAdBtn);
        requireView(view, R.id.personaliseAdIV);
        requireView(view, R.id.personaliseAdTV);
        requireView(view, R.id.privacyDetailTV);
        RelativeLayout protocolBtn = requireView(view, R.id.protocolBtn);
        requireView(view, R.id.protocolIV);
        RelativeLayout rateusBtn = requireView(view, R.id.rateusBtn);
        requireView(view, R.id.rateusIV);
        requireView(view, R.id.rateusTV);
        RelativeLayout removeBtn = requireView(view, R.id.removeBtn);
        requireView(view, R.id.removeIV);
        requireView(view, R.id.removeTV);
        RelativeLayout restoreBtn = requireView(view, R.id.restoreBtn);
        requireView(view, R.id.restoreIV);
        requireView(view, R.id.restoreTV);
        View settingMaskView = requireView(view, R.id.settingMaskView);
        RelativeLayout settingViewBG = requireView(view, R.id.settingViewBG);
        // The inflated root itself serves as rootLayout; the cast assumes the layout's top element
        // is a RelativeLayout.
        RelativeLayout rootLayout = (RelativeLayout) view;
        RelativeLayout shareBtn = requireView(view, R.id.shareBtn);
        requireView(view, R.id.shareIV);
        requireView(view, R.id.shareTV);
        LinearLayout testAdavncedBtn = requireView(view, R.id.testAdavncedBtn);
        requireView(view, R.id.testAdavncedTV);
        LinearLayout testAliPay = requireView(view, R.id.testAliPay);
        LinearLayout testBillingBtn = requireView(view, R.id.testBillingBtn);
        requireView(view, R.id.testBillingTV);
        LinearLayout testBtn = requireView(view, R.id.test_btn);
        LinearLayout testBuyBtn = requireView(view, R.id.testBuyBtn);
        LinearLayout testDeleteBlurSelectVideoBtn = requireView(view, R.id.testDeleteBlurSelectVideoBtn);
        requireView(view, R.id.testDeleteBlurSelectVideoTV);
        LinearLayout testExpendBtn = requireView(view, R.id.testExpendBtn);
        LinearLayout testResetRewardedTodayAcquiredTimesBtn = requireView(view, R.id.testResetRewardedTodayAcquiredTimesBtn);
        requireView(view, R.id.testResetRewardedTodayAcquiredTimesTV);
        LinearLayout testSplash = requireView(view, R.id.testSplash);
        LinearLayout testJalroDexBtn = requireView(view, R.id.testJalroDexBtn);
        requireView(view, R.id.testJalroDexTV);
        requireView(view, R.id.garlaTorTV);
        View topLine = requireView(view, R.id.topLine);
        ImageView userAvatar = requireView(view, R.id.user_avatar);
        TextView userName = requireView(view, R.id.user_name);
        RelativeLayout userView = requireView(view, R.id.user_view);
        requireView(view, R.id.versionTV);
        requireView(view, R.id.vip_icon);
        requireView(view, R.id.vip_user_tip);
        RelativeLayout vipView = requireView(view, R.id.vip_view);
        TextView vipViewVipState = requireView(view, R.id.vip_view_vip_state);
        RelativeLayout wechatLoginBtn = requireView(view, R.id.wechatLoginBtn);
        requireView(view, R.id.wechatLoginIV);
        requireView(view, R.id.wechatLoginTV);
        RelativeLayout wechatLogoutBtn = requireView(view, R.id.wechatLogoutBtn);
        requireView(view, R.id.wechatLogoutIV);
        requireView(view, R.id.wechatLogoutTV);
        this.settingBinding = new SettingBinding(backBtn, btnRefillManage, buyVipBtn, compatibilityModeBtn,
                compatibilityModeTipBtn, compatibilityModeTipCL, compatibilityModeTitleTV, contactUsBtn,
                convertCodeBtn, feekbackBtn, personaliseAdBtn, protocolBtn, rateusBtn, removeBtn, restoreBtn,
                settingMaskView, settingViewBG, rootLayout, shareBtn, testAdavncedBtn, testAliPay, testBillingBtn,
                testBtn, testBuyBtn, testDeleteBlurSelectVideoBtn, testExpendBtn,
                testResetRewardedTodayAcquiredTimesBtn, testSplash, testJalroDexBtn, topLine, userAvatar,
                userName, userView, vipView, vipViewVipState, wechatLoginBtn, wechatLogoutBtn);
        // The avatar is clipped to the outline the provider supplies. Without setClipToOutline the
        // outline would only shape shadows, not the drawn image.
        CircleOutlineProvider outlineProvider = new CircleOutlineProvider(this);
        this.settingBinding.userAvatar.setOutlineProvider(outlineProvider);
        this.settingBinding.userAvatar.setClipToOutline(true);
        // Posted rather than run now, so it runs later from the view's message queue, after the
        // constructor has returned.
        this.settingBinding.rootLayout.post(new UpdateWidthRunnable(this));
        // Test entries are always hidden
        this.settingBinding.testBtn.setVisibility(View.GONE);
        this.settingBinding.testBuyBtn.setVisibility(View.GONE);
        this.settingBinding.testExpendBtn.setVisibility(View.GONE);
        this.settingBinding.testAdavncedBtn.setVisibility(View.GONE);
        this.settingBinding.testBillingBtn.setVisibility(View.GONE);
        this.settingBinding.testJalroDexBtn.setVisibility(View.GONE);
        this.settingBinding.testResetRewardedTodayAcquiredTimesBtn.setVisibility(View.GONE);
        this.settingBinding.testDeleteBlurSelectVideoBtn.setVisibility(View.GONE);
        this.settingBinding.testSplash.setVisibility(View.GONE);
        this.settingBinding.testAliPay.setVisibility(View.GONE);
        // One dispatcher instance is shared by every clickable row below. handleClick separates
        // these rows by view id, so a new row needs both a listener here and a branch there.
        ClickDispatcher clickDispatcher = new ClickDispatcher(this, 7);
        // The root is clickable too, so a tap on the background outside the rows closes the panel
        // by the same branch as the back button.
        this.settingBinding.rootLayout.setOnClickListener(clickDispatcher);
        this.settingBinding.backBtn.setOnClickListener(clickDispatcher);
        this.settingBinding.rateusBtn.setOnClickListener(clickDispatcher);
        this.settingBinding.shareBtn.setOnClickListener(clickDispatcher);
        this.settingBinding.protocolBtn.setOnClickListener(clickDispatcher);
        this.settingBinding.feekbackBtn.setOnClickListener(clickDispatcher);
        this.settingBinding.userView.setOnClickListener(clickDispatcher);
        this.settingBinding.buyVipBtn.setOnClickListener(clickDispatcher);
        this.settingBinding.wechatLoginBtn.setOnClickListener(clickDispatcher);
        this.settingBinding.convertCodeBtn.setOnClickListener(clickDispatcher);
        this.settingBinding.restoreBtn.setOnClickListener(clickDispatcher);
        this.settingBinding.contactUsBtn.setOnClickListener(clickDispatcher);
        this.settingBinding.wechatLogoutBtn.setOnClickListener(clickDispatcher);
        this.settingBinding.removeBtn.setOnClickListener(clickDispatcher);
        this.settingBinding.compatibilityModeBtn.setOnClickListener(clickDispatcher);
        this.settingBinding.compatibilityModeTitleTV.setOnClickListener(clickDispatcher);
        this.settingBinding.compatibilityModeTipBtn.setOnClickListener(clickDispatcher);
        this.settingBinding.settingMaskView.setOnClickListener(clickDispatcher);
        this.settingBinding.personaliseAdBtn.setOnClickListener(clickDispatcher);
        // Calling getRemoveAccountDialog here creates the dialog during construction, so its
        // listener is set before the remove row can ever show it.
        this.getRemoveAccountDialog().listener = new OwnerCallbackAdapter(this);
    }

    // Finds a child of the inflated layout; a missing view fails with its resource name.
    @SuppressWarnings("unchecked")
    private static <T extends View> T requireView(View root, int id) {
        // The cast is unchecked: a view of the wrong type fails with ClassCastException only where
        // the caller assigns the result.
        T found = (T) ViewLookup.findChildViewById(root, id);
        if (found == null) {
            String resourceName = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        return found;
    }

    /**
     * Lazy getter: the first call builds the dialog for mainActivity, and later calls return that
     * same instance.
     */
    private RemoveAccountDialog getRemoveAccountDialog() {
        if (this.removeAccountDialog == null) {
            this.removeAccountDialog = new RemoveAccountDialog(this.mainActivity);
        }

        return this.removeAccountDialog;
    }

    /**
     * Static accessor that lets code holding only a SettingView reach the lazily created dialog.
     */
    public static RemoveAccountDialog accessRemoveAccountDialog(SettingView settingView) {
        return settingView.getRemoveAccountDialog();
    }

    /**
     * Calendar months are zero-based, hence the +1. Fields are not zero-padded, so month index 2
     * with day 5 prints as year/3/5. The default time zone applies.
     */
    public final String formatDate(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return String.format("%s/%s/%s", year, month, day);
    }

    /**
     * Sends refillName as the REFILL_NAME extra, which is null if updateVipState has not yet taken
     * its refill branch.
     */
    public final void openRefillManager() {
        Intent intent = new Intent(this.getContext(), RefillManagerActivity.class);
        intent.putExtra("REFILL_NAME", this.refillName);
        this.getContext().startActivity(intent);
    }

    /**
     * Logged in means the union id and stored profile are non-empty and userInfo parsed; this is
     * combined with VIP or not. Logged-in users get logout and remove, the others get login. VIP
     * hides buy, restore and the top line and shows vipView. Non-VIP shows those rows and writes
     * the normal-user text instead.
     */
    public final void refreshUserInfo() {
        String userWeixinInfo = WxDataManager.getInstance().getUserWeixinInfo();
        String unionId = WxLoginManager.SingletonHolder.instance.getUnionId();
        if (!TextUtils.isEmpty(userWeixinInfo)) {
            // A parse failure is logged and clears userInfo, which sends the panel to the
            // not-logged-in layout below.
            try {
                this.userInfo = JsonUtil.readValue(userWeixinInfo, UserInfo.class);
            } catch (IOException e) {
                e.printStackTrace();
                this.userInfo = null;
            }
        }

        // The non-empty profile test keeps a userInfo left over from an earlier call from counting
        // once the stored profile string is empty.
        if (!TextUtils.isEmpty(unionId) && !TextUtils.isEmpty(userWeixinInfo) && this.userInfo != null) {
            // Glide loads the avatar asynchronously into the view; the not-logged-in branch
            // replaces it with the placeholder portrait.
            Glide.with(this).load(this.userInfo.avatar).into(this.settingBinding.userAvatar);
            this.settingBinding.userName.setText(this.userInfo.nickname);
            this.settingBinding.userName.setBackgroundColor(Color.WHITE);
            this.settingBinding.userName.setTextColor(Color.BLACK);
            // updateVipState runs before vipView is shown, so the state text and refill button are
            // current when it appears.
            if (VipStore.vip) {
                this.updateVipState();
                this.settingBinding.vipView.setVisibility(View.VISIBLE);
                this.settingBinding.wechatLoginBtn.setVisibility(View.GONE);
                this.settingBinding.wechatLogoutBtn.setVisibility(View.VISIBLE);
                this.settingBinding.removeBtn.setVisibility(View.VISIBLE);
                this.settingBinding.restoreBtn.setVisibility(View.GONE);
                this.settingBinding.buyVipBtn.setVisibility(View.GONE);
                this.settingBinding.topLine.setVisibility(View.GONE);
            } else {
                this.settingBinding.vipViewVipState.setText(R.string.setting_normal_user);
                this.settingBinding.vipView.setVisibility(View.GONE);
                this.settingBinding.wechatLoginBtn.setVisibility(View.GONE);
                this.settingBinding.wechatLogoutBtn.setVisibility(View.VISIBLE);
                this.settingBinding.removeBtn.setVisibility(View.VISIBLE);
                this.settingBinding.restoreBtn.setVisibility(View.VISIBLE);
                this.settingBinding.buyVipBtn.setVisibility(View.VISIBLE);
                this.settingBinding.topLine.setVisibility(View.VISIBLE);
            }
        } else {
            this.settingBinding.userName.setText(R.string.setting_not_logged_in);
            // Colours are swapped relative to the logged-in branch: white text on a coloured fill
            // instead of black on white.
            this.settingBinding.userName.setBackgroundColor(-12409601);
            this.settingBinding.userName.setTextColor(Color.WHITE);
            this.settingBinding.userAvatar.setImageResource(R.drawable.setting_icon_empty_portrait);
            // Same VIP update as the logged-in branch; only the account rows differ, since login
            // stays visible and logout and remove are hidden.
            if (VipStore.vip) {
                this.updateVipState();
                this.settingBinding.vipView.setVisibility(View.VISIBLE);
                this.settingBinding.wechatLoginBtn.setVisibility(View.VISIBLE);
                this.settingBinding.wechatLogoutBtn.setVisibility(View.GONE);
                this.settingBinding.removeBtn.setVisibility(View.GONE);
                this.settingBinding.restoreBtn.setVisibility(View.GONE);
                this.settingBinding.buyVipBtn.setVisibility(View.GONE);
                this.settingBinding.topLine.setVisibility(View.GONE);
            } else {
                this.settingBinding.vipViewVipState.setText(R.string.setting_normal_user);
                this.settingBinding.vipView.setVisibility(View.GONE);
                this.settingBinding.wechatLoginBtn.setVisibility(View.VISIBLE);
                this.settingBinding.wechatLogoutBtn.setVisibility(View.GONE);
                this.settingBinding.removeBtn.setVisibility(View.GONE);
                this.settingBinding.restoreBtn.setVisibility(View.VISIBLE);
                this.settingBinding.buyVipBtn.setVisibility(View.VISIBLE);
                this.settingBinding.topLine.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Compares the stored end time with the one VipStore.getVipEndTime reports. For example, a
     * stored end of 1000000000 and a real end of 990000000 differ by 10000000, which is within
     * 86400000 (24 hours in ms), so the refill branch runs. A real end later than the stored one
     * gives a negative difference and also takes it. A stored value of 0 skips it.
     */
    public final void updateVipState() {
        long vipEndTime = VipStore.vipEndTime;
        long realVipEndTime = VipStore.getVipEndTime();
        // Within one day of the stored end time the refill-management entry is offered
        if (vipEndTime != 0L && vipEndTime - realVipEndTime <= 86400000L) {
            // Missing preferences give null and -1, which skip the formatting and leave refillName
            // as the raw resource string.
            String agreementPeriodType = VipStore.getPreferences().getString("ALI_AGREEMENT_PERIOD_TYPE", null);
            int agreementPeriod = VipStore.getPreferences().getInt("ALI_AGREEMENT_PERIOD", -1);
            // The resource string is a format pattern with one placeholder, filled below with a
            // unit chosen from the agreement period.
            this.refillName = this.getContext().getString(R.string.refill_name);
            if (!TextUtils.isEmpty(agreementPeriodType) && agreementPeriod != -1) {
                // Only DAY with 7 or 30 and MONTH with 1 or 12 are matched; any other pair leaves
                // the pattern unformatted on the button.
                if (agreementPeriodType.equals(AgreementPeriodType.DAY.toString())) {
                    if (agreementPeriod == 7) {
                        this.refillName = String.format(this.refillName, "周");
                    } else if (agreementPeriod == 30) {
                        this.refillName = String.format(this.refillName, "月");
                    }
                } else if (agreementPeriodType.equals(AgreementPeriodType.MONTH.toString())) {
                    if (agreementPeriod == 1) {
                        this.refillName = String.format(this.refillName, "月");
                    } else if (agreementPeriod == 12) {
                        this.refillName = String.format(this.refillName, "年");
                    }
                }
            }

            this.settingBinding.btnRefillManage.setText(this.refillName);
            // The refill branch shows the real end time, while the else branch below shows the
            // stored one.
            String endDate = this.formatDate(realVipEndTime);
            this.settingBinding.vipViewVipState.setText(this.mainActivity.getString(R.string.setting_time_limit) + endDate);
            // Set on every refresh; setOnClickListener replaces the previous listener rather than
            // adding another.
            this.settingBinding.btnRefillManage.setOnClickListener(new app.dispatch.ClickDispatcher(this, 6));
            this.settingBinding.btnRefillManage.setVisibility(View.VISIBLE);
        } else {
            // A stored end time of zero is treated as no expiry and shows the forever text.
            if (vipEndTime == 0L) {
                this.settingBinding.vipViewVipState.setText(R.string.setting_vip_forever);
            } else {
                String endDate = this.formatDate(vipEndTime);
                this.settingBinding.vipViewVipState.setText(this.mainActivity.getString(R.string.setting_time_limit) + endDate);
            }

            // Hidden here so a button shown by an earlier refresh disappears once the refill
            // condition no longer holds.
            this.settingBinding.btnRefillManage.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when AppUtils.isRepeatedClick reports a repeat. Otherwise it tests the id
     * against each bound view in turn. An id matching none of them falls through with no action.
     */
    public static void handleClick(SettingView settingView, View view) {
        if (!AppUtils.isRepeatedClick()) {
            int id = view.getId();
            // Closing only hides the panel; the view stays attached and keeps its state, so it can
            // be shown again.
            if (id == settingView.settingBinding.rootLayout.getId() || id == settingView.settingBinding.backBtn.getId()) {
                settingView.setVisibility(View.GONE);
            } else if (id == settingView.settingBinding.rateusBtn.getId()) {
                app.promo.AppUtils.openAppInMarket(settingView.mainActivity.getPackageName());
            } else if (id == settingView.settingBinding.shareBtn.getId()) {
                MainActivity activity = settingView.mainActivity;
                String shareText;
                try {
                    String packageName = activity.getPackageName();
                    // The app label fills %1$s, followed by a newline and fixed text. A failed
                    // package lookup is logged and abandons the share without starting anything.
                    shareText = String.format("%1$s \nhttps://sj.qq.com/myapp/detail.htm?apkName=com.accarunit.slowmotion.cn",
                            activity.getPackageManager().getPackageInfo(packageName, 0).applicationInfo
                                    .loadLabel(activity.getPackageManager()).toString());
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    return;
                }

                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                if (shareText != null && !"".equals(shareText)) {
                    intent.putExtra("android.intent.extra.TEXT", shareText);
                }

                // NEW_TASK is set on the inner SEND intent; the chooser wrapping it is started
                // from the activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(Intent.createChooser(intent, "Share"));
            } else if (id == settingView.settingBinding.protocolBtn.getId()) {
                ComponentActivity activity = settingView.mainActivity;
                int protocolType = ProtocolActivity.protocolType;
                // Opens the protocol screen with type 0 and request code 90, so any result returns
                // to MainActivity.onActivityResult under that code.
                activity.startActivityForResult(new Intent(activity, ProtocolActivity.class).putExtra("protocol_type", 0), 90);
            } else if (id == settingView.settingBinding.feekbackBtn.getId()) {
                Edition edition = FeedbackLauncher.edition;
                // The feedback row and the contact-us row below both open the same launcher for
                // the activity.
                FeedbackLauncher.SingletonHolder.instance.launch(settingView.mainActivity);
            } else if (id == settingView.settingBinding.buyVipBtn.getId()) {
                BillingManager.getInstance().openBilling(settingView.mainActivity, "main_mall_page");
            } else if (id != settingView.settingBinding.wechatLoginBtn.getId() && id != settingView.settingBinding.userView.getId()) {
                if (id == settingView.settingBinding.convertCodeBtn.getId()) {
                    InputDialog inputDialog = new InputDialog(settingView.mainActivity);
                    inputDialog.listener = new DialogCallbackAdapter(settingView);
                    inputDialog.show();
                } else if (id == settingView.settingBinding.restoreBtn.getId()) {
                    settingView.mainActivity.restorePurchase(true, true, true, 1);
                } else if (id == settingView.settingBinding.contactUsBtn.getId()) {
                    Edition edition = FeedbackLauncher.edition;
                    FeedbackLauncher.SingletonHolder.instance.launch(settingView.mainActivity);
                } else if (id == settingView.settingBinding.wechatLogoutBtn.getId()) {
                    WxBillingManager.getInstance().wxLogout();
                } else if (id == settingView.settingBinding.removeBtn.getId()) {
                    // Opens the removal dialog at its first step; its listener was attached in the
                    // constructor.
                    settingView.getRemoveAccountDialog().showStep(1);
                } else if (id == settingView.settingBinding.compatibilityModeBtn.getId()) {
                    // Reads the state once, writes its inverse and mirrors it on the button's
                    // selected state. Because enabled holds the old value, !enabled below means
                    // the mode was just turned on.
                    boolean enabled = CompatibilityStats.getInstance().isCompatibilityMode();
                    CompatibilityStats compatibilityStats = CompatibilityStats.getInstance();
                    boolean newState = !enabled;
                    compatibilityStats.setCompatibilityMode(newState);
                    settingView.settingBinding.compatibilityModeBtn.setSelected(newState);
                    if (!enabled) {
                        MainActivity activity = settingView.mainActivity;
                        // Created once, stored on the activity and reused on later turn-ons. Only
                        // turning on shows it, though both directions report an event.
                        if (activity.compatibilityModeDialog == null) {
                            activity.compatibilityModeDialog = new CompatibilityModeOnDialog(activity);
                        }

                        activity.compatibilityModeDialog.show();
                        AppUtils.reportEvent("cn_core data", "兼容模式_打开_设置页");
                    } else {
                        AppUtils.reportEvent("cn_core data", "兼容模式_关闭");
                    }
                } else if (id != settingView.settingBinding.compatibilityModeTitleTV.getId() && id != settingView.settingBinding.compatibilityModeTipBtn.getId()) {
                    if (id == settingView.settingBinding.settingMaskView.getId()) {
                        // A tap on the mask closes the tip panel and the mask together, so the two
                        // stay in step.
                        settingView.settingBinding.compatibilityModeTipCL.setVisibility(View.GONE);
                        settingView.settingBinding.settingMaskView.setVisibility(View.GONE);
                    } else if (id == settingView.settingBinding.personaliseAdBtn.getId()) {
                        Intent intent = new Intent(settingView.mainActivity, PersonaliseAdActivity.class);
                        settingView.mainActivity.startActivity(intent);
                    }
                } else if (settingView.settingBinding.compatibilityModeTipCL.getVisibility() == View.VISIBLE) {
                    settingView.settingBinding.compatibilityModeTipCL.setVisibility(View.GONE);
                    settingView.settingBinding.settingMaskView.setVisibility(View.GONE);
                } else {
                    settingView.settingBinding.compatibilityModeTipCL.setVisibility(View.VISIBLE);
                    settingView.settingBinding.settingMaskView.setVisibility(View.VISIBLE);
                }
            } else if (settingView.settingBinding.wechatLoginBtn.getVisibility() == View.VISIBLE) {
                new ExitDialog(settingView.getContext(), new EmptyCallback()).show();
            }
        }
    }

}
