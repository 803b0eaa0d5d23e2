/*
 * Previews a trimmed video, lets the user pick a target frame rate and a conversion mode (optical
 * flow or frame blending), and exports the converted clip to an MP4 file. onCreate reads the media
 * path and trim range from the intent, builds a FrameModelManager and wires the listeners. Rate
 * picks go through onFrameRateSelected or selectFrameRate into applyFrameRateSelection or
 * applyConvertedFrameRate, which stop the preview player before a queued task continues the
 * switch. The preview player, surface, speed factor and the source, cut and view time ranges are
 * shared fields read by the surface callback, the touch listener and the cursor listener.
 * startExport runs an export, and handleExportResult retries failures with successively lower
 * output codes until a last failure is reported.
 */
package com.weltetec.garlator.activity.norvorix;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.resutil.http.PostMan;
import com.weltetec.resutil.http.entity.ExportedFailedInfo;
import com.weltetec.resutil.http.entity.ReportBugRequest;
import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.rife.RifeEnterActivity;
import com.weltetec.garlator.entity.FrameCvModel;
import com.weltetec.garlator.view.ChooseFrameRateView;
import com.weltetec.garlator.view.CompatibleResolutionSelectView;
import com.weltetec.garlator.view.PlayIconView;

import com.prilaren.vavcomposition.export.ExportConfig;

import app.clicks.AppUtils;
import media.video.AudioSourcePcmInput;
import app.tasks.BaseActivity;
import app.tasks.DispatchRunnable;
import app.billing.PurchaseTag;
import bindings.FrameRateBinding;
import app.callbacks.CallbackRouter;
import compat.CompatibilityStats;
import app.norvorix.export.ActivityClickListener;
import app.norvorix.export.ActivityTask;
import app.norvorix.export.ConvertClickListener;
import app.norvorix.export.DeferredAction;
import app.norvorix.export.ExportCallback;
import app.norvorix.export.ExportFinishTask;
import app.norvorix.export.ExportProgressTask;
import app.norvorix.export.FrameModelManager;
import app.norvorix.export.FrameRateActionListener;
import app.norvorix.export.FrameRateKey;
import app.norvorix.export.FrameRateSelectListener;
import app.norvorix.export.ThumbUpdateListener;
import app.dialog.CompatibilityModeConfirmDialog;
import app.dialog.ConvertingProgressDialog;
import app.dialog.MessageDialog;
import app.dialog.QuitConfirmDialog;
import app.dialog.RateDialog;
import app.dialog.RewardAdConnectFailDialog;
import app.dialog.SimpleMessageDialog;
import app.dialog.StarDialog;
import app.dialog.StarRatingDialog;
import files.FileUtil;
import gl.GlUtil;
import app.blur.handlers.ActivityTaskRunnable;
import json.JsonUtil;
import app.promo.BillingManager;
import app.promo.StoragePathManager;
import app.promo.VideoResolution;
import media.MediaMetadata;
import media.MediaType;
import app.player3.PlayerTask;
import player2.NorvoRixVideoPlayer;
import preview2.PreviewController;
import playback.engine.SimpleVideoRender;
import app.fade.TaskRunnable;
import gammamath.Strings;
import threading.MainHandler;
import app.thumb2.ClipLoader;
import app.thumb2.Thumb;
import app.thumb2.ThumbManager;
import app.helper.AppHelper;
import app.timeline3.ThumbnailView;
import app.timing.PlaybackTimer;
import app.thumb.SystemUtils;
import app.thumb.ToastUtils;
import app.videoexport.AppFeatureManager;
import app.videoexport.ExportListener;
import app.videoexport.ExportResult;
import app.videoexport.GlVideoExporter;
import app.vip.VipStore;
import app.ui.HighFrameRateTipView;
import app.ui.OpticalFlowPreviewView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.RejectedExecutionException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FrameRateActivity extends BaseActivity {
    public static final int DEFAULT_RESULT = 0;

    // views
    public FrameRateBinding binding;
    /**
     * Created on first use by getLoadingView, which also adds it to the root layout, so it is
     * attached only once.
     */
    public HighFrameRateTipView loadingView;
    /**
     * Created on first use by getExportProgressDialog, so every retry of startExport reuses and
     * keeps showing the same dialog.
     */
    public ConvertingProgressDialog exportProgressDialog;

    /**
     * Created on first use by getFormatChooser, which attaches it to the pro layout hidden and
     * with formatListener set.
     */
    public OpticalFlowPreviewView formatChooser;

    // preview player
    public Surface surface;
    public int surfaceWidth;
    public int surfaceHeight;

    /**
     * Null whenever no preview is running: stopPlayer sets it to null and initPlayer builds a new
     * player only while it is null.
     */
    public NorvoRixVideoPlayer previewPlayer;

    // thumbnails
    public ThumbManager thumbnailExecutor;
    public ClipLoader thumbnailLoader;
    /**
     * Set by restartPlayer and cleared by selectFrameRate; while it is true, onStart does not
     * recreate the preview player.
     */
    public boolean needsReload;

    // models
    public FrameModelManager frameModel;


    /**
     * Time range of the clip being shown: the cut range while the original plays, and 0 to the
     * converted clip's duration for a converted model.
     */
    public long viewStartTime;
    public long viewEndTime;
    /**
     * Set once in onCreate from the frame rate, the clip length and the screen width, then clamped
     * between two bounds.
     */
    public float pixelsPerMicro;

    /**
     * Start with the same values as the source range; the export duration, the file-size estimate
     * and the duration label use them.
     */
    public long cutStartTime;
    public long cutEndTime;
    /**
     * Trim range read from the intent in onCreate, in microseconds; previews of the original seek
     * relative to sourceStartTime.
     */
    public long sourceStartTime;
    public long sourceEndTime;
    public StarDialog progressDialog;
    public RateDialog errorDialog;
    /**
     * Sent as the original resolution code when handleExportResult reports a final export failure.
     */
    public int exportHeight;
    /**
     * Preview playback speed chosen by updateSpeedFactor; getPlaybackDuration divides by it to get
     * the slowed-down preview length.
     */
    public float speedFactor = 1.0F;
    public CompatibleResolutionSelectView waitScreenView;
    /**
     * Both thumb lists are handed back to thumbnailExecutor and emptied by releaseThumbnails.
     */
    public ArrayList<Thumb> thumbs = new ArrayList<>();
    public ArrayList<Thumb> pendingThumbs = new ArrayList<>();
    public boolean paused = false;
    /**
     * While true, onStart does not rebuild the preview player.
     */
    public boolean exporting = false;
    public RewardAdConnectFailDialog rewardFailDialog;
    public QuitConfirmDialog exitDialog;
    public StarRatingDialog dialog;
    /**
     * Keeps the surface fields in step with the SurfaceView so that a player created later, or one
     * already running, renders to the live surface.
     */
    public SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            FrameRateActivity.this.surface = holder.getSurface();
            FrameRateActivity.this.surfaceWidth = width;
            FrameRateActivity.this.surfaceHeight = height;
            Strings.logWithValue(Strings.newBuilder("surfaceChanged: ").append(FrameRateActivity.this.surface).append(" ").append(FrameRateActivity.this.previewPlayer).append(" ").append(width).append(" "), height, "FrameRateActivity");
            if (FrameRateActivity.this.previewPlayer != null) {
                FrameRateActivity.this.previewPlayer.renderView.setPreviewSurface(holder.getSurface(), FrameRateActivity.this.surfaceWidth, FrameRateActivity.this.surfaceHeight);
            }
        }

        @Override
        public final void surfaceCreated(SurfaceHolder holder) {
            FrameRateActivity.this.surface = holder.getSurface();
            // surfaceCreated carries no size, so the size is read from the view itself.
            FrameRateActivity.this.surfaceWidth = FrameRateActivity.this.binding.surfaceView.getWidth();
            FrameRateActivity.this.surfaceHeight = FrameRateActivity.this.binding.surfaceView.getHeight();
            Strings.logWithValue(Strings.newBuilder("surfaceCreated: ").append(FrameRateActivity.this.surface).append(" ").append(FrameRateActivity.this.previewPlayer).append(" ").append(FrameRateActivity.this.surfaceWidth).append(" "), FrameRateActivity.this.surfaceHeight, "FrameRateActivity");
            if (FrameRateActivity.this.previewPlayer != null) {
                FrameRateActivity.this.previewPlayer.renderView.setPreviewSurface(holder.getSurface(), FrameRateActivity.this.surfaceWidth, FrameRateActivity.this.surfaceHeight);
            }
        }

        @Override
        public final void surfaceDestroyed(SurfaceHolder holder) {
            Log.e("FrameRateActivity", "surfaceDestroyed: ");
            // Clearing the fields and detaching the player stops rendering to a surface that no
            // longer exists; initPlayer then passes a null surface until a new one arrives.
            FrameRateActivity.this.surface = null;
            FrameRateActivity.this.surfaceWidth = 0;
            FrameRateActivity.this.surfaceHeight = 0;
            if (FrameRateActivity.this.previewPlayer != null) {
                FrameRateActivity.this.previewPlayer.renderView.setPreviewSurface(null, 0, 0);
            }
        }
    };

    public GlVideoExporter exporter;

    /**
     * Brings the chooser above its siblings and toggles it, passing the current mode flag so it
     * can mark the active choice.
     */
    public final void showFormatChooser() {
        getFormatChooser().bringToFront();
        boolean inter = frameModel.initial;
        // The analytics event is sent only when the chooser is about to open, not when it closes.
        if (!getFormatChooser().isShowing()) {
            AppUtils.reportEvent("cn_core data", "帧率转换_模式选择_触发");
        }
        getFormatChooser().toggle(inter);
    }

    /**
     * Handles the chooser's choices: the two mode callbacks swap the mode flag, and onClosed opens
     * RifeEnterActivity.
     */
    private OpticalFlowPreviewView.PreviewListener formatListener = new OpticalFlowPreviewView.PreviewListener() {

        @Override
        public final void onOpticalFlowSelected() {
            frameModel.initial = true;
            // A new key keeps the selected rate but flips the mode, so the reselection below looks
            // up the converted model for the new mode.
            FrameRateKey newKey = new FrameRateKey(frameModel.selectedKey.rate, true);
            frameModel.selectedKey = newKey;
            binding.curveIconView.setSelected(true);
            onFrameRateSelected(frameModel.selectedKey.rate);
        }

        @Override
        public final void onClosed() {
            // Passes the source path and the current cut range so that RifeEnterActivity works on
            // the same trimmed clip.
            Intent intent = new Intent(FrameRateActivity.this, RifeEnterActivity.class);
            intent.putExtra("KEY_INPUT_VIDEO_PATH", frameModel.getCurrentMetadata().filePath);
            intent.putExtra("KEY_INPUT_VIDEO_CUT_START_TIME", cutStartTime);
            intent.putExtra("KEY_INPUT_VIDEO_CUT_END_TIME", cutEndTime);
            FrameRateActivity.this.startActivity(intent);
            AppUtils.reportEvent("cn_core data", "RIFE入口_帧率转换");
        }

        @Override
        public final void onFrameBlendingSelected() {
            frameModel.initial = false;
            FrameRateKey newKey = new FrameRateKey(frameModel.selectedKey.rate, false);
            frameModel.selectedKey = newKey;
            binding.curveIconView.setSelected(false);
            onFrameRateSelected(frameModel.selectedKey.rate);
        }
    };


    public CompatibilityModeConfirmDialog taskHelper;

    /**
     * Exports the cut range of metadata at rateModel's frame rate and mode; the rate argument is
     * the output code that sizes the frame, and a failed run is retried by handleExportResult with
     * a lower code and shouldRestart set.
     */
    public final void startExport(MediaMetadata metadata, FrameRateKey rateModel, int rate, boolean shouldRestart, Runnable finishRunnable) {
        // Length of the exported clip in microseconds, from the cut range.
        long durationUs = cutEndTime - cutStartTime;
        StoragePathManager pathManager = StoragePathManager.getInstance();
        Date date = new Date(System.currentTimeMillis());
        // For example, a 120 fps frame-blending export is named FrameCovert_Video_ then the
        // formatted date, then _120_FrameBlending.mp4.
        String fileName = Strings.newBuilder("FrameCovert_Video_").append(pathManager.dateFormat.format(date)).append("_").append(rateModel.rate).append("_").append(rateModel.enabled ? "RifeResult" : "FrameBlending").append(".mp4").toString();
        String exportSubPath = Strings.newBuilder(StoragePathManager.getInstance().getNorvoRixDir()).append(File.separator).append(fileName).toString();

        try {
            // Removing any old file and creating a new one starts the exporter with an empty
            // output file at that path.
            if (FileUtil.exists(exportSubPath, 0)) {
                FileUtil.deleteFile(exportSubPath);
            }
            FileUtil.createFile(exportSubPath);
        } catch (IOException e) {

            ToastUtils.showShortToast(this.getString(R.string.unknown_error_tip));
            // Even when the output file can't be created, finishRunnable is still run, posted
            // through DispatchRunnable on the UI thread.
            this.runOnUiThread(new DispatchRunnable(this, finishRunnable, 3));

            return;
        }
        // The display aspect ratio sizes the output; for example 1920 by 1080 gives about 1.778.
        int[] resolution = ExportConfig.Factory.computeOutputSize(rate, (float) metadata.getDisplayWidth() * 1.0f / (float) metadata.getDisplayHeight());

        PlaybackTimer.Range resolutionRange = new PlaybackTimer.Range(resolution[0], resolution[1]);
        // Publishes the computed output width and height to PlaybackTimer as a session range.
        PlaybackTimer.setSession(resolutionRange);
        ExportConfig exportConfig = ExportConfig.Factory.create(rate, (float) metadata.getDisplayWidth() * 1.0f / (float) metadata.getDisplayHeight(), exportSubPath, durationUs, rateModel.rate, metadata.hasAudio);
        int maxTexture = GlUtil.getMaxTextureSize(false);

        // A frame larger than the GPU's maximum texture size in either direction can't be
        // rendered, so the export stops here, shows a toast and deletes the empty file.
        if (exportConfig.width > maxTexture || exportConfig.height > maxTexture) {
            Log.e("FrameRateActivity", "onEnd: " + new ExportResult(1003, "超出最大纹理大小限制", null));
            ToastUtils.showShortToast(this.getResources().getString(R.string.frame_convert_failed_tip));
            new File(exportSubPath).delete();
            return;
        }

        this.getExportProgressDialog().listener = new CallbackRouter(this, 11);
        if (!this.getExportProgressDialog().isShowing()) {
            this.getExportProgressDialog().show();

        }
        // Captured once per export so each ExportProgressTask can work from the time elapsed since
        // the start.
        final long exportStartTime = System.currentTimeMillis();

        this.exporter = new GlVideoExporter();

        // The video source gets 1 for frame blending and 0 for optical flow; both sources start
        // reading at cutStartTime.
        exporter.setSources(new SimpleVideoRender(metadata, this.cutStartTime, !rateModel.enabled ? 1 : 0), new AudioSourcePcmInput(metadata, this.cutStartTime, 1));
        exporter.start(exportConfig, new ExportListener() {
            public long lastProgressTime;

            @Override
            public final void onProgress(long currentUs, long totalUs) {
                long currentTime = System.currentTimeMillis();
                // throttle progress updates to the UI thread
                if (currentTime - lastProgressTime > 40L) {
                    // lastProgressTime starts at 0, so the first report always passes; later ones
                    // pass only when more than 40 ms have gone by, which keeps UI posts to about
                    // 25 per second.
                    FrameRateActivity.this.runOnUiThread(new ExportProgressTask(this, currentUs, totalUs, exportStartTime, 0));
                    lastProgressTime = currentTime;
                }
            }

            @Override
            public final void onResult(ExportConfig config, ExportResult result, Uri uri) {
                // Everything the UI-thread task needs to act on the result is captured here: the
                // result, the output path, the key, the output code, the restart flag, the
                // metadata and finishRunnable.
                FrameRateActivity.this.runOnUiThread(new ExportFinishTask(this, result, exportSubPath, rateModel, rate, shouldRestart, metadata, finishRunnable));
            }
        });
    }


    /**
     * Decides what follows a failed export: when showAd is false, a two-button dialog whose
     * ExportCallback gets the same arguments; otherwise either a retry with a lower output code
     * or, at code 2, a final failure.
     */
    public static void handleExportResult(FrameRateActivity activity, int resultCodeRequest, boolean showAd, MediaMetadata videoInfo, FrameRateKey videoInfoModel, Runnable finishRunnable, String outputPath) {
        if (!showAd) {
            activity.getExportProgressDialog().dismiss();
            MessageDialog messageDialog = MessageDialog.newInstance(activity.getString(R.string.exported_failed_dialog_title), activity.getString(R.string.exported_failed_dialog_content), activity.getString(R.string.exported_failed_dialog_btn_one), activity.getString(R.string.exported_failed_dialog_btn_two));
            messageDialog.listener = new ExportCallback(activity, resultCodeRequest, videoInfo, videoInfoModel, finishRunnable, outputPath);
            messageDialog.show(activity.getSupportFragmentManager(), "Failed to export");
        } else {
            int nextResolution;
            // Code 2 is the last step of the retry chain, so a failure at this step ends the
            // export: the dialog closes, a message is shown, the partial output is deleted and the
            // failure is reported.
            if (resultCodeRequest == 2) {
                activity.getExportProgressDialog().dismiss();
                SimpleMessageDialog.newInstance(activity.getString(R.string.exported_failed_tip_text), activity.getString(R.string.ok)).show(activity.getSupportFragmentManager(), "reexport failed");
                try {
                    // Deletion errors are only printed, so finishRunnable and the report still
                    // run.
                    FileUtil.deleteFile(outputPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (finishRunnable != null) {
                    finishRunnable.run();
                }
                if (showAd) {
                    activity.reportExportFailure("导出失败", resultCodeRequest, activity.exportHeight, videoInfo.fileExtension);
                }
            } else {
                // retry with the next lower resolution
                if (resultCodeRequest == 16) {
                    // Traced chain: a failure at 16 retries at 13, then 10, 8, 5 and 2; any other
                    // code goes straight to 2, so every path ends in the code 2 branch above.
                    nextResolution = 13;
                } else if (resultCodeRequest == 13) {
                    nextResolution = 10;
                } else if (resultCodeRequest == 10) {
                    nextResolution = 8;
                } else if (resultCodeRequest == 8) {
                    nextResolution = 5;
                } else {
                    nextResolution = 2;
                }

                // shouldRestart is true for every retry, and finishRunnable is carried on so it
                // runs once the chain ends.
                activity.startExport(videoInfo, videoInfoModel, nextResolution, true, finishRunnable);
            }

        }
    }

    /**
     * Shows exactly one of the three bottom layouts; showBottomUI wins over showAdAndPlayer, and
     * each branch shows the duration for the range that branch refers to.
     */
    public final void updateUiState(boolean showAdAndPlayer, boolean showBottomUI, boolean removeThumbnail) {

        FrameCvModel model = frameModel.getCurrentModel();

        if (showBottomUI) {
            binding.bottomFinishLayout.setVisibility(View.VISIBLE);
            binding.bottomOriginalLayout.setVisibility(View.GONE);
            binding.bottomConvertLayout.setVisibility(View.GONE);
            binding.saveView.setVisibility(View.GONE);
            updateDurationLabel(cutEndTime - this.cutStartTime);
            ((ChooseFrameRateView) binding.chooseFrameRateView).updateRateLabel(false);
        } else {

            if (showAdAndPlayer) {
                binding.bottomFinishLayout.setVisibility(View.GONE);
                binding.bottomOriginalLayout.setVisibility(View.GONE);
                binding.bottomConvertLayout.setVisibility(View.VISIBLE);

                // The save button is offered only while the current converted model has not been
                // saved.
                binding.saveView.setVisibility(model.isSaved() ? View.GONE : View.VISIBLE);
                updateDurationLabel(this.sourceEndTime - this.sourceStartTime);
                ((ChooseFrameRateView) binding.chooseFrameRateView).updateRateLabel(true);
            } else {
                binding.bottomFinishLayout.setVisibility(View.GONE);
                binding.bottomOriginalLayout.setVisibility(View.VISIBLE);
                binding.bottomConvertLayout.setVisibility(View.GONE);

                binding.saveView.setVisibility(View.GONE);
                // Formats the estimate with width 5 and two decimals; for example 10.23 becomes
                // 10.23 MB.
                String estimatedSize = String.format("%5.2f MB", this.estimateFileSizeMb(this.frameModel.selectedKey.rate));
                binding.estimatedSizeView.setText(estimatedSize);

                updateDurationLabel(cutEndTime - this.cutStartTime);
                ((ChooseFrameRateView) binding.chooseFrameRateView).updateRateLabel(false);
                this.updateSaveVisibility();
            }
        }
        updateFpsLabel(frameModel.currentKey);
        if (removeThumbnail) {
            // Rebuilds the thumbnail strip only when asked to, since setupThumbnails releases and
            // reloads every thumb.
            this.setupThumbnails();
        }
    }

    /**
     * The title reads the key's rate followed by a fps text and then "original" for the original
     * key or the key's mode name for any other key.
     */
    public final void updateFpsLabel(FrameRateKey video) {
        if (video.equals(frameModel.originalKey)) {
            binding.titleView.setText(Strings.newBuilder("").append(video.rate).append(this.getContext().getString(R.string.fps_video_playing)).append(" (").append(this.getString(R.string.original)).append(")").toString());
        } else {
            binding.titleView.setText(Strings.newBuilder("").append(video.rate).append(this.getContext().getString(R.string.fps_video_playing)).append(" (").append(this.getString(video.enabled ? R.string.optical_flow : R.string.frame_blending)).append(")").toString());
        }
    }

    /**
     * Duration is in microseconds; for example 3,500,000 is shown as 3.50s.
     */
    public final void updateDurationLabel(long duration) {
        String text = Strings.newBuilder("").append(getResources().getString(R.string.duration)).append(" ").append(String.format("%.2f", (float) duration * 1.0f / 1000000f)).append("s").toString();
        binding.durationView.setText(text);
    }

    /**
     * Builds a player for the current model unless one already exists, so repeated calls from
     * onCreate and onStart leave a running player as it is.
     */
    public final void initPlayer() {
        if (previewPlayer != null) {
            return;
        }
        FrameCvModel model = frameModel.getCurrentModel();
        previewPlayer = new NorvoRixVideoPlayer(model.getMediaMetadata(), speedFactor);
        if (model.getMediaMetadata().frameIntervalUs != 0L) {
            // frameIntervalUs is converted to whole milliseconds, 33,333 µs giving 33 ms; without
            // it the interval is 1000 divided by the frame rate in integer arithmetic, 30 fps also
            // giving 33 ms.
            previewPlayer.renderView.setRefreshInterval(model.getMediaMetadata().frameIntervalUs / 1000L);
        } else {
            previewPlayer.renderView.setRefreshInterval(1000L / model.getFrameRate());
        }
        previewPlayer.renderView.addListener(cursorListener);
        // surface may still be null here if the surface has not been created; surfaceCallback
        // attaches it later.
        previewPlayer.renderView.setPreviewSurface(surface, surfaceWidth, surfaceHeight);
        // The original plays from the trimmed source, so its preview starts at sourceStartTime; a
        // converted clip starts at 0.
        previewPlayer.renderView.seekTo(frameModel.isOriginal() ? sourceStartTime : 0L);
    }

    /**
     * Evaluates as (no custom rate selected and selected rate not 240) or VIP, so a VIP user
     * always gets true.
     */
    public final boolean shouldShowOriginalBtn() {
        return !((ChooseFrameRateView) binding.chooseFrameRateView).isCustomRateSelected() && frameModel.selectedKey.rate != 240 || VipStore.vip;
    }

    /**
     * Turns on compatibility mode, then finishes with RESULT_CANCELED and an extra asking the
     * caller to open it.
     */
    public CompatibilityModeConfirmDialog.ConfirmListener exportCallback = new CompatibilityModeConfirmDialog.ConfirmListener() {
        @Override
        public final void onConfirm() {
            CompatibilityStats.getInstance().setEnabled(true);
            Intent intent = new Intent();
            intent.putExtra("open_compatibility_mode", true);
            FrameRateActivity.this.setResult(RESULT_CANCELED, intent);
            FrameRateActivity.this.finish();
            AppUtils.reportEvent("cn_core data", "兼容模式_打开_导出页");
        }
    };


    /**
     * Slows the preview in proportion to the target rate: 30 fps plays at 1, 60 at 0.333, 120 at
     * 0.25, 180 at 0.1667, 240 at 0.125, and anything above 240 back at 1.
     */
    public final void updateSpeedFactor() {
        if (frameModel.currentKey.rate < 60) {
            speedFactor = 1.f;
        } else if (frameModel.currentKey.rate < 120) {
            speedFactor = 0.333f;
        } else if (frameModel.currentKey.rate == 120) {
            speedFactor = 0.25f;
        } else if (frameModel.currentKey.rate < 240) {
            speedFactor = 0.1667f;
        } else if (frameModel.currentKey.rate == 240) {
            speedFactor = 0.125f;
        } else {
            speedFactor = 1.f;
        }
        if (previewPlayer != null) {
            previewPlayer.speed = speedFactor;
            // A running player gets the new speed through a task queued on its render view, so the
            // change is applied there.
            previewPlayer.renderView.executeOnEvent(new PlayerTask(previewPlayer, 4));
        }
    }

    /**
     * Preview length after slowing down; for example a 3 s original clip at 120 fps gives
     * 3,000,000 / 0.25 = 12,000,000 µs.
     */
    public final long getPlaybackDuration() {
        long itemDuration;
        if (frameModel.isOriginal()) {
            itemDuration = sourceEndTime - sourceStartTime;
        } else {
            itemDuration = frameModel.getCurrentModel().getMediaMetadata().durationUs;
        }
        return (long) (itemDuration / speedFactor);
    }


    /**
     * Maps a play time relative to the clip start onto the thumbnail strip; for example strip
     * width 1000, left 20, time 6,000,000 and duration 12,000,000 give a margin of 520.
     */
    public static void updatePlayCursorPosition(FrameRateActivity activity, long time) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.binding.playCursorView.getLayoutParams();
        activity.frameModel.getCurrentModel().getMediaMetadata();
        long duration = activity.getPlaybackDuration();
        // A zero duration would divide by zero, so the cursor is left where it is.
        if (duration != 0L) {
            params.leftMargin = (int) (activity.binding.thumbnailLayout.getWidth() * time / duration + activity.binding.thumbnailLayout.getLeft());
            activity.binding.playCursorView.setLayoutParams(params);
            Log.e("FrameRateActivity", "updatePlayCursorPosition: " + activity.binding.thumbnailLayout.getLeft() + "  " + time);
        }
    }


    /**
     * Handles a rate that has no converted model yet, or the original rate; for a non-original
     * pick the preview switches back to the original over the cut range before DeferredAction runs
     * once the player is released.
     */
    public final void applyFrameRateSelection(boolean showAd, FrameRateKey selection) {
        this.frameModel.selectedKey = selection;
        if (this.frameModel.isOriginal()) {
            if (this.previewPlayer == null) {
                this.initPlayer();
            }

            this.updateUiState(false, showAd, false);
        } else {
            // The current key goes back to the original, so speed and range below are computed for
            // the original clip.
            this.frameModel.currentKey = this.frameModel.originalKey;
            this.viewStartTime = this.cutStartTime;
            this.viewEndTime = this.cutEndTime;
            this.updateSpeedFactor();
            this.setWaitScreen(true);
            this.stopPlayer(new DeferredAction(this, showAd, 0));
        }
    }

    /**
     * Switches to a rate whose model is already loaded, setting both keys and the range that
     * belongs to that model, then releases the player before ActivityTask continues.
     */
    public final void applyConvertedFrameRate(FrameRateKey selection) {
        this.frameModel.currentKey = selection;
        this.frameModel.selectedKey = selection;
        if (this.frameModel.isOriginal()) {
            this.viewStartTime = this.sourceStartTime;
            this.viewEndTime = this.sourceEndTime;
        } else {
            this.viewStartTime = 0L;
            this.viewEndTime = this.frameModel.getCurrentModel().getMediaMetadata().durationUs;
        }

        this.updateSpeedFactor();
        this.setWaitScreen(true);
        stopPlayer(new ActivityTask(this, 2));
    }


    /**
     * needsReload stays true until selectFrameRate clears it, which keeps onStart from rebuilding
     * the player while the restart is pending.
     */
    public static void restartPlayer(FrameRateActivity activity, int callback) {
        activity.setWaitScreen(true);
        activity.needsReload = true;
        activity.stopPlayer(new ActivityTaskRunnable(activity, callback, 4));
    }


    /**
     * Size in megabytes is the duration in seconds times the per-second rate in megabits divided
     * by 8; for example if estimateBitrate returned 8,388,608 with audio, 10 s gives (8 + 0.183) ×
     * 10 / 8 ≈ 10.23.
     */
    public final double estimateFileSizeMb(int rate) {
        MediaMetadata meta = frameModel.getCurrentMetadata();
        double bitrate = (meta.hasAudio ? 192000.0F : 0.0F) / 1048576.0D
                + ExportConfig.Factory.estimateBitrate(10, rate, meta.getDisplayWidth(), meta.getDisplayHeight()) / 1048576.0F;
        double duration = (double) (this.cutEndTime - this.cutStartTime) / 1000000.0D;
        return duration * bitrate / 8.0D;
    }

    /**
     * Seeks the preview to the touched point: x is clamped to the strip width, so touches beyond
     * either edge seek to the start or end.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public final boolean onTouch(View view, MotionEvent event) {
            float touchX = Math.min(FrameRateActivity.this.binding.thumbnailLayout.getWidth(), Math.max(0.0F, event.getX()));
            // For example width 1000, x 250 and a playback duration of 12,000,000 give a play time
            // of 3,000,000.
            long playTime = (long) (FrameRateActivity.this.getPlaybackDuration() * touchX / FrameRateActivity.this.binding.thumbnailLayout.getWidth());
            if (FrameRateActivity.this.previewPlayer != null) {
                // The original is played from the trimmed source, so its seek target is offset by
                // sourceStartTime, the same way initPlayer positions it.
                long seekTime = (FrameRateActivity.this.frameModel.isOriginal() ? FrameRateActivity.this.sourceStartTime : 0L) + playTime;
                FrameRateActivity.this.previewPlayer.renderView.seekTo(seekTime);
                updatePlayCursorPosition(FrameRateActivity.this, playTime);
            }

            return true;
        }
    };

    /**
     * Returning the main handler makes the player deliver these callbacks on the main thread,
     * where the views are touched.
     */
    public final PreviewController.PlaybackListener cursorListener = new PreviewController.PlaybackListener() {
        @Override
        public final Handler getNotifyHandler() {
            return MainHandler.handler;
        }

        @Override
        public final void onProgress(long time) {
            // Undoes the sourceStartTime offset for the original, so the cursor position is
            // relative to the start of the shown clip.
            long playTime = time - (frameModel.isOriginal() ? sourceStartTime : 0L);
            updatePlayCursorPosition(FrameRateActivity.this, playTime);
        }

        @Override
        public final void onPaused() {
            FrameRateActivity.this.setPlayIconStatus(1);
        }

        @Override
        public final void onResumed() {
            FrameRateActivity.this.setPlayIconStatus(3);
        }

        @Override
        public final void onEnded() {
            FrameRateActivity.this.setPlayIconStatus(3);
        }
    };

    /**
     * Rebuilds the strip for the current model: one view per slot plus one, then asks the loader
     * for evenly spaced frames over the shown range.
     */
    public final void setupThumbnails() {
        releaseThumbnails();
        MediaMetadata metadata = frameModel.getCurrentModel().getMediaMetadata();
        if (!metadata.isValid()) {
            return;
        }

        thumbnailLoader = thumbnailExecutor.requestByItem(metadata);
        thumbnailLoader.setCallback(new ThumbUpdateListener(this));

        int layoutHeight = binding.thumbnailLayout.getHeight();
        // Each slot keeps the video's aspect ratio at the strip height, 63 dp if the strip has not
        // been laid out; for example height 100 and 1920 by 1080 give about 177.8 px.
        float itemWidth = (layoutHeight == 0 ? SystemUtils.dpToPx(63.0F) : layoutHeight) * 1.f * metadata.getDisplayWidth() / metadata.getDisplayHeight();

        int frameCount = (int) Math.ceil(binding.thumbnailLayout.getWidth() / itemWidth);

        // The extra slot covers the partly visible one at the end; width 1000 with 177.8 px slots
        // gives ceil(5.6) = 6, then 7.
        frameCount++;
        for (int i = 0; i < frameCount; i++) {
            ThumbnailView thumb = new ThumbnailView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            thumb.setLayoutParams(params);
            binding.thumbnailLayout.addView(thumb);
        }

        ClipLoader clipLoader = thumbnailLoader;
        // A loader that already holds its frames needs no new load request.
        if (clipLoader.loaded) return;

        long start = frameModel.isOriginal() ? sourceStartTime : 0L;
        long end = frameModel.isOriginal() ? sourceEndTime : metadata.durationUs;
        // Integer step in µs over the shown clip's range. A range shorter than frameCount µs gives 0,
        // and loading is skipped.
        long stepDuration = ((end - start) / frameCount);

        if (stepDuration == 0) return;

        try {
            clipLoader.load(start, end, stepDuration);
        } catch (Exception e) {
            // thumbnails are best effort
        }
    }

    /**
     * Detaches every thumb from its view before the views are removed, hands all held thumbs back
     * to thumbnailExecutor, and cancels the current loader.
     */
    public final void releaseThumbnails() {
        for (int i = 0; i < binding.thumbnailLayout.getChildCount(); i++) {
            ((ThumbnailView) binding.thumbnailLayout.getChildAt(i)).setThumb(null);
        }
        binding.thumbnailLayout.removeAllViews();
        try {
            Iterator iterator = thumbs.iterator();

            Thumb thumb;
            while (iterator.hasNext()) {
                thumb = (Thumb) iterator.next();
                thumbnailExecutor.recycleThumb(thumb);
            }

            thumbs.clear();
            Iterator pendingIterator = pendingThumbs.iterator();

            while (pendingIterator.hasNext()) {
                thumb = (Thumb) pendingIterator.next();
                thumbnailExecutor.recycleThumb(thumb);
            }

            pendingThumbs.clear();
        } catch (RejectedExecutionException e) {
            // executor already shut down
        }
        ClipLoader loader = this.thumbnailLoader;
        // Cancel failures are logged and the loader reference is still dropped, so setupThumbnails
        // always asks for a new one.
        if (loader != null) {
            try {
                loader.cancel();
            } catch (Exception e) {
                Log.e("FrameRateActivity", "release: ", e);
            }
            this.thumbnailLoader = null;
        }
    }

    /**
     * Only purchase events of kind 1 refresh the wait screen and the save button; other kinds are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBillingEvent(PurchaseTag purchaseTag) {
        if (purchaseTag.kind == 1) {
            if (waitScreenView != null) {
                waitScreenView.refresh();
            }
            updateSaveVisibility();
        }
    }


    /**
     * The finish icon is shown only when shouldShowOriginalBtn returns false; the convert button
     * ends up hidden in both cases.
     */
    public final void updateSaveVisibility() {
        boolean canSave = shouldShowOriginalBtn();
        if (!canSave) {
            binding.finishIconView.setVisibility(View.VISIBLE);
            binding.convertBtnView.setVisibility(View.GONE);
        } else {
            binding.finishIconView.setVisibility(View.GONE);
            binding.convertBtnView.setVisibility(View.GONE);
        }
    }

    /**
     * Created on first use and added to the root layout once, so later calls return the same view.
     */
    public final CompatibleResolutionSelectView getWaitScreen() {
        if (waitScreenView == null) {
            waitScreenView = new CompatibleResolutionSelectView(this);
            binding.getRoot().addView(waitScreenView);
        }
        return waitScreenView;
    }

    /**
     * Binds the layout, reads the clip and trim range from the intent, and finishes at once if no
     * valid video was passed.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this screen is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        View view = getLayoutInflater().inflate(R.layout.activity_frame_rate, null, false);
        FrameRateBinding viewBinding = null;
        // missingId holds the id of the view being looked up, for the error message
        int missingId;
        lookup:
        {
            missingId = R.id.backIV;
            ImageView backIV = ViewBindings.findChildViewById(view, R.id.backIV);
            if (backIV == null) break lookup;
            missingId = R.id.bottomColumnRL;
            if (ViewBindings.findChildViewById(view, R.id.bottomColumnRL) == null) break lookup;
            missingId = R.id.bottomConvertRL;
            RelativeLayout bottomConvertRL = ViewBindings.findChildViewById(view, R.id.bottomConvertRL);
            if (bottomConvertRL == null) break lookup;
            missingId = R.id.bottomFinishRL;
            RelativeLayout bottomFinishRL = ViewBindings.findChildViewById(view, R.id.bottomFinishRL);
            if (bottomFinishRL == null) break lookup;
            missingId = R.id.bottomOriginalRL;
            RelativeLayout bottomOriginalRL = ViewBindings.findChildViewById(view, R.id.bottomOriginalRL);
            if (bottomOriginalRL == null) break lookup;
            missingId = R.id.chooseFrameRateView;
            ChooseFrameRateView chooseFrameRateView = ViewBindings.findChildViewById(view, R.id.chooseFrameRateView);
            if (chooseFrameRateView == null) break lookup;
            missingId = R.id.convertBtnIV;
            ImageView convertBtnIV = ViewBindings.findChildViewById(view, R.id.convertBtnIV);
            if (convertBtnIV == null) break lookup;
            missingId = R.id.convertBtnRL;
            RelativeLayout convertBtnRL = ViewBindings.findChildViewById(view, R.id.convertBtnRL);
            if (convertBtnRL == null) break lookup;
            missingId = R.id.convertBtnTV;
            if (ViewBindings.findChildViewById(view, R.id.convertBtnTV) == null) break lookup;
            missingId = R.id.cursorTimeLabel;
            TextView cursorTimeLabel = ViewBindings.findChildViewById(view, R.id.cursorTimeLabel);
            if (cursorTimeLabel == null) break lookup;
            missingId = R.id.curveIconFlowIV;
            ImageView curveIconFlowIV = ViewBindings.findChildViewById(view, R.id.curveIconFlowIV);
            if (curveIconFlowIV == null) break lookup;
            missingId = R.id.debugInfoTV;
            TextView debugInfoTV = ViewBindings.findChildViewById(view, R.id.debugInfoTV);
            if (debugInfoTV == null) break lookup;
            missingId = R.id.durationTV;
            TextView durationTV = ViewBindings.findChildViewById(view, R.id.durationTV);
            if (durationTV == null) break lookup;
            missingId = R.id.estimatedSizeTV;
            TextView estimatedSizeTV = ViewBindings.findChildViewById(view, R.id.estimatedSizeTV);
            if (estimatedSizeTV == null) break lookup;
            missingId = R.id.finishBackBtn;
            ImageView finishBackBtn = ViewBindings.findChildViewById(view, R.id.finishBackBtn);
            if (finishBackBtn == null) break lookup;
            missingId = R.id.finishIV;
            ImageView finishIV = ViewBindings.findChildViewById(view, R.id.finishIV);
            if (finishIV == null) break lookup;
            missingId = R.id.finishTV;
            TextView finishTV = ViewBindings.findChildViewById(view, R.id.finishTV);
            if (finishTV == null) break lookup;
            // The inflated root must be a RelativeLayout; it is passed to the binding twice, as
            // its root and as one of its views.
            RelativeLayout rootLayout = (RelativeLayout) view;
            missingId = R.id.inputFrameRateTV;
            TextView inputFrameRateTV = ViewBindings.findChildViewById(view, R.id.inputFrameRateTV);
            if (inputFrameRateTV == null) break lookup;
            missingId = R.id.originalTV;
            if (ViewBindings.findChildViewById(view, R.id.originalTV) == null) break lookup;
            missingId = R.id.playControlRL;
            if (ViewBindings.findChildViewById(view, R.id.playControlRL) == null) break lookup;
            missingId = R.id.playCursor;
            View playCursor = ViewBindings.findChildViewById(view, R.id.playCursor);
            if (playCursor == null) break lookup;
            missingId = R.id.playIconIV;
            PlayIconView playIconIV = ViewBindings.findChildViewById(view, R.id.playIconIV);
            if (playIconIV == null) break lookup;
            missingId = R.id.playTimeLabel;
            if (ViewBindings.findChildViewById(view, R.id.playTimeLabel) == null) break lookup;
            missingId = R.id.proRL;
            RelativeLayout proRL = ViewBindings.findChildViewById(view, R.id.proRL);
            if (proRL == null) break lookup;
            missingId = R.id.progressColumnRL;
            if (ViewBindings.findChildViewById(view, R.id.progressColumnRL) == null) break lookup;
            missingId = R.id.rl_sv_container;
            RelativeLayout svContainer = ViewBindings.findChildViewById(view, R.id.rl_sv_container);
            if (svContainer == null) break lookup;
            missingId = R.id.saveIV;
            TextView saveIV = ViewBindings.findChildViewById(view, R.id.saveIV);
            if (saveIV == null) break lookup;
            missingId = R.id.surfaceView;
            SurfaceView surfaceView = ViewBindings.findChildViewById(view, R.id.surfaceView);
            if (surfaceView == null) break lookup;
            missingId = R.id.thumbnailBar;
            LinearLayout thumbnailBar = ViewBindings.findChildViewById(view, R.id.thumbnailBar);
            if (thumbnailBar == null) break lookup;
            missingId = R.id.titleRL;
            RelativeLayout titleRL = ViewBindings.findChildViewById(view, R.id.titleRL);
            if (titleRL == null) break lookup;
            missingId = R.id.titleTV;
            TextView titleTV = ViewBindings.findChildViewById(view, R.id.titleTV);
            if (titleTV == null) break lookup;
            missingId = R.id.topColumnRL;
            if (ViewBindings.findChildViewById(view, R.id.topColumnRL) == null) break lookup;
            viewBinding = new FrameRateBinding(rootLayout, backIV, bottomConvertRL, bottomFinishRL, bottomOriginalRL,
                    chooseFrameRateView, convertBtnIV, convertBtnRL, cursorTimeLabel, curveIconFlowIV, debugInfoTV,
                    durationTV, estimatedSizeTV, finishBackBtn, finishIV, finishTV, rootLayout, inputFrameRateTV,
                    playCursor, playIconIV, proRL, svContainer, saveIV, surfaceView, thumbnailBar, titleRL, titleTV);
        }
        // viewBinding stays null only when the labelled block was left early, so the error names
        // the first view that was not found.
        if (viewBinding == null) {
            String resourceName = view.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        binding = viewBinding;
        setContentView(binding.getRoot());
        // Registering only when not yet registered avoids a second registration of the same
        // subscriber.
        if (!App.eventBusDef().isRegistered(this)) {
            App.eventBusDef().register(this);
        }
        SystemUtils.dpToPx(20.0F);
        boolean isValid = false;
        Intent intent = this.getIntent();
        // Only the first path is used; a missing or empty array leaves isValid false and the
        // screen finishes.
        String[] mediaPaths = intent.getStringArrayExtra("media_path");
        if (mediaPaths != null && mediaPaths.length > 0) {
            String path = mediaPaths[0];
            MediaMetadata metadata = MediaMetadata.create(MediaType.VIDEO, path, path);
            if (metadata.isValid()) {
                isValid = true;
                frameModel = new FrameModelManager(metadata);
                sourceStartTime = intent.getLongExtra("cut_activity_begin_time", 0L);
                sourceEndTime = intent.getLongExtra("cut_activity_end_time", metadata.durationUs);
                // An end time of 0 from the intent is treated as the full clip.
                if (sourceEndTime == 0L) {
                    sourceEndTime = metadata.durationUs;
                }
                cutStartTime = sourceStartTime;
                viewStartTime = cutStartTime;

                cutEndTime = sourceEndTime;
                viewEndTime = cutEndTime;
                // For example 30 fps over 10 s with a 1080 px screen gives 1080 × (1/30/10) = 3.6,
                // a lower bound, and 1080 × 0.1/10 = 10.8, an upper bound, so the field becomes
                // 3.6.
                float pixelsPerMicro1 = (float) (1.0 / metadata.frameRate / (double) ((float) (cutEndTime - cutStartTime) / 1000000.0f));
                pixelsPerMicro = Math.max((float) SystemUtils.getScreenWidth() * pixelsPerMicro1, this.pixelsPerMicro);
                float pixelsPerMicro0 = 0.1f / ((float) (sourceEndTime - sourceStartTime) / 1000000.0f);
                pixelsPerMicro = Math.min((float) SystemUtils.getScreenWidth() * pixelsPerMicro0, this.pixelsPerMicro);
                app.promo.AppUtils.copyDone = false;

                long totalTime = this.sourceEndTime - this.sourceStartTime;
                // Sends one analytics event per length bucket: under 60 s, 60 to 120 s, or longer.
                if (totalTime < AppHelper.secondsToMicros(60.0F)) {
                    AppUtils.reportEvent("cn_core data", "帧率转换_导入_小于1分钟");
                } else if (totalTime < AppHelper.secondsToMicros(120.0F)) {
                    AppUtils.reportEvent("cn_core data", "帧率转换_导入_1到2分钟");
                } else {
                    AppUtils.reportEvent("cn_core data", "帧率转换_导入_大于2分钟");
                }
            }
        }

        if (!isValid) {
            this.finish();
            return;
        }

        MediaMetadata videoInfo = this.frameModel.getCurrentMetadata();
        ((ChooseFrameRateView) binding.chooseFrameRateView).setOriginalFrameRate((long) videoInfo.frameRate);
        ((ChooseFrameRateView) binding.chooseFrameRateView).updateRateLabel(false);
        binding.bottomFinishLayout.setVisibility(View.VISIBLE);
        binding.bottomOriginalLayout.setVisibility(View.GONE);
        binding.bottomConvertLayout.setVisibility(View.GONE);
        binding.saveView.setVisibility(View.GONE);
        // The title starts out showing the source frame rate with the current mode flag.
        this.updateFpsLabel(new FrameRateKey((int) videoInfo.frameRate, frameModel.initial));
        int inputRate = (int) videoInfo.frameRate;
        String inputRateText = Strings.newBuilder("").append(this.getResources().getString(R.string.input_framerate)).append(" ").append(inputRate).append("fps").toString();
        binding.inputFrameRateView.setText(inputRateText);
        this.updateDurationLabel(this.sourceEndTime - this.sourceStartTime);
        binding.surfaceView.getHolder().addCallback(this.surfaceCallback);
        // Posting defers both tasks until after the views have been laid out.
        binding.svContainerLayout.post(new TaskRunnable(this, 17));
        binding.thumbnailLayout.post(new ActivityTask(this, 1));
        binding.thumbnailLayout.setOnTouchListener(this.touchListener);
        binding.curveIconView.setSelected(frameModel.initial);
        binding.debugInfoView.setVisibility(View.GONE);
        if (app.promo.AppUtils.isSpecialLocale(this.getContext().getString(R.string.multi_lan_key))) {
            androidx.core.widget.TextViewCompat.setAutoSizeTextTypeWithDefaults(binding.saveView, 1);
        }

        binding.backView.setOnClickListener(new FrameRateActionListener(this, 0));
        ((ChooseFrameRateView) binding.chooseFrameRateView).setFormatRateListener(new FrameRateSelectListener(this));
        binding.convertBtnLayout.setOnClickListener(new ConvertClickListener(this, 0));
        binding.saveView.setOnClickListener(new FrameRateActionListener(this, 1));
        binding.playIconView.setOnClickListener(new ConvertClickListener(this, 1));
        ActivityClickListener clickListener = new ActivityClickListener(this);
        binding.curveIconView.setOnClickListener(clickListener);
        binding.finishBackView.setOnClickListener(new FrameRateActionListener(this, 2));
        // One thread more than the CPU cores; the frame size is the square of 30 dp in pixels,
        // 8,100 at 90 px.
        ThumbManager thumbManager = thumbnailExecutor = new ThumbManager();
        int threads = Runtime.getRuntime().availableProcessors() + 1;
        int thumbWidth = SystemUtils.dpToPx(30.0F);
        int frameSize = SystemUtils.dpToPx(30.0F) * thumbWidth;
        thumbManager.init(threads, frameSize);

        // The surface may not exist yet; surfaceCallback hands it to this player once it does.
        initPlayer();

        AppUtils.reportEvent("cn_core data", "板块进入_帧率转换");
        AppUtils.reportEvent("cn_core data", "帧率转换_裁剪");

    }

    /**
     * releaseThumbnails runs before the manager is released because it hands thumbs back to that
     * manager.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.releaseThumbnails();
        ThumbManager thumbNailer = this.thumbnailExecutor;
        if (thumbNailer != null) {
            thumbNailer.release();
        }
    }

    /**
     * Created on first use, added to the pro layout hidden and with formatListener set, so later
     * calls return the same chooser.
     */
    public final OpticalFlowPreviewView getFormatChooser() {
        if (this.formatChooser == null) {
            this.formatChooser = new OpticalFlowPreviewView(this);
            binding.proLayout.addView(this.formatChooser);
            formatChooser.hide();
            formatChooser.setCb(this.formatListener);
        }

        return this.formatChooser;
    }

    /**
     * A rate with a loaded model is switched to directly; any other goes through
     * applyFrameRateSelection without the bottom finish layout.
     */
    public final void selectFrameRate(FrameRateKey selection) {
        needsReload = false;

        if (frameModel.getModel(selection) != null) {
            applyConvertedFrameRate(selection);
        } else {
            applyFrameRateSelection(false, selection);
        }


    }

    /**
     * Uses the current mode flag; the original rate, or a rate with no loaded model for this mode,
     * goes through applyFrameRateSelection with the original flag as showAd.
     */
    public final void onFrameRateSelected(int rate) {
        boolean isOriginal = rate == frameModel.originalKey.rate;
        FrameRateKey model = new FrameRateKey(rate, frameModel.initial);
        boolean videoModel = !isOriginal && frameModel.getModel(model) != null;

        if (isOriginal || !videoModel) {
            applyFrameRateSelection(isOriginal, new FrameRateKey(rate, frameModel.initial));
        } else {
            applyConvertedFrameRate(new FrameRateKey(rate, frameModel.initial));
        }



    }

    /**
     * The models map holds the original too, so more than one entry means at least one conversion;
     * the quit dialog appears only when none of the conversions has been saved.
     */
    public final void confirmExit() {
        boolean hasConversion = frameModel.models.size() > 1;
        boolean hasSavedConversion = false;
        for (Object entry : frameModel.models.keySet()) {
            FrameRateKey key = (FrameRateKey) entry;
            if (key.equals(frameModel.originalKey)) continue;
            if (((FrameCvModel) frameModel.models.get(key)).isSaved()) {
                hasSavedConversion = true;
                break;
            }
        }

        if (hasConversion && !hasSavedConversion) {
            if (exitDialog == null) {
                exitDialog = new QuitConfirmDialog(this);
                exitDialog.listener = new ThumbUpdateListener(this);
            }
            exitDialog.show();
        } else {
            stopPlayer(new ActivityTask(this, 0));
        }
    }

    /**
     * A running player is detached and released with finish run through the main handler; without
     * a player, finish runs at once and a null finish is skipped.
     */
    public final void stopPlayer(Runnable finish) {
        if (previewPlayer != null) {
            setPlayIconStatus(3);
            previewPlayer.renderView.removeListener(this.cursorListener);
            previewPlayer.renderView.release2(MainHandler.handler, finish);
            // Nulling the field lets initPlayer build a fresh player later.
            previewPlayer = null;
        } else if (finish != null) {
            finish.run();
        }
    }

    public final void setPlayIconStatus(int status) {
        binding.playIconView.setStatus(status);
    }

    @Override
    public final void onBackPressed() {
        confirmExit();
    }

    /**
     * Rebuilds the player unless a restart or an export is in progress, and resumes the comparison
     * video if the chooser is open.
     */
    @Override
    public final void onStart() {
        super.onStart();
        if (!needsReload && !exporting) {
            initPlayer();
        }
        if (formatChooser != null && formatChooser.isShowing()) {
            formatChooser.loadCompareVideo();
        }
    }

    /**
     * Releases the preview player whenever the screen stops, so onStart has to rebuild it.
     */
    @Override
    public final void onStop() {
        super.onStop();
        stopPlayer(null);

        if (formatChooser != null && formatChooser.isShowing()) {
            formatChooser.binding.previewVV.pause();
        }
    }


    public final void startToBillingActivity(String from) {
        BillingManager.getInstance().openBilling(this, from);
    }

    /**
     * Builds a bug report with device details and a JSON extension carrying the failure tag, both
     * resolution names, CPU, memory and source format, then posts it.
     */
    public final void reportExportFailure(String msg, int lastResolution, int originResolution, String originFormat) {
        ReportBugRequest reportBugRequest = new ReportBugRequest();
        reportBugRequest.appName = "GarlaTor Android Export";
        reportBugRequest.appVersion = "1.2.5";
        reportBugRequest.deviceBrand = Build.MANUFACTURER;
        reportBugRequest.deviceVersion = Build.MODEL;
        reportBugRequest.os = Build.VERSION.SDK_INT + "";
        ExportedFailedInfo exportedInfo = new ExportedFailedInfo();
        exportedInfo.exportedTag = msg;
        exportedInfo.lastExportedResolution = VideoResolution.resolutionCodeToName(lastResolution);
        exportedInfo.originalExportedResolution = VideoResolution.resolutionCodeToName(originResolution);
        exportedInfo.cpu = AppFeatureManager.getInstance().getCpuInfo();
        exportedInfo.runningMemory = SystemUtils.getTotalMemoryText(getContext());
        exportedInfo.videoFormat = originFormat;
        reportBugRequest.ext = JsonUtil.toJson(exportedInfo);
        // ReportCallback only logs the outcome.
        PostMan.getInstance().postRequest(reportBugRequest, new ReportCallback());
    }

    /**
     * One dialog instance is created on first use and reused for every export.
     */
    public final ConvertingProgressDialog getExportProgressDialog() {
        if (this.exportProgressDialog == null) {
            this.exportProgressDialog = new ConvertingProgressDialog(this);
        }

        return this.exportProgressDialog;
    }

    public final HighFrameRateTipView getLoadingView() {
        if (loadingView == null) {
            loadingView = new HighFrameRateTipView(this);
            binding.getRoot().addView(loadingView);
        }
        return loadingView;
    }

    /**
     * Base for export listeners that need the enclosing activity through the activity field.
     */
    public abstract class ExportListener implements app.videoexport.ExportListener {
        public final FrameRateActivity activity = FrameRateActivity.this;
    }
}
