/*
 * Shows a preview of one input video and runs the advanced blur enhancement export on it. start
 * puts the video path, display path, resolution, intensity and blur mode into intent extras.
 * onCreate reads them, checks the media and finishes at once if it cannot be used. The preview
 * player lives only as long as the SurfaceView's surface: it is built in surfaceCreated and
 * released in surfaceDestroyed, so hiding the view during pause or export tears it down.
 * startExport runs exportVideo from step 2, and each successful pass below total hands its output
 * to TemplatePlayerSurfaceTask.
 */
package com.weltetec.garlator.activity.blur.adavnced;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.result.ResultActivity;
import com.prilaren.vavcomposition.export.ExportConfig;

import app.binding.VideoPreviewHolder;
import app.blur.handlers.BlurActivityCallback;
import app.blur.handlers.AdvancedBlurEnhanceTask;
import app.blur.handlers.TemplatePlayerSurfaceTask;
import app.cut.CancelNotifier;
import app.vip.VipStore;
import app.dialog.ProcessingDialog;
import app.dialog.ProcessingWithEstimateDialog;
import threading.MainHandler;
import files.FileUtil;
import preview2.PreviewController;
import app.player2.SimpleVideoPlayer;
import app.promo.AppUtils;
import app.promo.BlurLevelTable;
import app.promo.ExportEncoderStage;
import app.promo.ExportManager;
import app.promo.ExportTaskListener;
import app.promo.StoragePathManager;
import app.tasks.BaseActivity;
import app.tasks.ClickDispatcher;
import app.thumb.FontCache;
import app.thumb.TaskRunner;
import app.thumb.ToastUtils;
import app.timing.PlaybackTimer;
import app.ui.ChooseEnhanceTimesView;
import app.videoexport.ExportCallback;
import views.ViewLookup;
import media.MediaMetadata;
import media.MediaType;
import media.video.AudioSourcePcmInput;

import java.io.IOException;
import java.util.Date;

public class AdvancedBlurEnhanceActivity extends BaseActivity {
    public static final int DEFAULT_INDEX;

    static {
        DEFAULT_INDEX = 0;
    }

    /**
     * Built in onCreate from views that requireView has already checked; later code reaches the
     * preview surface, bars and text views through it.
     */
    public VideoPreviewHolder binding;
    /**
     * Null until the first getProgressDialog call creates it, so read it through that method.
     */
    public ProcessingWithEstimateDialog progressDialog;

    public String inputVideoPath;
    public String displayVideoRelPath;
    /**
     * Used by ExportConfig.Util both to compute the output size and to build the export config.
     */
    public int resolutionConfig;
    public int uiIntensity;
    /**
     * Built from inputVideoPath. onCreate finishes unless it is valid with a positive duration, so
     * later code may read its duration, display size and frame rate.
     */
    public MediaMetadata mediaInfo;

    public int blurMode;
    public SimpleVideoPlayer player;
    /**
     * Set by startExport. Cleared when the last pass succeeds or any pass fails or ends early.
     * onResume checks it so the preview stays hidden while exporting.
     */
    public boolean exporting = false;
    /**
     * Wall-clock milliseconds at startExport; updateProgress measures elapsed time from here for
     * the remaining-time estimate.
     */
    public long startTime;
    public ChooseEnhanceTimesView dialogHelper;
    public BlurActivityCallback adHelper;

    /**
     * Callbacks arrive on MainHandler.handler; only onResumed acts, calling play(0) on the preview
     * player while one exists.
     */
    public class PlaybackListener implements PreviewController.PlaybackListener {
        @Override
        public Handler getNotifyHandler() {
            return MainHandler.handler;
        }

        @Override
        public void onProgress(long timeUs) {

        }

        @Override
        public void onResumed() {
            if (player != null) {
                player.play(0);
            }
        }

        @Override
        public void onPaused() {
        }

        @Override
        public void onEnded() {
        }
    }

    public final PlaybackListener playerListener = new PlaybackListener();

    /**
     * Ties the preview player's lifetime to the SurfaceView's surface, so a player exists only
     * between surfaceCreated and surfaceDestroyed.
     */
    private class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            player.setPreviewSurface(holder.getSurface(), width, height);
            if (player != null) {
                player.play(0);
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // A new player is made for each new surface, first sized from the SurfaceView's
            // current width and height; surfaceChanged later passes the real surface size.
            player = new SimpleVideoPlayer(mediaInfo);
            player.setPreviewSurface(holder.getSurface(),
                                     binding.playerSurface.getWidth(),
                                     binding.playerSurface.getHeight());
            player.addListener(playerListener);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The listener is removed and the surface detached before release2, so no callback or
            // frame reaches a released player. Nulling player lets onResumed skip playback.
            player.removeListener(playerListener);
            player.setPreviewSurface(null, 0, 0);
            player.release2(null, null);
            player = null;
        }
    }

    public SurfaceCallback surfaceCallback = new SurfaceCallback();

    /**
     * Hiding the SurfaceView destroys its surface, which releases the preview player, before the
     * first pass starts at step 2. With maxRepeatCount 3 the passes are step 2 then step 3. With
     * 2, the first pass is also the last.
     */
    public static void startExport(AdvancedBlurEnhanceActivity activity, int maxRepeatCount) {
        activity.binding.playerSurface.setVisibility(View.GONE);
        activity.exporting = true;
        activity.getProgressDialog().show();
        activity.startTime = System.currentTimeMillis();
        activity.exportVideo(2, maxRepeatCount, activity.mediaInfo);
        app.clicks.AppUtils.reportEvent("cn_core data", "动态模糊增强_确认");
    }

    public static void postUiTask(AdvancedBlurEnhanceActivity activity) {
        TaskRunner.execute(new AdvancedBlurEnhanceTask(activity, 1));
    }

    /**
     * The extra keys must match the ones onCreate reads exactly, including the lowercase h at the
     * end of the display path key.
     */
    public static void start(
        Activity context,
        String inputVideoPath,
        String displayVideoRelPath,
        int initialResolution,
        int initialIntensity,
        int blurMode,
        int requestCode) {
        Intent intent = new Intent(context, AdvancedBlurEnhanceActivity.class);
        intent.putExtra("INPUT_VIDEO_PATH", inputVideoPath);
        intent.putExtra("INPUT_KEY_DISPLAY_VIDEO_REL_PATh", displayVideoRelPath);
        intent.putExtra("INPUT_KEY_RESOLUTION_CONFIG", initialResolution);
        intent.putExtra("INPUT_KEY_CUR_UI_INTENSITY", initialIntensity);
        intent.putExtra("INPUT_KEY_BLUR_MODE", blurMode);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onBackPressed() {
        finish();
        PlaybackTimer.reset();
    }

    // Looks up a view of the inflated layout; a missing one fails with its resource name.
    private static View requireView(View root, int id) {
        View view = ViewLookup.findChildViewById(root, id);
        if (view == null) {
            String resourceName = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.activity_advanced_blur_enhance, null, false);
        RelativeLayout adLayout = (RelativeLayout) requireView(root, R.id.ad_layout);
        // Lookups whose result is dropped, like this one, still make the view required:
        // requireView throws if the layout lacks it.
        requireView(root, R.id.bottomColumnCL);
        ImageView btnBack = (ImageView) requireView(root, R.id.btnBack);
        ImageView btnHome = (ImageView) requireView(root, R.id.btnHome);
        ConstraintLayout enhanceBlurBtn = (ConstraintLayout) requireView(root, R.id.enhanceBlurBtn);
        requireView(root, R.id.enhanceBlurIV);
        TextView enhanceBlurTV = (TextView) requireView(root, R.id.enhanceBlurTV);
        RelativeLayout svContainer = (RelativeLayout) requireView(root, R.id.rl_sv_container);
        ConstraintLayout saveBtn = (ConstraintLayout) requireView(root, R.id.saveBtn);
        requireView(root, R.id.saveIV);
        TextView saveTV = (TextView) requireView(root, R.id.saveTV);
        SurfaceView surfaceView = (SurfaceView) requireView(root, R.id.surfaceView);
        requireView(root, R.id.topColumnRL);
        binding = new VideoPreviewHolder((RelativeLayout) root, adLayout, btnBack, btnHome, enhanceBlurBtn,
                enhanceBlurTV, svContainer, saveBtn, saveTV, surfaceView);
        setContentView(binding.getRoot());

        Intent intent = getIntent();
        inputVideoPath = intent.getStringExtra("INPUT_VIDEO_PATH");
        displayVideoRelPath = intent.getStringExtra("INPUT_KEY_DISPLAY_VIDEO_REL_PATh");

        // A null or empty path skips building the metadata and leaves valid false, so the activity
        // finishes.
        boolean valid = null != inputVideoPath && !inputVideoPath.equals("");
        if (valid) {
            MediaType type = MediaType.VIDEO;
            String uri = inputVideoPath;
            mediaInfo = MediaMetadata.create(type, uri, uri);
            // Fallbacks when the caller omits an extra: resolution config 5, the second entry of
            // BlurLevelTable.frameRateLevels, and blur mode 0.
            resolutionConfig = intent.getIntExtra("INPUT_KEY_RESOLUTION_CONFIG", 5);
            uiIntensity = intent.getIntExtra("INPUT_KEY_CUR_UI_INTENSITY",
                                             (Integer) BlurLevelTable.frameRateLevels.get(1));
            blurMode = intent.getIntExtra("INPUT_KEY_BLUR_MODE", 0);

            // A file that parses but reports zero or negative duration is rejected too, since
            // export and progress math divide by the duration.
            valid = mediaInfo.isValid() && mediaInfo.durationUs > 0;
        }
        if (!valid) {
            finish();
            return;
        }

        binding.timeText.setTypeface(FontCache.instance.getCuprumTypeface());
        // Posting to rightBar runs the task on the UI thread through the view's queue instead of
        // directly inside onCreate.
        binding.rightBar.post(new AdvancedBlurEnhanceTask(this, 0));
        // Once registered, the player is created in surfaceCreated; nothing plays before the
        // surface exists.
        binding.playerSurface.getHolder().addCallback(surfaceCallback);

        // The leftBar view is hidden when VipStore.vip is set and shown otherwise.
        binding.leftBar.setVisibility(VipStore.vip ? View.GONE : View.VISIBLE);

        if (AppUtils.isSpecialLocale(getString(R.string.multi_lan_key))) {
            binding.nameText.setTextSize(14);
            binding.timeText.setTextSize(14);
        }

        adHelper = new BlurActivityCallback(this);

        // A single ClickDispatcher, built with this activity and 3, handles clicks from all four
        // views below.
        ClickDispatcher dispatcher = new ClickDispatcher(this, 3);
        binding.overlayView.setOnClickListener(dispatcher);
        binding.container.setOnClickListener(dispatcher);
        binding.coverImage.setOnClickListener(dispatcher);
        binding.thumbnailImage.setOnClickListener(dispatcher);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!exporting) {
            showPreview();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hiding the SurfaceView destroys its surface, so surfaceDestroyed releases the player;
        // onResume shows it again unless an export is running.
        binding.playerSurface.setVisibility(View.GONE);
    }

    public final ProcessingWithEstimateDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog =
                new ProcessingWithEstimateDialog(this);
        }
        return progressDialog;
    }

    public final void showPreview() {
        binding.playerSurface.setVisibility(View.VISIBLE);
    }

    public final void exportVideo(int step, int total, MediaMetadata mediaInfo) {

        // A non-positive duration ends the pass before any file is made, resetting the same UI
        // state as a failed export.
        if (mediaInfo.durationUs <= 0) {
            TaskRunner.execute(new AdvancedBlurEnhanceTask(this, 1));
            exporting = false;
            getProgressDialog().dismiss();
            showPreview();
            return;
        }

        StoragePathManager manager = StoragePathManager.getInstance();
        Date curDate = new Date(System.currentTimeMillis());
        // The step number goes into the name, so step 3 gives a name ending in _3x.mp4 after the
        // formatted date.
        String exportFileName = "AdvancedBlurEnhance_Video_" + manager.dateFormat.format(curDate) + "_" + step + "x.mp4";
        StoragePathManager storagePathManager = StoragePathManager.getInstance();
        // Only the last pass, where step equals total, writes to the public directory; earlier
        // passes write to the advanced blur directory.
        String dir = step == total ? storagePathManager.getPublicDir() : storagePathManager.getAdvancedBlurDir();
        ExportManager exportManager = ExportManager.getInstance();
        ExportManager.ExportUi callback = new EnhanceCallback() {

            @Override
            public void updateProgress(long timeUs, long duration) {
                // Passes run from step 2 to total, so there are total minus 1 of them. Each
                // finished pass adds 100 divided by that count. With total 4, step 3 and half the
                // video done: 50/3 + 100/3 gives 50.
                float stepProgress = (step - 2) * 100f;
                float percent = timeUs * 1f / duration;
                getProgressDialog().updateProgress((int) ((float) (int) (percent * 100) / (total - 1) + stepProgress / (total - 1)));
                // Remaining time is found by scaling elapsed time by the ratio of undone to done
                // media time. With total 3, step 2 and a quarter done: 1.75 durations remain
                // against 0.25 done, so the estimate is 7 times the elapsed time.
                long remainingTime = (total - 1) * duration - ((step - 2) * duration + timeUs);
                long escapeTime = System.currentTimeMillis() - startTime;
                getProgressDialog().updateEstimatedTime(remainingTime * escapeTime / ((step - 2) * duration + timeUs));
            }

            @Override
            public void showExportSuccess(String commonSavePath, String displayPath, boolean landingPageOut) {
                // An intermediate pass passes its saved path with step and total to
                // TemplatePlayerSurfaceTask. Only the last pass clears exporting and opens
                // ResultActivity.
                if (step < total) {
                    TaskRunner.execute(new TemplatePlayerSurfaceTask(this, commonSavePath, step, total));
                } else {
                    exporting = false;
                    getProgressDialog().dismiss();
                    // ResultActivity is started with request code 4102.
                    ResultActivity.start(AdvancedBlurEnhanceActivity.this,
                            commonSavePath, displayPath, 4102);
                    postUiTask(AdvancedBlurEnhanceActivity.this);
                }
            }

            @Override
            public ProcessingDialog getLoadingDialog() {
                return getProgressDialog();
            }

            @Override
            public void onExportFinished(boolean isCut, int blurMode) {
                try {
                    // Deletes this pass's output file. A failed delete is only printed, so the UI
                    // state below is still restored.
                    FileUtil.deleteFile(dir + exportFileName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                postUiTask(AdvancedBlurEnhanceActivity.this);

                exporting = false;
                getProgressDialog().dismiss();
                showPreview();
            }

            @Override
            public void showExportFailed(boolean isCut) {
                try {
                    FileUtil.deleteFile(dir + exportFileName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                postUiTask(AdvancedBlurEnhanceActivity.this);

                exporting = false;
                getProgressDialog().dismiss();
                showPreview();
            }
        };

        String mp4 = dir + exportFileName;
        // The output file must exist before export. On failure this logs, shows a toast, restores
        // the preview and returns.
        try {
            FileUtil.createFile(mp4);
        } catch (IOException e) {
            Log.e(exportManager.TAG, "onBtnExportClicked: ", e);
            ToastUtils.showShortToast(getString(R.string.unknown_error_tip));
            postUiTask(this);
            exporting = false;
            getProgressDialog().dismiss();
            showPreview();
            return;
        }

        // The whole video is exported, from 0 to its full duration in microseconds.
        long ts = mediaInfo.durationUs;
        int[] resolution = ExportConfig.Util.computeSize(resolutionConfig,
                mediaInfo.getDisplayWidth() * 1f / mediaInfo.getDisplayHeight());
        // PlaybackTimer's session is set to the width and height computed from resolutionConfig
        // and the display aspect ratio.
        PlaybackTimer.setSession(new PlaybackTimer.Range(resolution[0], resolution[1]));
        ExportConfig config = ExportConfig.Util.create(resolutionConfig,
                                                       mediaInfo.getDisplayWidth() * 1f / mediaInfo.getDisplayHeight(),
                                                       mp4, ts - 0,
                                                       (int) mediaInfo.frameRate, mediaInfo.hasAudio);

        System.currentTimeMillis();
        ExportCallback callback1 = new ExportCallback();
        ((ProcessingWithEstimateDialog) callback.getLoadingDialog()).cancelListener = new CancelNotifier(callback1, 2);
        int frameRate = (int) mediaInfo.frameRate;
        // The video stage applies blurMode and uiIntensity over the full range at the source frame
        // rate; audio comes from a PCM input on the same media.
        callback1.setSources(
            new ExportEncoderStage(mediaInfo, 0, ts, blurMode, true, frameRate, uiIntensity),
            new AudioSourcePcmInput(mediaInfo, 0, 1));
        callback1.start(config, new ExportTaskListener(
                      exportManager,
                      callback,
                      this,
                      callback1,
                      config,
                      exportFileName,
                      resolutionConfig));
    }

    /**
     * Base for the export UI callback; outer keeps a reference to the enclosing activity.
     */
    public abstract class EnhanceCallback implements ExportManager.ExportUi {
        public final AdvancedBlurEnhanceActivity outer = AdvancedBlurEnhanceActivity.this;
    }
}
