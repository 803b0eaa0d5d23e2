/*
 * Runs the home screen. onCreate inflates the home layout, makes a ViewPager the content view
 * starting on page 1, joins the event bus, restores the pending highlight id and wires the
 * template lists and tool buttons. A tool card plays its GIF once through Glide while the shared
 * animating flag blocks other taps; after one pass it asks for storage permission and opens the
 * media picker under a request code. onActivityResult sends each picker code to its editor, and
 * when an editor comes back with its back-key extra, it reopens the matching picker. Billing,
 * login and template-config events refresh the VIP views, the settings view and the template
 * columns.
 */
package com.weltetec.garlator.activity.main;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.config.HighLightInfo;
import com.weltetec.garlator.config.CartoonData;
import com.weltetec.garlator.config.CutoutData;
import com.weltetec.garlator.config.D3dData;
import com.weltetec.garlator.config.FisheyeData;
import com.weltetec.garlator.config.FxcameraData;
import com.weltetec.garlator.config.HottemplateData;
import com.weltetec.garlator.config.MotionninjaData;
import com.weltetec.garlator.config.MusicvideoData;
import com.weltetec.garlator.config.NewtemplateData;
import com.weltetec.garlator.config.SharpenData;
import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.blur.SelectBlurModeActivity;
import com.weltetec.garlator.activity.edit.raltario.RaltaRioEditActivity;
import com.weltetec.garlator.activity.edit.speed.SpeedAdjustActivity;
import com.weltetec.garlator.activity.norvorix.FrameRateActivity;
import com.weltetec.garlator.activity.rife.RifeEditActivity;
import com.weltetec.garlator.activity.videoconvert.FormatConversionActivity;
import com.weltetec.garlator.compatibility.activity.edit.speed.CMSpeedAdjustActivity;
import com.weltetec.garlator.compatibility.activity.norvorix.CMFrameRateActivity;
import com.weltetec.garlator.test.TestActivity;
import com.weltetec.garlator.view.SelectHighlightTemplateView;
import com.weltetec.garlator.view.MusicvideoTemplateView;
import com.weltetec.garlator.view.MyScrollView;
import com.prilaren.libtemplate.SupportTemplateData;
import com.prilaren.libtemplate.bean.config.MusicvideoInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import app.download.DownloadManager;
import v2.DownloadRequest;
import app.common.PathConfig;
import app.billing.PurchaseTag;
import login.WxLoginEvent;
import login.WxLogoutEvent;
import selector.SMediaSelectionPreparer;
import app.teltador.ActivityRef;
import app.billing.BillingActivity;
import app.binding.MainLayoutBinding;
import app.clicks.AppUtils;
import app.promo.BillingManager;
import util.ZipUtils;
import app.thumb.ThreadUtils;
import app.thumb.ToastUtils;
import app.ui.SettingView;
import app.ui.PreviewView;
import app.dialog.DownloadingEffectsDialog;
import app.vip.VipStore;
import permission.PermissionAsker;
import remote.PathEncoder;

import java.io.File;
import java.util.HashMap;

import textholder.TextHolder;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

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
import app.ui.TemplateColumnView;
import compat.CompatibilityStats;

/**
 * Home: a pager whose second page holds the tool cards and template columns and whose first page
 * opens the camera. The cards play their animation before their screen opens; picker results go
 * to the editor that their request code names.
 */
public class MainActivity extends BillingActivity {
    /**
     * onActivityResult matches REQUEST_SELECT, REQUEST_CM_SELECT and REQUEST_CM_SELECT_TRANSCODE
     * by name. The pickers started here send the literal codes 1, 2 and 3, and the editors they
     * lead to come back under 11, 12 and 13.
     */
    public static final int REQUEST_CODE = 100;
    public static final int REQUEST_CODE_DEFAULT = 101;
    public static final int REQUEST_CODE_MAIN = 102;
    public static final int REQUEST_CODE_CATEGORY = 103;
    public static final int REQUEST_CODE_TEMPLATE_PREVIEW = 104;
    /**
     * A result under 0 takes the same branch as the frame rate picker's code 1 and opens
     * FrameRateActivity.
     */
    public static final int REQUEST_SELECT = 0;
    public static final int REQUEST_CM_SELECT = 105;
    /**
     * Its value 2 is also the speed picker's literal code, so a result under it opens
     * SpeedAdjustActivity.
     */
    public static final int REQUEST_SELECT_TRANSCODE = 2;
    public static final int REQUEST_CM_SELECT_TRANSCODE = 107;
    public static final int REQUEST_BLUR = 108;
    public static final int REQUEST_DEFLICKER = 109;
    public static final int REQUEST_ENHANCE = 110;
    public static final int REQUEST_FORMAT_CONVERSION = 111;

    /** Values of the "JUST_TARGET" extra: the editor that a result screen sends its video to. */
    public static final int TARGET_SPEED = 1;
    /**
     * handleTarget tests only for this value; any other nonzero target, TARGET_SPEED and
     * TARGET_SPEED_EDIT included, opens a speed editor.
     */
    public static final int TARGET_RIFE = 2;
    public static final int TARGET_SPEED_EDIT = 3;

    public MainLayoutBinding binding;
    /**
     * Created on the first permission request and then shared by all of them;
     * onRequestPermissionsResult hands results to it.
     */
    private PermissionAsker permissionHelper;
    /**
     * Made on demand by getLoadingDialog and set back to null by dismissLoadingDialog, so each
     * download after a dismiss gets a new dialog.
     */
    private DownloadingEffectsDialog loadingDialog;

    /**
     * Added to the root view on first use and kept hidden until the settings icon is tapped.
     */
    private SettingView accountView;
    /**
     * Id of the highlight template whose picker is open, or -1 for none. It is kept in the saved
     * state so that a result under code 3 can still open the highlight editor after the activity
     * is recreated.
     */
    private int highlightId = -1;
    /**
     * Set when a card animation starts and cleared when its delayed follow-up runs. While it is
     * set, card taps, the settings icon and template taps are ignored.
     */
    private boolean animating = false;
    /**
     * Created on first use by getPreviewView. While it is showing, it takes pause, resume and the
     * back key in place of the highlight template list.
     */
    private PreviewView previewView;
    /**
     * Refers to the same binding object as binding.
     */
    public MainLayoutBinding pageBinding;
    public ViewPager viewPager;

    /** Delay from a card tap to its screen, while the card's animation plays. */
    public final long animDelay = 2000L;
    /** Set while a card animation runs, so no other card starts. */
    public boolean animLocked;
    /** Set while a card's screen is still to open; whichever delayed end comes first clears it. */
    public boolean animPending;
    public boolean busy;
    /**
     * Set in onPause and cleared in onResume.
     */
    public boolean paused;
    public boolean needRefresh;

    /**
     * Keyed by category id; onTemplatesLoaded finds the column for a posted category here.
     */
    public final HashMap<String, TemplateColumnView> columnMap = new HashMap<>();

    public WatchRewardAdConfirmDialog rewardDialog;
    public final RechargeDialogCallback rewardDialogListener = new RechargeDialogCallback(this);
    public RewardAdConnectFailDialog rewardFailDialog;
    public VideoInfoDialog albumDialog;
    public CompatibilityModeOnDialog compatibilityModeDialog;
    public TicketSuccessDialog popupDialog;
    public final PopupDialogCallback popupListener = new PopupDialogCallback(this);
    public TicketSuccessDialog promoDialog;
    /**
     * The same instance as popupListener, so both ticket dialogs report to one callback.
     */
    public final PopupDialogCallback promoListener = popupListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When inflating fails, the activity shows a toast, finishes and kills the process, and
        // returns before any step that reads binding.
        try {
            binding = MainLayoutBinding.inflate(getLayoutInflater());
            pageBinding = binding;
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShortToast("App check Error!");
            finish();
            App.killSelf();
            return;
        }
        // The home page is the pager's second page; the first opens the camera.
        viewPager = new ViewPager(this);
        // The ViewPager itself is the content view; pages come from MainPagerAdapter.
        setContentView(viewPager);
        viewPager.setAdapter(new MainPagerAdapter(this));
        // Starts on page 1 with no scroll animation, so page 0 shows only when selected.
        viewPager.setCurrentItem(1, false);
        viewPager.addOnPageChangeListener(new MainPageChangeListener(this));

        // EventBus refuses to register the same subscriber twice, so the registration is skipped
        // when it already exists.
        if (!App.eventBusDef().isRegistered(this)) {
            App.eventBusDef().register(this);
        }

        // Restores highlightId before any views are wired, so a picker result that arrives later
        // finds it.
        restoreState(savedInstanceState);

        setupViewsStart();

        setupViews();
        // The template columns are built once the category config is read.
        new MainTaskRunnable(this, 1).run();
        // Marks the reward button as selected when at least one resource ticket is stored.
        updateGiftBox();
        // Handles a forwarded video in the launching intent; later intents reach handleTarget
        // through onNewIntent.
        handleTarget(getIntent());
    }

    private void setupViewsStart() {
        // The animated VIP badge; refreshStatusViews hides it for members.
        Glide.with(this).load(R.drawable.home_vip).into(binding.billingGifView);

        refreshStatusViews();
        // The music video section is shown only when template data reports support for this CPU.
        SupportTemplateData.Holder.INSTANCE.detectSupport();
        boolean supported = SupportTemplateData.Holder.INSTANCE.supported;
        binding.tvMusicvideoTitle.setVisibility(supported ? View.VISIBLE : View.GONE);
        binding.musicvideoTemplateView.setVisibility(supported ? View.VISIBLE : View.GONE);

        // The debug button stays hidden, yet its listener is set, so showing the view is enough to
        // make it open TestActivity.
        binding.debugButton.setVisibility(View.GONE);
        binding.debugButton.setOnClickListener(this::openTestPage);
    }

    private void openTestPage(View view) {
        Intent intent = new Intent(getContext(), TestActivity.class);
        getContext().startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // The loading dialog is closed before the activity is torn down, so its window goes away
        // while the activity still holds it.
        dismissLoadingDialog();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the preview first and consumes the key. getPreviewView creates the preview
        // on first use, so this check can add a hidden preview to the layout.
        if (KeyEvent.KEYCODE_BACK == keyCode && getPreviewView().isShowing()) {
            getPreviewView().hide();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Only one of the two players is paused: the preview when it is showing, otherwise the
        // highlight template list.
        if (previewView != null && previewView.isShowing()) {
            previewView.pause();
        } else {
            binding.highlightTemplateView.pause();
        }

        paused = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBillingEvent(PurchaseTag event) {
        super.onReceiveBillingEvent(event);
        // Kinds 1 and 0 run the same refresh; other kinds reach only the superclass handler.
        if (event.kind == 1) {
            // 顶部更新一下vip样式
            refreshStatusViews();
            if (accountView != null && accountView.isViewVisible()) {
                accountView.updateVipState();
            }
        } else if (event.kind == 0) {
            // 顶部更新一下 vip样式
            refreshStatusViews();
            if (accountView != null && accountView.isViewVisible()) {
                accountView.updateVipState();
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When no permission request was made, there is no helper and the result is left to the
        // superclass.
        if (permissionHelper != null) {
            permissionHelper.handlePermissionResult(requestCode, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // Mirrors onPause: only the player that is in front is resumed.
        if (previewView != null && previewView.isShowing()) {
            previewView.resume();
        } else {
            binding.highlightTemplateView.resume();
        }
        // The card GIF views, made visible when an animation starts, are hidden again each time
        // home resumes.
        binding.proSpeedGifView2.setVisibility(View.INVISIBLE);
        binding.frameRateChangerGifView.setVisibility(View.INVISIBLE);
        binding.motionBlurGifView.setVisibility(View.INVISIBLE);
        binding.formatConverterGifView.setVisibility(View.INVISIBLE);
        binding.qualityEnhancerGifView.setVisibility(View.INVISIBLE);
        refreshStatusViews();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that restoreState reads.
        outState.putInt("MAIN_ACTIVITY_SAVE_INSTANCE", highlightId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeixinLogin(WxLoginEvent event) {
        super.onWeixinLogin(event);
        // getAccountView creates the settings view if it does not exist yet, so the user info is
        // refreshed even before settings has been opened.
        getAccountView().refreshUserInfo();
        refreshAfterLogin();
    }

    private void refreshAfterLogin() {
        refreshStatusViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeixinLogout(WxLogoutEvent event) {
        // The logout path refreshes the settings view the same way the login path does, and then
        // the VIP views.
        getAccountView().refreshUserInfo();
        refreshAfterLogout();
        refreshStatusViews();
    }

    private void refreshAfterLogout() {
        refreshStatusViews();
    }

    /**
     * A category's config has loaded (the preloads that the columns start post its id): its
     * column lists the templates. Ids without a column are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTemplatesLoaded(TextHolder category) {
        // The posted text serves both as the map key and as the switch value below.
        TemplateColumnView column = columnMap.get(category.text);
        if (column == null) {
            return;
        }
        // Each known category gives its column the infos of that category's config singleton; an
        // id with a column but no case leaves that column as it is.
        switch (category.text) {
            case "cutout":
                column.setData(CutoutData.ins().getInfos());
                break;
            case "motionninja":
                column.setData(MotionninjaData.ins().getInfos());
                break;
            case "fisheye":
                column.setData(FisheyeData.ins().getInfos());
                break;
            case "musicvideo":
                column.setData(MusicvideoData.ins().getInfos());
                break;
            case "highlight":
                column.setData(HighLightInfo.ins().getInfos());
                break;
            case "fxcamera":
                column.setData(FxcameraData.ins().getInfos());
                break;
            case "newtemplate":
                column.setData(NewtemplateData.ins().getInfos());
                break;
            case "d3d":
                column.setData(D3dData.ins().getInfos());
                break;
            case "cartoon":
                column.setData(CartoonData.ins().getInfos());
                break;
            case "hottemplate":
                column.setData(HottemplateData.ins().getInfos());
                break;
            case "sharpen":
                column.setData(SharpenData.ins().getInfos());
                break;
            default:
                break;
        }
    }

    private void openMallPage() {
        BillingManager.getInstance();
        // The mall opens the purchase page with "main_mall_page" as its source label.
        openWebPage("main_mall_page", "");
    }


    private void requestFormatConversion() {
        // The screen opens only once storage permission is granted.
        runWithStoragePermission(() -> openFormatConversion(), null);
    }

    private void openFormatConversion() {
        AppUtils.logEvent("main", "format_conversion_click");
        Intent intent = new Intent(this, FormatConversionActivity.class);
        // No branch of onActivityResult handles 18, so this screen's result reaches only the
        // superclass.
        startActivityForResult(intent, 18);
    }

    private void requestFrameRateEdit() {
        runWithStoragePermission(() -> startFrameRateTask(), null);
    }

    /**
     * Single video picker; members may pick videos up to 3840 and others up to 1920. The result
     * comes back under 1 and opens FrameRateActivity.
     */
    private void startFrameRateTask() {
        boolean isPro = VipStore.vip;
        SMediaSelectionPreparer builder = ActivityRef.of(this).toWrapper();
        builder.selectionMode(1);
        builder.maxVideoSize(isPro ? 3840 : 1920);
        builder.forResult(1);
    }


    private void requestSpeedEdit() {
        runWithStoragePermission(() -> startSpeedTask(), null);
    }

    /**
     * Same limits as the frame rate picker, with multiple selection turned off; the result under 2
     * opens SpeedAdjustActivity.
     */
    private void startSpeedTask() {
        boolean isPro = VipStore.vip;
        SMediaSelectionPreparer builder = ActivityRef.of(this).toWrapper();
        builder.selectionMode(1);
        builder.allowMultiple(false);
        builder.maxVideoSize(isPro ? 3840 : 1920);
        builder.forResult(2);
    }


    private void openMusicvideoPreviewActivity(int id) {
        Intent intent = new Intent(this, TemplatePreviewVideoActivity.class);
        // The preview screen reads the template id and its category.
        intent.putExtra("template_info_id", id);
        intent.putExtra("template_info_category", "musicvideo");
        // No branch of onActivityResult handles 16.
        startActivityForResult(intent, 16);
    }

    private void requestBlurMode() {
        runWithStoragePermission(this::openBlurModeActivity, null);
    }

    private void openBlurModeActivity() {
        Intent intent = new Intent(this, SelectBlurModeActivity.class);
        // No branch of onActivityResult handles 19.
        startActivityForResult(intent, 19);
    }

    private void requestMusicvideoPreview(int id) {
        runWithStoragePermission(() -> openMusicvideoPreviewActivity(id), null);
    }

    /**
     * Members lose the upgrade bar and badge. The two template lists refresh their VIP marks, and
     * the preview does too if it has been created.
     */
    private void refreshStatusViews() {
        boolean isVip = VipStore.vip;
        binding.vipBar.setVisibility(isVip ? View.GONE : View.VISIBLE);
        binding.billingGifView.setVisibility(isVip ? View.GONE : View.VISIBLE);

        binding.highlightTemplateView.refreshVipState();
        binding.musicvideoTemplateView.refreshVipState();

        if (previewView != null) {
            previewView.refreshVipState();
        }
    }

    /**
     * Logs the open, closes the preview, and then runs the same picker path used when a highlight
     * edit is reopened.
     */
    private void openHighlight(HighLightInfo info) {
        AppUtils.logEvent("main", "highlight_open");
        AppUtils.logEvent("highlight", info.getName());
        getPreviewView().hide();
        pickHighlightEdit(info);
    }

    private void pickHighlightEdit(HighLightInfo info) {
        if (info == null) {
            return;
        }
        // Stored before the permission request, so the picker's result under 3 and any saved state
        // carry the chosen template.
        highlightId = info.getId();
        runWithStoragePermission(() -> startHighlightTask(info), null);
    }

    /**
     * The picker result under 3 opens RaltaRioEditActivity with highlightId as "HIEFFECT_ID".
     */
    private void startHighlightTask(HighLightInfo info) {
        boolean isPro = VipStore.vip;
        SMediaSelectionPreparer builder = ActivityRef.of(this).toWrapper();
        builder.selectionMode(1);
        builder.allowMultiple(false);
        builder.maxVideoSize(isPro ? 3840 : 1920);
        builder.forResult(3);
    }


    /**
     * Stops the active download and closes its dialog; the dialog's cancel callback calls this.
     */
    private void cancelDownload() {
        DownloadManager.getInstance().cancelDownload();
        dismissLoadingDialog();
    }

    /**
     * A single helper is shared by every request, and each call replaces its callback. Only the
     * most recent request's callback runs when the result arrives; onDenied is not called.
     */
    public void runWithStoragePermission(Runnable onGranted, Runnable onDenied) {
        if (permissionHelper == null) {
            permissionHelper = new PermissionAsker();
        }
        // Write and read storage are requested together; onGranted runs only once the helper
        // reports them granted.
        permissionHelper.requestPermissions(this, onGranted, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private DownloadingEffectsDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new DownloadingEffectsDialog(this);
        }
        return loadingDialog;
    }

    private void openWebPage(String event, String element) {
        BillingManager paywallHelper = BillingManager.getInstance();
        BillingManager.getInstance();
        // event labels where the purchase page was opened from.
        paywallHelper.openBilling(this, event);
    }

    private void setDrawableLoopCount(GifDrawable drawable, int count) {
        drawable.setLoopCount(count);
    }

    /**
     * The preview is added to the root view hidden. Its listener pauses the template list when the
     * preview shows, resumes it on dismiss, downloads the template's preview video and handles the
     * use button.
     */
    private PreviewView getPreviewView() {
        if (previewView == null) {
            previewView = new PreviewView(this);
            binding.rootView.addView(previewView);
            previewView.setVisibility(View.GONE);
            previewView.setPreviewViewListener(new PreviewView.PreviewViewListener() {
                @Override
                public void onDismiss() {
                    binding.highlightTemplateView.resume();
                }

                @Override
                public void onLoadPreview(HighLightInfo info) {
                    // The remote URL comes from PathEncoder for "highlight/previewVideo/" plus the
                    // template's show video; the local file path comes from PathConfig.
                    String localTemp = PathEncoder.getInstance().getUrl("highlight/previewVideo/" + info.getShowVideo());
                    String localPath = PathConfig.getInstance().getHighlightPreviewPath(info.getShowVideo());
                    DownloadManager.getInstance().download(new DownloadRequest(localTemp, localPath, 0), false, new DownloadManager.DownloadListener() {
                        @Override
                        public void onFailure(String task) {
                            // A late callback is dropped when the activity is going away or the
                            // preview is gone or closed, so a hidden preview is never updated.
                            if (isDestroyed() || isFinishing() || previewView == null || !previewView.isShowing()) {
                                return;
                            }
                            previewView.onPreviewDownloadFailed();
                        }

                        @Override
                        public void onProgress(String task, int progress) {

                        }

                        @Override
                        public void onSuccess(String task) {
                            if (isDestroyed() || isFinishing() || previewView == null || !previewView.isShowing()) {
                                return;
                            }
                            previewView.onPreviewDownloaded();
                        }
                    }, true);
                }

                @Override
                public void onUseTemplate(HighLightInfo info) {
                    // A paid template without membership opens the purchase page labelled
                    // "highlight"; otherwise its resources are made ready and the highlight picker
                    // opens.
                    if (!info.isFree() && !VipStore.vip) {
                        BillingManager.getInstance();
                        openWebPage("highlight", info.getName());
                    } else {
                        ensureHighlightDownloaded(info);
                    }
                }

                @Override
                public void onShow() {
                    // Only one player runs at a time: the list stops while the preview is in
                    // front.
                    binding.highlightTemplateView.pause();
                }
            });
        }
        return previewView;
    }


    // Play time of one animation pass at 24 fps, in microseconds.
    private int getDrawableFrameDuration(Drawable drawable) {
        // The cast assumes Glide decoded the resource into a GifDrawable; any other drawable type throws
        // here. If reading the frame count throws, 0 is returned, so the follow-up action runs
        // with no delay.
        GifDrawable animDrawable = ((GifDrawable) drawable);
        int frameCount = 0;
        // A failure to read the frame count returns 0, so the delayed follow-up runs at once.
        try {
            frameCount = animDrawable.getFrameCount();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        // One extra frame is added before dividing by 24. For 47 frames, 48 / 24 gives 2 s,
        // returned as 2,000,000 µs; the callers divide by 1000 and post after 2000 ms.
        int totalFrame = frameCount + 1;
        int fps = 24;
        return (int) ((totalFrame / (fps * 1f)) * 1000000);
    }

    /**
     * Format converter card: plays its GIF once and then asks for storage permission before
     * opening format conversion. The speed, motion and frame rate cards follow the same steps.
     */
    private void playConverterAnim() {
        if (animating) {
            return;
        }
        // Set before the load starts, so a second tap during the load or the animation is ignored.
        animating = true;
        // The GIF view is shown above the card while the animation plays; onResume hides it again.
        binding.formatConverterGifView.setVisibility(View.VISIBLE);
        RequestBuilder<Drawable> rb = Glide.with(this).load(R.drawable.home_converter);
        rb.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // One loop, so the animation plays a single pass, which is the length the delay
                // below waits.
                setDrawableLoopCount(((GifDrawable) resource), 1);
                int duration = getDrawableFrameDuration(resource);
                // After one pass, animating is cleared even when the activity is closing, so the
                // flag never stays set; the screen opens only while the activity is alive.
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animating = false;
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }
                        requestFormatConversion();
                    }
                }, duration / 1000);
                // Returning false lets Glide still put the drawable into the target view.
                return false;
            }
        });
        // Skipping the memory cache gives each tap a newly decoded drawable rather than one
        // already held in memory.
        rb.skipMemoryCache(true).into(binding.formatConverterGifView);
    }


    private void initViewOnclickListener() {
        // The home buttons go through MainClickListener.
        View.OnClickListener listener = new MainClickListener(this, 0);
        binding.frameRateChangerButton.setOnClickListener(listener);
        binding.proSpeedButton.setOnClickListener(listener);
        binding.motionBlurButton.setOnClickListener(listener);
        binding.formatConverterButton.setOnClickListener(listener);
        binding.settingsIcon.setOnClickListener(listener);
        binding.billingGifView.setOnClickListener(listener);
        binding.proSpeedButton2.setOnClickListener(listener);
        binding.rifeButton.setOnClickListener(listener);
        binding.cameraButton.setOnClickListener(listener);
        binding.rewardAdButton.setOnClickListener(listener);
        binding.flickerRemoverButton.setOnClickListener(listener);
        binding.qualityEnhancerButton.setOnClickListener(listener);
        binding.guideButton.setOnClickListener(listener);
    }

    /**
     * Only the first four cards, the settings icon and the VIP badge are matched here; any other
     * id does nothing in this method.
     */
    private void handleItemClick(View v) {
        int id = v.getId();
        if (id == binding.frameRateChangerButton.getId()) {
            playFrameRateAnim();
        } else if (id == binding.proSpeedButton.getId()) {
            playSpeedAnim();
        } else if (id == binding.motionBlurButton.getId()) {
            playMotionAnim();
        } else if (id == binding.formatConverterButton.getId()) {
            playConverterAnim();
        } else if (id == binding.settingsIcon.getId()) {
            // Settings opens only while no card animation runs.
            if (!animating) {
                getAccountView().setVisibility(View.VISIBLE);
            }
        } else if (id == binding.billingGifView.getId()) {
            openMallPage();
        }
    }

    /**
     * Speed card: the GIF plays once and then requestSpeedEdit runs, as in playConverterAnim.
     */
    private void playSpeedAnim() {
        if (animating) {
            return;
        }
        animating = true;
        binding.proSpeedGifView2.setVisibility(View.VISIBLE);
        RequestBuilder<Drawable> rb = Glide.with(this).load(R.drawable.home_speed);
        rb.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                setDrawableLoopCount(((GifDrawable) resource), 1);
                int duration = getDrawableFrameDuration(resource);
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animating = false;
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }
                        requestSpeedEdit();
                    }
                }, duration / 1000);
                return false;
            }
        });
        rb.skipMemoryCache(true).into(binding.proSpeedGifView2);
    }

    /**
     * Motion blur card: the GIF plays once and then the blur mode screen opens after the
     * permission check.
     */
    private void playMotionAnim() {
        if (animating) {
            return;
        }
        animating = true;
        binding.motionBlurGifView.setVisibility(View.VISIBLE);
        RequestBuilder<Drawable> rb = Glide.with(this).load(R.drawable.home_motion);
        rb.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                setDrawableLoopCount(((GifDrawable) resource), 1);
                int duration = getDrawableFrameDuration(resource);
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animating = false;
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }
                        requestBlurMode();
                    }
                }, duration / 1000);
                return false;
            }
        });
        rb.skipMemoryCache(true).into(binding.motionBlurGifView);
    }

    private void setupViews() {
        binding.highlightTemplateView.setHighLightTemplateRecyclerViewListener(new SelectHighlightTemplateView.HighlightListener() {
            @Override
            public boolean isFinished() {
                // Reports whether the activity is finishing or destroyed.
                return isDestroyed() || isFinishing();
            }

            @Override
            public void onItemClick(HighLightInfo info) {
                // Ignored while a card animation runs; otherwise the preview is filled with the
                // template and shown.
                if (!animating) {
                    AppUtils.logEvent("highlight_select", info.getName());
                    getPreviewView().setData(info);
                    getPreviewView().show();
                }
            }

            @Override
            public void onPlay(String position) {
                // Play events from the list are passed on only while the preview is showing.
                if (getPreviewView().isShowing()) {
                    getPreviewView().onPlay(position);
                }
            }

            @Override
            public void onPlayFailed(String playFailedPosition) {
                if (getPreviewView().isShowing()) {
                    getPreviewView().onPlayFailed(playFailedPosition);
                }
            }

            @Override
            public int getScrollY() {
                // Gives the template list the scroll view's current vertical offset.
                return binding.scrollView.getScrollY();
            }
        });

        binding.scrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScrollBottom() {
            }

            @Override
            public void onScrollTop() {
            }

            @Override
            public void onScroll(MyScrollView view, int state) {

            }

            @Override
            public void onScrollStateChanged(MyScrollView view, int vStatus) {
                // Only the idle state tells the template list to react to the scroll stopping.
                if (vStatus == MyScrollView.SCROLL_STATE_IDLE) {
                    binding.highlightTemplateView.onScrollIdle();
                }
            }
        });

        binding.musicvideoTemplateView.setCb(new MusicvideoTemplateView.MusicvideoListener() {
            @Override
            public boolean isFinished() {
                return isDestroyed() || isFinishing();
            }

            @Override
            public void onItemClick(MusicvideoInfo info) {
                // Ignored while a card animation runs; otherwise the music video preview opens
                // after the permission check.
                if (!animating) {
                    requestMusicvideoPreview(info.getId());
                }
            }
        });


        initViewOnclickListener();
    }


    /**
     * Created on first use and added to the root view hidden; the settings icon makes it visible.
     */
    private SettingView getAccountView() {
        if (accountView == null) {
            accountView = new SettingView(this);
            accountView.setVisibility(View.GONE);
            binding.rootView.addView(accountView);
        }
        return accountView;
    }

    /**
     * Frame rate card: the GIF plays once and then the frame rate picker opens after the
     * permission check.
     */
    private void playFrameRateAnim() {
        if (animating) {
            return;
        }
        animating = true;

        binding.frameRateChangerGifView.setVisibility(View.VISIBLE);
        RequestBuilder<Drawable> rb = Glide.with(this).load(R.drawable.home_fps);
        rb.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                setDrawableLoopCount(((GifDrawable) resource), 1);
                int duration = getDrawableFrameDuration(resource);
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animating = false;
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }
                        requestFrameRateEdit();
                    }
                }, duration / 1000);

                return false;
            }
        });
        rb.skipMemoryCache(true).into(binding.frameRateChangerGifView);
    }


    /**
     * Three paths are involved: the zip's local file, its remote URL and the unpacked folder named
     * after the template. The folder's existence decides whether to download or to open at once.
     */
    private void ensureHighlightDownloaded(HighLightInfo info) {
        String localTemp = PathConfig.getInstance().getHighlightResPath(info.getResZipName());
        String localTempServerPath = PathEncoder.getInstance().getUrl("highlight/res/" + info.getResZipName());
        String localName = PathConfig.getInstance().getHighlightResPath(info.getName());
        boolean localNameFileExist = new File(localName).exists();
        if (!localNameFileExist) {
            // The loading dialog shows the download, and cancelling it stops the download and
            // closes the dialog.
            getLoadingDialog().show();
            getLoadingDialog().callback = (() -> {
                cancelDownload();
            });

            // An entry that is marked as downloaded and whose cache value is -1 is removed before
            // the new download is requested.
            if (DownloadManager.getInstance().isDownloaded(localTempServerPath) && DownloadManager.getInstance().cache.get(localTempServerPath) == -1) {
                DownloadManager.getInstance().cache.remove(localTempServerPath);
            }
            DownloadManager.getInstance().download(new DownloadRequest(localTempServerPath, localTemp, 0), true, new DownloadManager.DownloadListener() {
                @Override
                public void onFailure(String task) {
                    // On failure, the dialog closes and a toast reports it, unless the activity is
                    // going away.
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }
                    dismissLoadingDialog();
                    ToastUtils.showShortToast(getString(R.string.download_failed));
                }

                @Override
                public void onProgress(String task, int progress) {

                }

                @Override
                public void onSuccess(String task) {
                    // The zip is first unpacked to localName + "temp" and then renamed to
                    // localName, the folder that the effect's files are read from. localName
                    // therefore exists only after a complete unpack, and that is the only thing
                    // the existence check above tests.
                    String newTemp = localName + "temp";
                    ZipUtils.unzip(localTemp, newTemp, () -> moveAndOpen(newTemp, localName, info));
                }

                private void moveAndOpen(String newTemp, String localName, HighLightInfo info) {
                    new File(newTemp).renameTo(new File(localName));
                    // A cancel during the download or unpack dismisses the dialog and sets
                    // loadingDialog to null. getLoadingDialog then builds a new dialog that is not
                    // showing, so the method returns here without opening the template.
                    if (isDestroyed() || isFinishing() || !getLoadingDialog().isShowing()) {
                        return;
                    }
                    dismissLoadingDialog();
                    // Closes the dialog and then runs openHighlight, which opens the highlight
                    // picker.
                    openHighlight(info);
                }
            }, false);

        } else {
            openHighlight(info);
        }
    }

    private void dismissLoadingDialog() {
        // Setting the field to null makes the next getLoadingDialog call build a new dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // -1 is the default when nothing was saved.
            highlightId = savedInstanceState.getInt("MAIN_ACTIVITY_SAVE_INSTANCE", -1);
        } else {
            highlightId = -1;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data reaches the editors. Other request codes in this branch are
        // dropped.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 1 || requestCode == REQUEST_SELECT) {
                Intent intent = new Intent(this, FrameRateActivity.class);
                intent.putExtras(data.getExtras());
                startActivityForResult(intent, 11);
            } else if (requestCode == 2) {
                Intent intent = new Intent(this, SpeedAdjustActivity.class);
                intent.putExtras(data.getExtras());
                startActivityForResult(intent, 12);
            } else if (requestCode == 3) {
                // Without a chosen template (-1), the picked video is dropped.
                if (highlightId != -1) {
                    Intent intent = new Intent(this, RaltaRioEditActivity.class);
                    intent.putExtras(data.getExtras());
                    intent.putExtra("HIEFFECT_ID", highlightId);
                    startActivityForResult(intent, 13);
                }
            } else if (requestCode == REQUEST_CM_SELECT || requestCode == REQUEST_CM_SELECT_TRANSCODE) {
                // Compatibility mode's pickers go to the CM editors.
                boolean fps = requestCode == REQUEST_CM_SELECT;
                Intent intent = new Intent(this, fps ? CMFrameRateActivity.class : CMSpeedAdjustActivity.class);
                intent.putExtras(data.getExtras());
                startActivityForResult(intent, fps ? 11 : 12);
            }
        } else if (data == null || !data.getBooleanExtra("edit_page_back_key", false)) {
            return;
        } else {
            if (requestCode == 11) {
                requestFrameRateEdit();
            } else if (requestCode == 12) {
                requestSpeedEdit();
            } else if (requestCode == 13) {
                // The template is looked up again by its stored id; a null lookup ends in
                // pickHighlightEdit, which then does nothing.
                pickHighlightEdit(HighLightInfo.ins().getById(highlightId));
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent, so a later recreation reads it
        // rather than the launching one.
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
        // Nothing is forwarded unless both a nonzero target and a path are present.
        if (target == 0 || videoPath == null) {
            return;
        }
        // The target is removed from the intent, so a recreated activity that reads the same
        // intent in onCreate does not open the editor a second time.
        intent.removeExtra("JUST_TARGET");
        Class<?> editor;
        if (target == TARGET_RIFE) {
            editor = RifeEditActivity.class;
        } else {
            // Non-RIFE targets open the speed editor that matches the current compatibility mode.
            editor = CompatibilityStats.getInstance().isCompatMode() ? CMSpeedAdjustActivity.class : SpeedAdjustActivity.class;
        }
        // The editor gets the video as a one-element "media_path" array.
        startActivity(new Intent(this, editor).putExtra("media_path", new String[]{videoPath}));
    }

    /** A purchase or restore went through: the VIP look and the open settings follow it. */
    @Override
    public void onPurchaseResult(String msg) {
        // Refreshes the VIP views and the gift box; the settings view reloads its user info only
        // if it is visible.
        refreshViews();
        if (accountView != null && accountView.isViewVisible()) {
            accountView.refreshUserInfo();
        }
    }

    /** Runs action once storage may be read and written. */
    public void checkThenRun(Runnable action) {
        // Every run-style alias below comes down to this call, so each one replaces the permission
        // helper's pending callback.
        runWithStoragePermission(action, null);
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
        // Selecting page 0 is what the page change listener reacts to.
        viewPager.setCurrentItem(0);
    }

    /** The camera page opens the camera, and home shows again behind it. */
    public void onCameraPageSelected() {
        // Home is selected again without animation before the camera action waits for permission.
        viewPager.setCurrentItem(1, false);
        checkThenRun(new MainActionTask(this, 0));
    }

    /** The hidden debug entry opens the test screen. */
    public void onExtraClick() {
        startActivity(new Intent(this, TestActivity.class));
    }

    public SettingView getSettingView() {
        return getAccountView();
    }

    /** The gift box shows whether a resource ticket is waiting. */
    public void updateGiftBox() {
        binding.rewardAdButton.setSelected(ResourceTicketManager.getInstance().getTicketAmount() > 0);
    }

    /** The VIP look and the gift box. */
    public void refreshViews() {
        refreshStatusViews();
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
        // Within the same day as the last reward the daily count goes up; otherwise it starts
        // again at 1. For example, rewards at 09:00 and 21:00 of one day give a count of 2, and a
        // reward the next morning makes it 1.
        if (AppHelper.isSameDay(manager.lastAcquireTimeMs, now)) {
            manager.acquireCount++;
        } else {
            manager.acquireCount = 1;
        }
        manager.lastAcquireTimeMs = now;
        // The ticket total grows by one on every reward, whatever the day.
        manager.ticketAmount++;
        // All three values are written to KvStore under their keys.
        KvStore.getInstance().putInt("KEY_RESOURCE_TICKET_AMOUNT", manager.ticketAmount);
        KvStore.getInstance().putLong("KEY_RESOURCE_LAST_ACQUIRE_TIME_MS", manager.lastAcquireTimeMs);
        KvStore.getInstance().putInt("KEY_RESOURCE_LAST_ACQUIRE_TIMES", manager.acquireCount);
        // The reward dialog is closed once the reward is stored.
        if (activity.rewardDialog != null && activity.rewardDialog.isShowing()) {
            activity.rewardDialog.dismiss();
        }
    }

    public static void dismissRechargeDialog(MainActivity activity) {
        // Delegates to handleReward, so the ticket is granted and the dialog closed.
        handleReward(activity);
    }

    /** Plays a card animation once. */
    public static void playAnimatedDrawable(MainActivity activity, GifDrawable drawable) {
        // Unlike the Glide path, the drawable here is started directly after its loop count is set
        // to 1.
        activity.setDrawableLoopCount(drawable, 1);
        drawable.start();
    }

    public static int getAnimationDuration(MainActivity activity, Drawable drawable) {
        // Returns microseconds, like getDrawableFrameDuration; a caller waiting in milliseconds
        // must divide by 1000.
        return activity.getDrawableFrameDuration(drawable);
    }
}
