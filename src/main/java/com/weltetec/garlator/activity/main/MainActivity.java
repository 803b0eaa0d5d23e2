package com.weltetec.garlator.activity.main;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.accarunit.slowmotion.cn.R;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.edit.speed.SpeedAdjustActivity;
import com.weltetec.garlator.activity.mediaselector.PhoneMedia;
import com.weltetec.garlator.activity.norvorix.FrameRateActivity;
import com.weltetec.garlator.activity.rife.RifeEditActivity;
import com.weltetec.garlator.compatibility.activity.edit.speed.CMSpeedAdjustActivity;
import com.weltetec.garlator.compatibility.activity.norvorix.CMFrameRateActivity;
import com.weltetec.garlator.test.TestActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.billing.BillingActivity;
import app.billing.PurchaseTag;
import app.binding.MainLayoutBinding;
import app.dialog.CompatibilityModeOnDialog;
import app.dialog.RewardAdConnectFailDialog;
import app.dialog.TicketSuccessDialog;
import app.dialog.VideoInfoDialog;
import app.dialog.WatchRewardAdConfirmDialog;
import app.helper.AppHelper;
import app.listener.MainActionTask;
import app.listener.MainClickListener;
import app.listener.MainPageChangeListener;
import app.listener.MainPagerAdapter;
import app.listener.MainTaskRunnable;
import app.listener.PopupDialogCallback;
import app.listener.RechargeDialogCallback;
import app.promo.ResourceTicketManager;
import app.thumb.KvStore;
import app.thumb.ToastUtils;
import app.ui.SettingView;
import app.ui.TemplateColumnView;
import app.vip.VipStore;
import compat.CompatibilityStats;
import permission.PermissionAsker;

/**
 * Home: a pager whose second page holds the tool cards and template columns and whose first page
 * opens the camera. The cards play their animation before their screen opens; picker results go
 * to the editor that their request code names.
 */
public class MainActivity extends BillingActivity {
    public static final int REQUEST_CODE = 100;
    public static final int REQUEST_CODE_DEFAULT = 101;
    public static final int REQUEST_CODE_MAIN = 102;
    public static final int REQUEST_CODE_CATEGORY = 103;
    public static final int REQUEST_CODE_TEMPLATE_PREVIEW = 104;
    public static final int REQUEST_SELECT = 0;
    public static final int REQUEST_CM_SELECT = 105;
    public static final int REQUEST_SELECT_TRANSCODE = 106;
    public static final int REQUEST_CM_SELECT_TRANSCODE = 107;
    public static final int REQUEST_BLUR = 108;
    public static final int REQUEST_DEFLICKER = 109;
    public static final int REQUEST_ENHANCE = 110;
    public static final int REQUEST_FORMAT_CONVERSION = 111;

    /** Values of the "JUST_TARGET" extra: the editor that a result screen sends its video to. */
    public static final int TARGET_SPEED = 1;
    public static final int TARGET_RIFE = 2;
    public static final int TARGET_SPEED_EDIT = 3;

    public MainLayoutBinding binding;
    public MainLayoutBinding pageBinding;
    public ViewPager viewPager;

    /** Delay from a card tap to its screen, while the card's animation plays. */
    public final long animDelay = 2000L;
    /** Set while a card animation runs, so no other card starts. */
    public boolean animLocked;
    /** Set while a card's screen is still to open; whichever delayed end comes first clears it. */
    public boolean animPending;
    public boolean busy;
    public boolean paused;
    public boolean needRefresh;

    public final HashMap<String, TemplateColumnView> columnMap = new HashMap<>();

    public WatchRewardAdConfirmDialog rewardDialog;
    public final RechargeDialogCallback rewardDialogListener = new RechargeDialogCallback(this);
    public RewardAdConnectFailDialog rewardFailDialog;
    public VideoInfoDialog albumDialog;
    public CompatibilityModeOnDialog compatibilityModeDialog;
    public TicketSuccessDialog popupDialog;
    public final PopupDialogCallback popupListener = new PopupDialogCallback(this);
    public TicketSuccessDialog promoDialog;
    public final PopupDialogCallback promoListener = popupListener;

    private SettingView settingView;
    private PermissionAsker permissionHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If inflating the layout fails, the process is killed. The return keeps the code below
        // from touching a null binding.
        try {
            pageBinding = MainLayoutBinding.inflate(getLayoutInflater());
            binding = pageBinding;
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortToast("App check Error!");
            finish();
            App.killSelf();
            return;
        }
        viewPager = new ViewPager(this);
        setContentView(viewPager);
        viewPager.setAdapter(new MainPagerAdapter(this));
        // Home is the second page; the listener is added once it shows, so only a swipe to the
        // camera page opens the camera.
        viewPager.setCurrentItem(1, false);
        viewPager.addOnPageChangeListener(new MainPageChangeListener(this));

        initViewOnclickListener();
        // The test entry is always hidden, but its click handler stays attached.
        binding.debugButton.setVisibility(View.GONE);
        // The template columns are built once the category config is read.
        new MainTaskRunnable(this, 1).run();
        refreshViews();
        handleTarget(getIntent());
    }

    private void initViewOnclickListener() {
        MainClickListener listener = new MainClickListener(this, 0);
        binding.frameRateChangerButton.setOnClickListener(listener);
        binding.proSpeedButton.setOnClickListener(listener);
        binding.proSpeedButton2.setOnClickListener(listener);
        binding.rifeButton.setOnClickListener(listener);
        binding.motionBlurButton.setOnClickListener(listener);
        binding.formatConverterButton.setOnClickListener(listener);
        binding.settingsIcon.setOnClickListener(listener);
        binding.billingGifView.setOnClickListener(listener);
        binding.cameraButton.setOnClickListener(listener);
        binding.rewardAdButton.setOnClickListener(listener);
        binding.flickerRemoverButton.setOnClickListener(listener);
        binding.qualityEnhancerButton.setOnClickListener(listener);
        binding.guideButton.setOnClickListener(listener);
        binding.debugButton.setOnClickListener(listener);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleTarget(intent);
    }

    /**
     * A result screen sends its video on to an editor with "JUST_TARGET" and "JUST_VIDEO_PATH":
     * the video opens there as if it had been picked.
     */
    private void handleTarget(Intent intent) {
        int target = intent.getIntExtra("JUST_TARGET", 0);
        String videoPath = intent.getStringExtra("JUST_VIDEO_PATH");
        if (target == 0 || videoPath == null) {
            return;
        }
        intent.removeExtra("JUST_TARGET");
        Class<?> editor;
        if (target == TARGET_RIFE) {
            editor = RifeEditActivity.class;
        } else {
            editor = CompatibilityStats.getInstance().isCompatMode() ? CMSpeedAdjustActivity.class : SpeedAdjustActivity.class;
        }
        startActivity(new Intent(this, editor).putExtra("media_path", new String[]{videoPath}));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open settings overlay before leaving the screen.
        if (KeyEvent.KEYCODE_BACK == keyCode && settingView != null && settingView.isViewVisible()) {
            settingView.setVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // Returning from a tool screen leaves the tap animation overlays visible, so they are
        // hidden again here.
        binding.frameRateChangerGifView.setVisibility(View.INVISIBLE);
        binding.proSpeedGifView2.setVisibility(View.INVISIBLE);
        binding.motionBlurGifView.setVisibility(View.INVISIBLE);
        binding.formatConverterGifView.setVisibility(View.INVISIBLE);
        binding.qualityEnhancerGifView.setVisibility(View.INVISIBLE);
        refreshViews();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBillingEvent(PurchaseTag event) {
        super.onReceiveBillingEvent(event);
        refreshViews();
    }

    /** A purchase or restore went through: the VIP look and the open settings follow it. */
    @Override
    public void onPurchaseResult(String msg) {
        refreshViews();
        if (settingView != null && settingView.isViewVisible()) {
            settingView.refreshUserInfo();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper is null when nothing has been requested yet.
        if (permissionHelper != null) {
            permissionHelper.handlePermissionResult(requestCode, grantResults);
        }
    }

    /**
     * Runs action once storage may be read and written. A single helper is shared by every
     * request, and each call replaces its callbacks.
     */
    public void checkThenRun(Runnable action) {
        if (permissionHelper == null) {
            permissionHelper = new PermissionAsker();
        }
        permissionHelper.requestPermissions(this, action, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public void runAfterCheck(Runnable action) {
        checkThenRun(action);
    }

    public void runChecked(Runnable action) {
        checkThenRun(action);
    }

    public void runAction(Runnable action) {
        checkThenRun(action);
    }

    /** Frame rate: one video from the picker. */
    public void enterFps() {
        checkThenRun(new MainTaskRunnable(this, 0));
    }

    /** Speed: videos from the picker, transcoded where needed. */
    public void enterSpeed() {
        checkThenRun(new MainActionTask(this, 1));
    }

    /** The camera button shows the camera page. */
    public void showMenu() {
        viewPager.setCurrentItem(0);
    }

    /** The camera page opens the camera, and home shows again behind it. */
    public void onCameraPageSelected() {
        viewPager.setCurrentItem(1, false);
        checkThenRun(new MainActionTask(this, 0));
    }

    /** The hidden debug entry opens the test screen. */
    public void onExtraClick() {
        startActivity(new Intent(this, TestActivity.class));
    }

    /** Created once and added over the home screen, hidden until shown. */
    public SettingView getSettingView() {
        if (settingView == null) {
            settingView = new SettingView(this);
            settingView.setVisibility(View.GONE);
            mContentContainer.addView(settingView);
        }
        return settingView;
    }

    /** The gift box shows whether a resource ticket is waiting. */
    public void updateGiftBox() {
        binding.rewardAdButton.setSelected(ResourceTicketManager.getInstance().getTicketAmount() > 0);
    }

    /** VIP users get no mall entry; the gift box follows the tickets. */
    public void refreshViews() {
        binding.billingGifView.setVisibility(VipStore.vip ? View.GONE : View.VISIBLE);
        updateGiftBox();
    }

    public void updateViews() {
        refreshViews();
    }

    public void refresh() {
        refreshViews();
    }

    /** The binding dialog was confirmed without a login: home stays as it is. */
    public void onBindingConfirmed() {
        refreshViews();
    }

    /**
     * A watched reward ad earns one resource ticket. The daily count starts again on a new day;
     * the tickets and the count are kept.
     */
    public static void handleReward(MainActivity activity) {
        ResourceTicketManager manager = ResourceTicketManager.getInstance();
        long now = System.currentTimeMillis();
        if (AppHelper.isSameDay(manager.lastAcquireTimeMs, now)) {
            manager.acquireCount++;
        } else {
            manager.acquireCount = 1;
        }
        manager.lastAcquireTimeMs = now;
        manager.ticketAmount++;
        KvStore.getInstance().putInt("KEY_RESOURCE_TICKET_AMOUNT", manager.ticketAmount);
        KvStore.getInstance().putLong("KEY_RESOURCE_LAST_ACQUIRE_TIME_MS", manager.lastAcquireTimeMs);
        KvStore.getInstance().putInt("KEY_RESOURCE_LAST_ACQUIRE_TIMES", manager.acquireCount);
        if (activity.rewardDialog != null && activity.rewardDialog.isShowing()) {
            activity.rewardDialog.dismiss();
        }
    }

    public static void dismissRechargeDialog(MainActivity activity) {
        handleReward(activity);
    }

    /** Plays a card animation once. */
    public static void playAnimatedDrawable(MainActivity activity, GifDrawable drawable) {
        drawable.setLoopCount(1);
        drawable.start();
    }

    /**
     * Play time of one pass at 24 fps, in microseconds: 48 frames give 2,000,000. A drawable
     * whose frames can't be counted gives 0, so the screen opens at once.
     */
    public static int getAnimationDuration(MainActivity activity, Drawable drawable) {
        int frameCount;
        try {
            frameCount = ((GifDrawable) drawable).getFrameCount();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        int fps = 24;
        return (int) ((frameCount / (fps * 1f)) * 1000000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            openEditor(requestCode, data);
        }
    }

    /**
     * Opens the editor that a picker's request code names with the picked media, in
     * compatibility mode its CM screen.
     */
    private void openEditor(int requestCode, Intent data) {
        Class<?> editor;
        if (requestCode == REQUEST_SELECT || requestCode == REQUEST_CM_SELECT) {
            editor = CompatibilityStats.getInstance().isCompatMode() ? CMFrameRateActivity.class : FrameRateActivity.class;
        } else if (requestCode == REQUEST_SELECT_TRANSCODE || requestCode == REQUEST_CM_SELECT_TRANSCODE) {
            editor = CompatibilityStats.getInstance().isCompatMode() ? CMSpeedAdjustActivity.class : SpeedAdjustActivity.class;
        } else {
            return;
        }
        Intent intent = new Intent(this, editor);
        intent.putExtras(data);
        // The picker returns its media as a list; the editors read their paths.
        ArrayList<Parcelable> medias = data.getParcelableArrayListExtra("media_path");
        if (medias != null) {
            String[] paths = new String[medias.size()];
            for (int i = 0; i < paths.length; i++) {
                paths[i] = ((PhoneMedia) medias.get(i)).path;
            }
            intent.putExtra("media_path", paths);
        }
        startActivity(intent);
    }
}
