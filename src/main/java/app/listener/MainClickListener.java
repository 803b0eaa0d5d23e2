/*
 * Handles home-screen clicks. Kind 0 dispatches on the clicked view's id to the matching feature,
 * and any other kind opens the test activity. Buttons with an entry animation share one pattern:
 * if animLocked is clear, set animLocked and animPending, show the button's GIF view, and post a
 * task that runs after animDelay. The GIF is then loaded with Glide at high priority, skipping the
 * memory cache. While animLocked is set, clicks on every animated button are ignored until that
 * delayed task clears it.
 */
package app.listener;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.accarunit.slowmotion.cn.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import app.clicks.AppUtils;
import app.dialog.UnsupportedFeatureDialog;
import app.dialog.WatchRewardAdConfirmDialog;
import app.promo.BillingManager;
import app.promo.ResourceTicketManager;
import app.tasks.BaseActivity;
import app.thumb.DeviceUtils;
import app.thumb.TaskRunner;
import app.ui.SettingView;
import app.vip.VipStore;
import com.weltetec.garlator.activity.main.MNConductivityActivity;
import com.weltetec.garlator.activity.main.MainActivity;
import com.weltetec.garlator.activity.rife.RifeEnterActivity;
import com.weltetec.garlator.test.TestActivity;

public final class MainClickListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public MainClickListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        switch (this.kind) {
            case 0: {
                MainActivity a = this.activity;
                // checkSingleClick drops repeated taps before any id is checked, so no branch
                // below runs for them.
                if (!app.speed.update.AppUtils.checkSingleClick()) {
                    Log.e(a.TAG, "重复点击: ");
                    return;
                }
                Log.e(a.TAG, "initListener: ");
                int id = v.getId();
                if (id == a.binding.frameRateChangerButton.getId()) {
                    // 播放入口动画，延时后进入功能
                    if (!a.animLocked) {
                        a.animLocked = true;
                        a.animPending = true;
                        a.binding.frameRateChangerGifView.setVisibility(View.VISIBLE);
                        // After animDelay, MainActionTask kind 4 clears the flags and calls
                        // enterFps.
                        TaskRunner.postDelayed(new MainActionTask(a, 4), a.animDelay);
                        RequestBuilder builder = Glide.with(a).load(R.drawable.home_fps);
                        builder.listener(new ImageLoadCallback(a));
                        builder.skipMemoryCache(true).priority(Priority.HIGH).into(a.binding.frameRateChangerGifView);
                    }
                } else if (id == a.binding.proSpeedButton.getId()) {
                    a.enterSpeed();
                } else if (id == a.binding.proSpeedButton2.getId()) {
                    if (!a.animLocked) {
                        a.animLocked = true;
                        a.animPending = true;
                        a.binding.proSpeedGifView2.setVisibility(View.VISIBLE);
                        // MainTaskRunnable kind 4 later clears the flags and calls enterSpeed,
                        // while the plain proSpeedButton above calls enterSpeed at once with no
                        // animation.
                        TaskRunner.postDelayed(new MainTaskRunnable(a, 4), a.animDelay);
                        RequestBuilder builder = Glide.with(a).load(R.drawable.home_speed);
                        builder.listener(new MainImageLoadCallback(a));
                        builder.skipMemoryCache(true).priority(Priority.HIGH).into(a.binding.proSpeedGifView2);
                    }
                } else if (id == a.binding.rifeButton.getId()) {
                    a.startActivity(new Intent(a, RifeEnterActivity.class));
                    AppUtils.reportEvent("cn_core data", "RIFE入口_首页");
                } else if (id == a.binding.motionBlurButton.getId()) {
                    if (!a.animLocked) {
                        a.animLocked = true;
                        a.animPending = true;
                        a.binding.motionBlurGifView.setVisibility(View.VISIBLE);
                        // MainTaskRunnable kind 2 later goes through checkThenRun to
                        // MainActionTask kind 8, which opens blur mode selection.
                        TaskRunner.postDelayed(new MainTaskRunnable(a, 2), a.animDelay);
                        RequestBuilder builder = Glide.with(a).load(R.drawable.home_motion);
                        builder.listener(new MainImageCallback(a));
                        builder.skipMemoryCache(true).priority(Priority.HIGH).into(a.binding.motionBlurGifView);
                    }
                } else if (id == a.binding.formatConverterButton.getId()) {
                    if (!a.animLocked) {
                        a.animLocked = true;
                        a.animPending = true;
                        a.binding.formatConverterGifView.setVisibility(View.VISIBLE);
                        // MainActionTask kind 6 later goes through checkThenRun to
                        // MainTaskRunnable kind 5, which opens format conversion.
                        TaskRunner.postDelayed(new MainActionTask(a, 6), a.animDelay);
                        RequestBuilder builder = Glide.with(a).load(R.drawable.home_converter);
                        builder.listener(new MainLoadCallback(a));
                        builder.skipMemoryCache(true).priority(Priority.HIGH).into(a.binding.formatConverterGifView);
                    }
                } else if (id == a.binding.settingsIcon.getId()) {
                    // User info is refreshed before the settings view is made visible.
                    SettingView settingView = a.getSettingView();
                    Log.e("SettingView", "show: ");
                    settingView.refreshUserInfo();
                    settingView.setVisibility(View.VISIBLE);
                    Log.e("SettingView", "finish: ");
                } else if (id == a.binding.billingGifView.getId()) {
                    BillingManager.getInstance().openBilling(a, "main_mall_page");
                } else if (id == a.binding.cameraButton.getId()) {
                    a.showMenu();
                } else if (id == a.binding.rewardAdButton.getId()) {
                    // The gift box is refreshed only for VIP users or when at least one resource
                    // ticket is left. The reward dialog is shown either way.
                    if (VipStore.vip || ResourceTicketManager.getInstance().getTicketAmount() > 0) {
                        a.updateGiftBox();
                    }
                    // The dialog is built on the first tap and reused after that, with its
                    // listener taken from the activity.
                    if (a.rewardDialog == null) {
                        a.rewardDialog = new WatchRewardAdConfirmDialog(a);
                        a.rewardDialog.listener = a.rewardDialogListener;
                    }
                    a.rewardDialog.show();
                    AppUtils.reportEvent("cn_core data", "资源券_点击礼物盒");
                } else if (id == a.binding.flickerRemoverButton.getId()) {
                    // Flicker removal has no animation and goes straight through checkThenRun to
                    // MainTaskRunnable kind 3, the deflicker screen.
                    a.checkThenRun(new MainTaskRunnable(a, 3));
                } else if (id == a.binding.qualityEnhancerButton.getId()) {
                    // A device reporting less than 5.0 GB of total memory gets the
                    // unsupported-feature dialog and returns before the flags change. For example,
                    // 4.5 GB is refused and 5.0 GB passes.
                    boolean isDeviceSupport = !(DeviceUtils.getTotalMemoryGb(a) < 5.0F); // 是否支持画质增强
                    if (!isDeviceSupport) {
                        UnsupportedFeatureDialog.newInstance(a.getString(R.string.device_not_support_feature))
                                .show(a.getSupportFragmentManager(), "not support Enhance");
                        return;
                    }
                    if (!a.animLocked) {
                        a.animLocked = true;
                        a.animPending = true;
                        a.binding.qualityEnhancerGifView.setVisibility(View.VISIBLE);
                        // MainActionTask kind 7 later goes through checkThenRun to
                        // MainTaskRunnable kind 7, which opens the enhancer.
                        TaskRunner.postDelayed(new MainActionTask(a, 7), a.animDelay);
                        RequestBuilder builder = Glide.with(a).load(R.drawable.home_enhance);
                        builder.listener(new MainPreloadCallback(a));
                        builder.skipMemoryCache(true).priority(Priority.HIGH).into(a.binding.qualityEnhancerGifView);
                    }
                } else if (id == a.binding.guideButton.getId()) {
                    a.startActivity(new Intent(a, MNConductivityActivity.class));
                } else if (id == a.binding.debugButton.getId()) {
                    a.onExtraClick();
                }
                break;
            }
            default: {
                // Any kind other than 0 starts the test activity from the activity's context.
                BaseActivity a = this.activity;
                Intent intent = new Intent(a.getContext(), TestActivity.class);
                a.getContext().startActivity(intent);
                break;
            }
        }
    }
}
