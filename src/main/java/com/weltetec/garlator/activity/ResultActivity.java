/*
 * Shows a finished video for playback; it is started for a result with a video path, a display
 * path and a converted flag. onCreate reads those extras, builds video metadata and closes at once
 * if the metadata is invalid. Otherwise initViews wires the buttons and a surface callback, which
 * creates a VideoRenderer when the surface appears and releases it when the surface goes. The
 * surface is sized to the video aspect after layout. A VIP dialog or a format and resolution
 * dialog chain is then offered. When the video is marked converted, a share link opens a preview
 * dialog whose confirm leads to the share screen.
 */
package com.weltetec.garlator.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.weltetec.garlator.activity.videoshare.VideoShareActivity;

import b.i.l.a_2;
import lib.app.core.base.BaseActivity;
import lib.app.core.databinding.ActivityResultBinding;
import lib.app.core.manager.PermissionUtils;
import lib.app.core.manager.PurchaseChecker;
import lib.app.core.util.ToastUtils;
import lib.app.core.view.dialog.FormatSelectDialog;
import lib.app.core.view.dialog.HighResolutionDialog;
import lib.app.core.view.dialog.LowResolutionDialog;
import lib.app.core.view.dialog.MediaPreviewDialog;
import lib.app.core.view.dialog.VipDialog;
import lib.kit.media.playback.VideoPlayer;
import lib.kit.media.render.player.VideoRenderer;
import lib.kit.media.util.HandlerHolder;
import lib.kit.media.util.layout.LayoutUtils;
import lib.kit.media.util.meta.MediaMetadata;
import lib.kit.media.util.meta.MediaType;

public class ResultActivity extends BaseActivity {

    public ActivityResultBinding binding;
    public FormatSelectDialog formatDialog;
    public LowResolutionDialog lowResolutionDialog;
    public HighResolutionDialog highResolutionDialog;
    public MediaPreviewDialog previewDialog;
    public VipDialog vipDialog;

    /**
     * Exists only between surfaceCreated and surfaceDestroyed and is null otherwise, which is why
     * onPause and onPlayEnd check it.
     */
    public VideoRenderer player;
    public VideoPlayer.PlayerCallback playerCallback;

    public String videoPath;
    /**
     * Built in onCreate from videoPath before initViews runs; the renderer and adjustPlayerSize
     * both read it.
     */
    public MediaMetadata metadata;
    public String displayVideoRelPath; // 可显示的视频路径
    public boolean isConverted; // 视频是否已转换成功

    /**
     * Set in initViews before any preview dialog exists; getPreviewDialog attaches it only at the
     * moment it creates a dialog.
     */
    public MediaPreviewDialog.PreviewListener previewListener;

    public static void start(Activity activity, String videoPath, String displayVideoRelPath,
            int requestCode) {
        // Delegates with isConverted false, so the share link stays hidden.
        start(activity, videoPath, displayVideoRelPath, false, requestCode);
    }

    public static void start(Activity activity, String videoPath, String displayVideoRelPath,
            boolean isConverted, int requestCode) {
        // These extra keys must match the ones read in readIntentExtras exactly, including letter
        // case.
        activity.startActivityForResult(new Intent(activity, ResultActivity.class)
                .putExtra("INPUT_VIDEO_PATH", videoPath)
                .putExtra("INPUT_KEY_DISPLAY_VIDEO_REL_PATh", displayVideoRelPath)
                .putExtra("INPUT_KEY_IS_CONVERTED", isConverted), requestCode);
    }

    private void onShareClick(View v) {
        // The dialog's confirm then reaches goToShare through previewListener, which is only wired
        // to do so for converted videos.
        getPreviewDialog().showPreview(1, videoPath);
    }

    private void onCloseClick(View v) {
        finish();
    }

    private void onErrorClick(View v) {
        // The saved-path button shows the display path in a toast.
        ToastUtils.show(displayVideoRelPath);
    }

    private void onHomeClick(View v) {
        goToMain();
    }


    private void showResolutionDialog(int resolution) {
        // The value comes from FormatSelectDialog; 3 and below open the low-resolution dialog and
        // 4 and above open the high one, so 2 gives low and 5 gives high.
        if (resolution <= 3) {
            lowResolutionDialog = new LowResolutionDialog(this);
            lowResolutionDialog.show();
        } else if (resolution >= 4) {
            highResolutionDialog = new HighResolutionDialog(this);
            highResolutionDialog.show();
        }
    }

    /**
     * Called from onDestroy; each dialog is null-checked because it is only created when it is
     * first shown.
     */
    public final void dismissDialogs() {
        if (null != formatDialog && formatDialog.isShowing()) {
            formatDialog.dismiss();
        }
        if (null != lowResolutionDialog && lowResolutionDialog.isShowing()) {
            lowResolutionDialog.dismiss();
        }
        if (null != highResolutionDialog && highResolutionDialog.isShowing()) {
            highResolutionDialog.dismiss();
        }
    }

    /**
     * Creates the dialog lazily and attaches previewListener only at creation, so initViews must
     * have set the listener first.
     */
    public final MediaPreviewDialog getPreviewDialog() {
        if (previewDialog == null) {
            previewDialog = new MediaPreviewDialog(this);
            previewDialog.setPreviewListener(previewListener);
        }
        return previewDialog;
    }

    public final VipDialog getVipDialog() {
        if (vipDialog == null) {
            vipDialog = new VipDialog(this);
        }
        return vipDialog;
    }

    public final void hidePreviewDialog() {
        if (null != previewDialog) {
            previewDialog.dismiss();
            // Clearing the reference makes the next getPreviewDialog build a fresh dialog with the
            // current listener.
            previewDialog = null;
        }
    }

    public final void readIntentExtras() {
        final Intent intent = getIntent();
        videoPath = intent.getStringExtra("INPUT_VIDEO_PATH");
        displayVideoRelPath = intent.getStringExtra("INPUT_KEY_DISPLAY_VIDEO_REL_PATh");
        // A missing flag defaults to false, which hides the share link.
        isConverted = intent.getBooleanExtra("INPUT_KEY_IS_CONVERTED", false);
    }

    public final void initViews() {
        // Only converted videos get a visible, underlined share link and a listener that closes
        // the preview and forwards the confirmed path; otherwise the listener ignores both events.
        if (isConverted) {
            binding.tvShare.setVisibility(View.VISIBLE);
            binding.tvShare.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            binding.tvShare.getPaint().setAntiAlias(true);
            binding.tvShare.setOnClickListener(this::onShareClick);

            previewListener = new MediaPreviewDialog.PreviewListener() {

                @Override
                public void onCancel() {
                    hidePreviewDialog();
                }

                @Override
                public void onConfirm(String path) {
                    hidePreviewDialog();
                    goToShare(path);
                }
            };
        } else {
            binding.tvShare.setVisibility(View.GONE);

            previewListener = new MediaPreviewDialog.PreviewListener() {

                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm(String path) {

                }
            };
        }
        binding.btnClose.setOnClickListener(this::onCloseClick);

        binding.btnSavedPath.setOnClickListener(this::onErrorClick);
        binding.btnHome.setOnClickListener(this::onHomeClick);
        // Posted so it runs after layout, when the container has a real width and height to fit
        // into.
        binding.playerContainer.post(this::adjustPlayerSize);
        playerCallback = new PlayerCallbackImpl();
        // Ties the renderer's life to the surface: it is built from the current metadata when the
        // surface appears, given the new size on each change, and released when the surface goes.
        binding.surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                player = new VideoRenderer(metadata);
                player.setSurface(holder.getSurface(), binding.surfaceView.getWidth(), binding.surfaceView.getHeight());
                player.addCallback(playerCallback);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                player.setSurface(holder.getSurface(), width, height);
                if (player != null) {
                    // Rewinds to the first frame after each size change.
                    player.seekTo(0);
                }
                Log.e(TAG, "surfaceChanged: ");
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The callback is removed and the surface detached before release; player is then
                // nulled so later pause and play-end calls skip it.
                player.removeCallback(playerCallback);
                player.setSurface(null, 0, 0);
                player.release();
                player = null;
            }
        });
    }

    /**
     * Fits a rectangle for the video aspect inside the container size and gives its width and
     * height to the surface view.
     */
    public final void adjustPlayerSize() {
        int width = binding.playerContainer.getWidth();
        int height = binding.playerContainer.getHeight();
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) binding.surfaceView.getLayoutParams();
        Rect rect = new Rect();
        try {
            LayoutUtils.fitCenter(rect, width, height, metadata.getAspect());
            lp.width = rect.width();
            lp.height = rect.height();
            binding.surfaceView.setLayoutParams(lp);
        } catch (Exception e) {
            // On any failure it shows the sizes and aspect, logs the error and closes the screen.
            Toast.makeText(this, width + " " + height + " " + metadata.getAspect(), Toast.LENGTH_LONG).show();
            Log.e(TAG, "initViews: ", e);
            finish();
        }
    }

    public final void showFormatDialog() {
        // Shown only when PermissionUtils allows it; the value chosen there feeds
        // showResolutionDialog.
        if (PermissionUtils.shouldShowFormatDialog()) {
            formatDialog = new FormatSelectDialog(this);
            formatDialog.setOnSelectedListener(this::showResolutionDialog);
            formatDialog.show();
        }
    }

    /**
     * With subscriptions enabled and isProPay true, it shows the VIP dialog; otherwise it falls
     * through to the format dialog. A purchase result of false calls this method again, so the VIP
     * dialog returns while that condition still holds.
     */
    public final void checkVipAndShowDialog() {
        boolean isSubEnable = PermissionUtils.isSubEnable();
        boolean isProPay = VipManager.getInstance().isProPay();
        if (isSubEnable && isProPay) {
            getVipDialog().setListener(new VipDialog.VipDialogListener() {
                @Override
                public void onPurchaseClick() {
                    VipManager.getInstance().showPurchase(ResultActivity.this, new a_2<Boolean>() {
                        @Override
                        public void a(Boolean aBoolean) {
                            if (!aBoolean) {
                                checkVipAndShowDialog();
                            }
                        }
                    }, new a_2<Integer>() {
                        @Override
                        public void a(Integer integer) {

                        }
                    });
                }
            });
            getVipDialog().show();
        } else {
            showFormatDialog();
        }
    }

    public final void goToMain() {
        startActivity(new Intent(this, MainActivity.class));
    }

    public final void goToShare(String videoCachePath) {
        // A null path from the preview is ignored.
        if (videoCachePath == null) {
            return;
        }
        VideoShareActivity.start(this, VideoShareActivity.FROM_RESULT, videoCachePath);
    }

    public final void updateShareVisibility() {
        // The banner is hidden once a purchase is recorded and shown otherwise.
        binding.bannerView.setVisibility(PurchaseChecker.hasPurchased(null) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityResultBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        readIntentExtras();
        metadata = MediaMetadata.create(MediaType.VIDEO, videoPath);
        // An invalid file ends the screen before initViews runs, so no surface callback or
        // renderer is ever set up.
        if (!metadata.isValid()) {
            Exception exception = metadata.exception;
            ToastUtils.show(exception != null ? exception.getMessage() : "MediaMetadata create failed.");
            finish();
            return;
        }
        // initViews runs first so that previewListener exists before anything can create the
        // preview dialog.
        initViews();
        updateShareVisibility();
        checkVipAndShowDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissDialogs();
    }

    @Override
    public void onPause() {
        super.onPause();
        // player is null when no surface exists, so there is nothing to pause.
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Receives playback events on HandlerHolder's handler; its only action is to rewind to the
     * start when playback ends.
     */
    public class PlayerCallbackImpl implements VideoPlayer.PlayerCallback {

        @Override
        public void onPlayProgressChanged(long us) {
        }

        @Override
        public void onPlayEnd() {
            if (player != null) {
                player.seekTo(0);
            }
        }

        @Override
        public void onPlayStart() {

        }

        @Override
        public void onPlayPause() {

        }

        @Override
        public Handler getNotifyHandler() {
            return HandlerHolder.handler;
        }
    }
}
