/*
 * Drives the app's home screen, where tool buttons, a highlight template grid and a music-video
 * template list lead into the editors. Each tool button plays a one-shot animation, and when it
 * ends the code requests storage permission and builds a media picker or opens a tool activity.
 * The shared animating flag blocks other taps until the current animation finishes. Highlight
 * templates open in a lazily created PreviewView, get downloaded if needed and then start the
 * picker. onActivityResult routes picker results to the matching editor, and an editor's back
 * result reopens the picker.
 */
package com.weltetec.garlator.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.highlighteffect.config.HighLightInfo;
import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.blur.SelectBlurModeActivity;
import com.weltetec.garlator.activity.edit.raltario.RaltaRioEditActivity;
import com.weltetec.garlator.activity.edit.speed.SpeedAdjustActivity;
import com.weltetec.garlator.activity.norvorix.FrameRateActivity;
import com.weltetec.garlator.activity.musicvideo.MusicvideoPreviewVideoActivity;
import com.weltetec.garlator.activity.videoconvert.FormatConversionActivity;
import com.weltetec.garlator.test.TestActivity;
import com.weltetec.garlator.view.HighlightTemplateView;
import com.weltetec.garlator.view.MusicvideoTemplateView;
import com.weltetec.garlator.view.MyScrollView;
import com.prilaren.libtemplate.SupportTemplateData;
import com.prilaren.libtemplate.bean.config.MusicvideoInfo;

import d.d.a.Glide;
import d.d.a.RequestBuilder;
import d.d.a.n.a.c.k_2;
import d.d.a.o.DataSource;
import d.d.a.o.o.GlideException;
import d.d.a.s.RequestListener;
import d.d.a.s.j.Target;
import d.i.b.DownloadManager;
import d.i.b.DownloadTask;
import d.i.e.PathManager;
import d.i.f.d.b0.BillingEvent;
import d.i.f.d.b0.f.WeixinLoginEvent;
import d.i.f.d.b0.f.WeixinLogoutEvent;
import d.i.f.d.h0.PickerBuilder;
import d.i.f.d.h0.PickerFactory;
import d.i.f.d.BaseActivity;
import d.i.f.g.ActivityMainBinding;
import d.i.f.h.Analytics;
import d.i.f.h.StatisticsHelper;
import d.i.f.j.PaywallHelper;
import d.i.f.j.PurchaseChecker;
import d.i.f.n.FileUtils;
import d.i.f.n.ThreadUtils;
import d.i.f.n.ToastUtils;
import d.i.f.o.AccountView;
import d.i.f.o.PreviewView;
import d.i.f.o.z0.LoadingDialog;
import d.j.r.f.VipManager;
import d.j.r.l.m.PermissionHelper;
import d.j.e.d.f.TimeFormatter;

import java.io.File;

import k.b.a.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {
    /**
     * Created in onCreate; every later method reads it without a null check, so nothing may use it
     * if inflation failed.
     */
    private ActivityMainBinding binding;
    /**
     * Created on first permission request and reused, so each new request replaces the callbacks
     * set by the previous one.
     */
    private PermissionHelper permissionHelper;
    /**
     * Null whenever no dialog is live: dismissLoadingDialog clears it, so getLoadingDialog builds
     * a fresh, not-yet-shown dialog next time.
     */
    private LoadingDialog loadingDialog;

    private AccountView accountView;
    /**
     * Id of the highlight template chosen for editing, or -1 when none; saved and restored across
     * recreation so result code 3 can still name the template.
     */
    private int highlightId = -1;
    /**
     * True from the moment a button animation starts until its delayed runnable fires; while true,
     * button animations, template item clicks and the account button are ignored.
     */
    private boolean animating = false;
    /**
     * Created lazily by getPreviewView; code that must not create it checks this field directly.
     */
    private PreviewView previewView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If inflation fails the activity toasts, finishes and kills the process, and the return
        // keeps the rest of onCreate from touching the null binding.
        try {
            binding = ActivityMainBinding.inflate(getLayoutInflater());
            setContentView(binding.getRoot());
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show("App check Error!");
            finish();
            App.killSelf();
            return;
        }

        // The check skips registering a second time when the same instance is already registered
        // with the default bus.
        if (!App.eventBusDef().isRegistered(this)) {
            App.eventBusDef().register(this);
        }

        // Restores highlightId before the views are wired, so a picker result delivered after
        // recreation sees the saved template id.
        restoreState(savedInstanceState);

        setupViewsStart();

        setupViews();

    }

    private void setupViewsStart() {
        Glide.with(this).load(R.drawable.home_vip).into(binding.ivVip);

        refreshStatusViews();
        // The music-video title and list are both shown or both hidden, depending on the result of
        // this check.
        boolean supported = SupportTemplateData.b().d();
        binding.tvMusicvideoTitle.setVisibility(supported ? View.VISIBLE : View.GONE);
        binding.musicvideoTemplateView.setVisibility(supported ? View.VISIBLE : View.GONE);

        // The test button stays hidden; its listener only takes effect if something makes it
        // visible.
        binding.btnTest.setVisibility(View.GONE);
        binding.btnTest.setOnClickListener(this::openTestPage);
    }

    private void openTestPage(View view) {
        Intent intent = new Intent(getContext(), TestActivity.class);
        getContext().startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open highlight preview and consumes the key; only when no preview
        // is showing does it reach the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode && getPreviewView().isShowing()) {
            getPreviewView().hide();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Only the view in front is paused: the preview if it is open, otherwise the highlight
        // grid behind it.
        if (previewView != null && previewView.isShowing()) {
            previewView.pause();
        } else {
            binding.highlightTemplateView.pause();
        }

        if (accountView != null && accountView.isShowing()) {
            accountView.pause();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBillingEvent(BillingEvent event) {
        // Types 1 and 0 get the same refresh; any other event type is ignored.
        if (event.type == 1) {
            // 顶部更新一下vip样式
            refreshStatusViews();
            if (accountView != null && accountView.isShowing()) {
                accountView.refreshVipState();
            }
        } else if (event.type == 0) {
            // 顶部更新一下 vip样式
            refreshStatusViews();
            if (accountView != null && accountView.isShowing()) {
                accountView.refreshVipState();
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to the shared helper, which runs the granted or denied callback set by
        // the last runWithStoragePermission call.
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Mirrors onPause: the preview resumes if it is open, otherwise the highlight grid
        // resumes.
        if (previewView != null && previewView.isShowing()) {
            previewView.resume();
        } else {
            binding.highlightTemplateView.resume();
        }
        // The play*Anim methods make one of these views visible and nothing hides it afterwards,
        // so returning to this screen resets all four to invisible.
        binding.ivSpeedAnim.setVisibility(View.INVISIBLE);
        binding.ivFrameRateAnim.setVisibility(View.INVISIBLE);
        binding.ivMotionAnim.setVisibility(View.INVISIBLE);
        binding.ivConverterAnim.setVisibility(View.INVISIBLE);
        refreshStatusViews();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key restoreState reads, with -1 as the default there.
        outState.putInt("MAIN_ACTIVITY_SAVE_INSTANCE", highlightId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeixinLogin(WeixinLoginEvent event) {
        getAccountView().handleLogin(event, this::refreshAfterLogin);
    }

    private void refreshAfterLogin() {
        refreshStatusViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeixinLogout(WeixinLogoutEvent event) {
        // The status views are refreshed both right away and again through the callback that
        // AccountView receives.
        getAccountView().handleLogout(event, this::refreshAfterLogout);
        refreshStatusViews();
    }

    private void refreshAfterLogout() {
        refreshStatusViews();
    }

    private void openMallPage() {
        PaywallHelper.getInstance();
        openWebPage("main_mall_page", "");
    }


    private void requestFormatConversion() {
        // Every caller of runWithStoragePermission here passes null as the denial callback.
        runWithStoragePermission(() -> openFormatConversion(), null);
    }

    private void openFormatConversion() {
        Analytics.logFormatConversionClick();
        Intent intent = new Intent(this, FormatConversionActivity.class);
        // Result code 18 is not one of the codes onActivityResult acts on.
        startActivityForResult(intent, 18);
    }

    private void requestFrameRateEdit() {
        runWithStoragePermission(() -> startFrameRateTask(), null);
    }

    private void startFrameRateTask() {
        boolean isPro = VipManager.getInstance().isPro();
        // Frame-rate picking sets action 1, single selection and no preview; the resolution cap is
        // 3840 for pro users and 1920 otherwise.
        PickerBuilder builder = PickerFactory.with(this).create(2);
        builder.setMode(1);
        builder.setMaxResolution(isPro ? 3840 : 1920);
        builder.setShowPreview(false);
        builder.setAction(1);
    }


    private void requestSpeedEdit() {
        runWithStoragePermission(() -> startSpeedTask(), null);
    }

    private void startSpeedTask() {
        boolean isPro = VipManager.getInstance().isPro();
        // Same picker setup as frame rate, but with action 2, multi-selection and the preview
        // turned on.
        PickerBuilder builder = PickerFactory.with(this).create(2);
        builder.setMode(1);
        builder.setMultiSelect(true);
        builder.setMaxResolution(isPro ? 3840 : 1920);
        builder.setShowPreview(true);
        builder.setAction(2);
    }


    private void openMusicvideoPreviewActivity(int id) {
        Intent intent = new Intent(this, MusicvideoPreviewVideoActivity.class);
        // The template id goes in the "musicvideo_info_id" extra; result code 16 is not acted on
        // in onActivityResult.
        intent.putExtra("musicvideo_info_id", id);
        startActivityForResult(intent, 16);
    }

    private void requestBlurMode() {
        runWithStoragePermission(this::openBlurModeActivity, null);
    }

    private void openBlurModeActivity() {
        Intent intent = new Intent(this, SelectBlurModeActivity.class);
        startActivityForResult(intent, 19);
    }

    private void requestMusicvideoPreview(int id) {
        runWithStoragePermission(() -> openMusicvideoPreviewActivity(id), null);
    }

    private void refreshStatusViews() {
        // A VIP user sees neither the VIP bar nor the VIP icon; the state is then pushed to both
        // template views and to the preview only if it already exists.
        boolean isVip = PurchaseChecker.isVip(null);
        binding.vipBar.setVisibility(isVip ? View.GONE : View.VISIBLE);
        binding.ivVip.setVisibility(isVip ? View.GONE : View.VISIBLE);

        binding.highlightTemplateView.refreshVipState();
        binding.musicvideoTemplateView.refreshVipState();

        // Uses the field rather than getPreviewView, so a refresh never creates the preview.
        if (previewView != null) {
            previewView.refreshVipState();
        }
    }

    /**
     * Reached after ensureHighlightDownloaded finds or fetches the template files; it closes the
     * preview and goes on to pick clips for that template.
     */
    private void openHighlight(HighLightInfo info) {
        Analytics.logHighlightOpen();
        StatisticsHelper.logHighlight(info.getName());
        getPreviewView().hide();
        pickHighlightEdit(info);
    }

    private void pickHighlightEdit(HighLightInfo info) {
        if (info == null) {
            return;
        }
        // The id is stored before permission is asked so that result code 3, and the back-key path
        // for code 13, can find the template.
        highlightId = info.getId();
        runWithStoragePermission(() -> startHighlightTask(info), null);
    }

    private void startHighlightTask(HighLightInfo info) {
        boolean isPro = VipManager.getInstance().isPro();
        PickerBuilder builder = PickerFactory.with(this).create(2);
        builder.setMode(1);
        builder.setMultiSelect(true);
        // The picker is given the template's total time, formatted by TimeFormatter, alongside
        // multi-selection, preview and action 3.
        builder.setDuration(TimeFormatter.formatDuration(info.getTotalTime()));
        builder.setMaxResolution(isPro ? 3840 : 1920);
        builder.setShowPreview(true);
        builder.setAction(3);
    }


    private void cancelDownload() {
        // Cancels the manager's download and drops the dialog; since loadingDialog then becomes
        // null, a later success callback sees a new, unshown dialog and stops before opening the
        // editor.
        DownloadManager.getInstance().cancel();
        dismissLoadingDialog();
    }

    /**
     * Sets both callbacks before requesting the two storage permissions, so the helper always
     * reports to the caller that asked last.
     */
    public void runWithStoragePermission(Runnable onGranted, Runnable onDenied) {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper();
        }
        permissionHelper.setGrantedCallback(onGranted);
        permissionHelper.setDeniedCallback(onDenied);
        permissionHelper.request(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        return loadingDialog;
    }

    private void openWebPage(String event, String element) {
        PaywallHelper paywallHelper = PaywallHelper.getInstance();
        PaywallHelper.getInstance();
        // 51 is the request code handed to the purchase page, together with an event name and
        // element string for that page.
        paywallHelper.openPurchasePage(this, 51, event, element);
    }

    private void setDrawableLoopCount(k_2 drawable, int count) {
        drawable.n(count);
    }

    /**
     * Built on first use, added to the shared container and hidden until show is called; its
     * listener pauses the highlight grid while it is shown and resumes it on dismiss.
     */
    private PreviewView getPreviewView() {
        if (previewView == null) {
            previewView = new PreviewView(this);
            binding.container.addView(previewView);
            previewView.setVisibility(View.GONE);
            previewView.setPreviewViewListener(new PreviewView.PreviewViewListener() {
                @Override
                public void onDismiss() {
                    binding.highlightTemplateView.resume();
                }

                @Override
                public void onLoadPreview(HighLightInfo info) {
                    // The preview video is fetched from the remote path to the local path that
                    // PathManager builds from the same preview-video name.
                    String localTemp = PathManager.getInstance().getRemotePath(info.getPreviewVideo());
                    String localPath = PathManager.getInstance().getLocalPath(info.getPreviewVideo());
                    DownloadManager.getInstance().startDownload(new DownloadTask(localTemp, localPath), false, new DownloadManager.DownloadListener() {
                        @Override
                        public void onFailure(String task) {
                            // A download can finish after the activity closed or the preview was
                            // dismissed, so the preview is only told about the outcome while both
                            // are still live.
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
                    // A paid template opens the purchase page for a non-VIP user, tagged
                    // "highlight" plus the template name; free templates, or any template for a
                    // VIP user, go on to the download check.
                    if (!info.isFree() && !PurchaseChecker.isVip(null)) {
                        PaywallHelper.getInstance();
                        openWebPage("highlight", info.getName());
                    } else {
                        ensureHighlightDownloaded(info);
                    }
                }

                @Override
                public void onShow() {
                    binding.highlightTemplateView.pause();
                }
            });
        }
        return previewView;
    }


    // Play time of one animation pass at 24 fps, in microseconds.
    private int getDrawableFrameDuration(Drawable drawable) {
        k_2 animDrawable = ((k_2) drawable);
        int frameCount = 0;
        try {
            frameCount = animDrawable.f();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        int totalFrame = frameCount + 1;
        int fps = 24;
        return (int) ((totalFrame / (fps * 1f)) * 1000000);
    }

    private void playConverterAnim() {
        if (animating) {
            return;
        }
        // Setting the flag before loading blocks repeat taps; it is cleared only in the delayed
        // runnable below.
        animating = true;
        binding.ivConverterAnim.setVisibility(View.VISIBLE);
        RequestBuilder<Drawable> rb = Glide.with(this).load(R.drawable.home_converter);
        rb.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // The runnable is posted when the resource is ready, so its delay counts from the
                // start of display, and the converter tool opens once one pass has played.
                setDrawableLoopCount(((k_2) resource), 1);
                int duration = getDrawableFrameDuration(resource);
                ThreadUtils.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is cleared before the liveness check, so a finishing activity
                        // does not leave it stuck true.
                        animating = false;
                        if (isDestroyed() || isFinishing()) {
                            return;
                        }
                        requestFormatConversion();
                    }
                }, duration / 1000);
                return false;
            }
        });
        rb.k0(true).into(binding.ivConverterAnim);
    }


    private void initViewOnclickListener() {
        // One listener serves all six views and handleItemClick dispatches on the view id.
        View.OnClickListener listener = (v) -> {
             handleItemClick(v);
        };
        binding.btnFrameRate.setOnClickListener(listener);
        binding.btnSpeed.setOnClickListener(listener);
        binding.btnMotion.setOnClickListener(listener);
        binding.btnConverter.setOnClickListener(listener);
        binding.btnAccount.setOnClickListener(listener);
        binding.ivVip.setOnClickListener(listener);
    }

    private void handleItemClick(View v) {
        int id = v.getId();
        if (id == binding.btnFrameRate.getId()) {
            playFrameRateAnim();
        } else if (id == binding.btnSpeed.getId()) {
            playSpeedAnim();
        } else if (id == binding.btnMotion.getId()) {
            playMotionAnim();
        } else if (id == binding.btnConverter.getId()) {
            playConverterAnim();
        } else if (id == binding.btnAccount.getId()) {
            // The account view opens only when no button animation is running; the VIP icon
            // further down opens the mall without that check.
            if (!animating) {
                getAccountView().show();
            }
        } else if (id == binding.ivVip.getId()) {
            openMallPage();
        }
    }

    private void playSpeedAnim() {
        if (animating) {
            return;
        }
        animating = true;
        binding.ivSpeedAnim.setVisibility(View.VISIBLE);
        RequestBuilder<Drawable> rb = Glide.with(this).load(R.drawable.home_speed);
        rb.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Same pattern as the converter: the speed picker is requested after the computed
                // delay in milliseconds.
                setDrawableLoopCount(((k_2) resource), 1);
                int duration = getDrawableFrameDuration(resource);
                ThreadUtils.runDelayed(new Runnable() {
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
        rb.k0(true).into(binding.ivSpeedAnim);
    }

    private void playMotionAnim() {
        if (animating) {
            return;
        }
        animating = true;
        binding.ivMotionAnim.setVisibility(View.VISIBLE);
        RequestBuilder<Drawable> rb = Glide.with(this).load(R.drawable.home_motion);
        rb.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Same pattern again; after the delay the motion button leads to blur-mode
                // selection rather than a picker.
                setDrawableLoopCount(((k_2) resource), 1);
                int duration = getDrawableFrameDuration(resource);
                ThreadUtils.runDelayed(new Runnable() {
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
        rb.k0(true).into(binding.ivMotionAnim);
    }

    private void setupViews() {
        binding.highlightTemplateView.setHighLightTemplateRecyclerViewListener(new HighlightTemplateView.HighlightListener() {
            @Override
            public boolean isFinished() {
                return isDestroyed() || isFinishing();
            }

            @Override
            public void onItemClick(HighLightInfo info) {
                // Template taps during a button animation are ignored; otherwise the tapped
                // template is loaded into the preview and the preview is shown.
                if (!animating) {
                    StatisticsHelper.logHighlightSelect(info.getName());
                    getPreviewView().setData(info);
                    getPreviewView().show();
                }
            }

            @Override
            public void onPlay(String position) {
                // Play events from the grid are passed on only while the preview is showing.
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
                // Only a state change to 0 is acted on, calling the grid's onScrollIdle; the other
                // scroll callbacks are left empty.
                if (vStatus == 0) {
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
                if (!animating) {
                    // The template id is captured in the permission callback and sent to the
                    // preview activity once access is granted.
                    requestMusicvideoPreview(info.getId());
                }
            }
        });


        initViewOnclickListener();
    }


    /**
     * Built once, added to the shared container and kept; login and logout events go through this
     * getter, so an event can create the view.
     */
    private AccountView getAccountView() {
        if (accountView == null) {
            accountView = new AccountView(this);
            binding.container.addView(accountView);
        }
        return accountView;
    }

    private void playFrameRateAnim() {
        if (animating) {
            return;
        }
        animating = true;

        binding.ivFrameRateAnim.setVisibility(View.VISIBLE);
        RequestBuilder<Drawable> rb = Glide.with(this).load(R.drawable.home_fps);
        rb.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Same pattern: after the delay the frame-rate picker is requested.
                setDrawableLoopCount(((k_2) resource), 1);
                int duration = getDrawableFrameDuration(resource);
                ThreadUtils.runDelayed(new Runnable() {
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
        rb.k0(true).into(binding.ivFrameRateAnim);
    }


    /**
     * The template counts as present when a file named after the template exists under the
     * resource path; otherwise its zip is downloaded behind a cancelable loading dialog.
     */
    private void ensureHighlightDownloaded(HighLightInfo info) {
        String localTemp = PathManager.getInstance().getResPath(info.getResZipName());
        String localTempServerPath = PathManager.getInstance().getResUrl(info.getResZipName());
        String localName = PathManager.getInstance().getResPath(info.getName());
        boolean localNameFileExist = new File(localName).exists();
        if (!localNameFileExist) {
            getLoadingDialog().show();
            getLoadingDialog().setCancelListener(() -> {
                cancelDownload();
            });

            // An existing entry for this URL whose status is -1 is deleted before the new task is
            // queued.
            if (DownloadManager.getInstance().exists(localTempServerPath) && DownloadManager.getInstance().getStatus(localTempServerPath) == -1) {
                DownloadManager.getInstance().delete(localTempServerPath);
            }
            DownloadManager.getInstance().download(new DownloadTask(localTempServerPath, localTemp), true, new DownloadManager.DownloadListener() {
                @Override
                public void onFailure(String task) {
                    if (isDestroyed() || isFinishing()) {
                        return;
                    }
                    dismissLoadingDialog();
                    ToastUtils.show(getString(R.string.download_failed));
                }

                @Override
                public void onProgress(String task, int progress) {

                }

                @Override
                public void onSuccess(String task) {
                    // The zip is first moved to the final name plus "temp", then renamed to the
                    // final name, and only then is the editor flow opened.
                    String newTemp = localName + "temp";
                    FileUtils.moveFile(localTemp, newTemp, () -> moveAndOpen(newTemp, localName, info), null);
                }

                private void moveAndOpen(String newTemp, String localName, HighLightInfo info) {
                    // The rename runs even if the activity is gone or the user cancelled, so the
                    // file is in place for the next check; for a cancelled download the dialog
                    // check then stops the editor from opening.
                    new File(newTemp).renameTo(new File(localName));
                    if (isDestroyed() || isFinishing() || !getLoadingDialog().isShowing()) {
                        return;
                    }
                    dismissLoadingDialog();
                    openHighlight(info);
                }
            });

        } else {
            openHighlight(info);
        }
    }

    /**
     * Nulling the field ties "dialog showing" to the current dialog instance; see
     * getLoadingDialog.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A missing key falls back to -1, meaning no template chosen.
            highlightId = savedInstanceState.getInt("MAIN_ACTIVITY_SAVE_INSTANCE", -1);
        } else {
            highlightId = -1;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1, 2 and 3 equal the action numbers set by the frame-rate, speed and highlight
        // picker builders; their results are forwarded with all extras to the editors under codes
        // 11, 12 and 13.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 1) {
                Intent intent = new Intent(this, FrameRateActivity.class);
                intent.putExtras(data.getExtras());
                startActivityForResult(intent, 11);
            } else if (requestCode == 2) {
                Intent intent = new Intent(this, SpeedAdjustActivity.class);
                intent.putExtras(data.getExtras());
                startActivityForResult(intent, 12);
            } else if (requestCode == 3) {
                // Without a saved template id the highlight result is dropped and no editor opens.
                if (highlightId != -1) {
                    Intent intent = new Intent(this, RaltaRioEditActivity.class);
                    intent.putExtras(data.getExtras());
                    intent.putExtra("HIEFFECT_ID", highlightId);
                    startActivityForResult(intent, 13);
                }
            }
        } else if (data == null || !data.getBooleanExtra("edit_page_back_key", false)) {
            return;
        } else {
            // A back result from an editor reopens the matching picker; for highlights the
            // template is looked up again by the saved id.
            if (requestCode == 11) {
                requestFrameRateEdit();
            } else if (requestCode == 12) {
                requestSpeedEdit();
            } else if (requestCode == 13) {
                pickHighlightEdit(HighLightInfo.getById(highlightId));
            }
        }
    }

}
