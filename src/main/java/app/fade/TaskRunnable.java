/*
 * Runs one of many small deferred jobs, chosen by an integer kind and applied to a target object.
 * run() casts the target to the type that kind expects, so the caller must pair them correctly or
 * the cast throws ClassCastException. Several kinds size a SurfaceView to the media's aspect ratio
 * inside its measured container. Others skip their work once the owning activity is finishing or
 * destroyed. Kind 1 is a blocking loop that runs until its thread is interrupted, and every kind
 * without its own case runs the upload-save branch.
 */
package app.fade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.basetemplateinfo.TemplateInfoBean;
import com.weltetec.resutil.http.PostMan;
import com.weltetec.resutil.http.entity.ReportBugRequest;
import com.weltetec.resutil.http.entity.RifeFailedInfo;
import com.weltetec.garlator.activity.SplashActivity;
import com.weltetec.garlator.activity.billing.SplashBillingCActivity;
import com.weltetec.garlator.activity.camera.CameraActivity;
import com.weltetec.garlator.activity.camera.CameraResultActivity;
import com.weltetec.garlator.activity.deflicker.DeflickerEnterActivity;
import com.weltetec.garlator.activity.edit.speed.SpeedAdjustActivity;
import com.weltetec.garlator.activity.edit.speed.SpeedAdjustView;
import com.weltetec.garlator.activity.edit.speed.SpeedSeekBar;
import com.weltetec.garlator.activity.edit.view.AudioAddMusicView;
import com.weltetec.garlator.activity.enhance.EnhanceResultActivity;
import com.weltetec.garlator.activity.norvorix.FrameRateActivity;
import com.weltetec.garlator.activity.main.MainActivity;
import com.weltetec.garlator.activity.main.TemplatePreviewVideoActivity;
import com.weltetec.garlator.activity.mediaselector.MediaLoaderActivity;
import com.weltetec.garlator.activity.rife.RifeEditActivity;
import com.weltetec.garlator.activity.rife.RifeResultFullScreenActivity;
import com.weltetec.garlator.activity.splash.SplashVideoPager;
import com.weltetec.garlator.activity.template.EditTemplateActivity;
import com.weltetec.garlator.activity.template.pretreat.FisheyePretreatActivity;
import com.weltetec.garlator.activity.template.pretreat.cartoon.EditServerUploadActivity;
import com.weltetec.garlator.config.HighLightInfo;
import com.weltetec.garlator.entity.attachment.Audio;
import com.prilaren.audio.SoundInfo;
import com.prilaren.libtemplate.bean.res.ClipResBean;
import com.prilaren.vavcomposition.export.ExportConfig;

import app.promo.ResourceTicketManager;
import app.promo.StoragePathManager;
import app.promo.VideoResolution;

import app.thumb.AudioFormats;
import app.thumb.KvStore;
import app.thumb.SystemUtils;
import app.thumb.TaskRunner;
import app.thumb.ToastUtils;

import app.listener.MainImageLoadCallback;

import rife.ui.RifeHttpCallback;

import app.videoexport.AppFeatureManager;
import app.videoexport.AudioMixerInput;
import app.videoexport.GlVideoExporter;

import app.dialog.SavingDialog;
import app.dialog.TryRifeDialog;

import app.audio.UserCollectionManager;

import app.server.ServerFileManager;

import app.media.player.VideoKeyFrameManager;

import app.tasks.PrivacyWebViewClient;

import app.task2.SwitchTask;

import app.task3.ExportListener;

import app.template.audio.AudioEditPanel;

import app.framerender.FrameRemoveRenderer;

import app.clicks.AppUtils;


import app.callbacks.ActionCallback;

import app.speed.ExportProgressListener;

import gammamath.Logger2;
import gammamath.ResUnlockManager;

import media.MediaMetadata;

import geometry.GeometryUtil;

import gl.GlUtil;

import files.FileUtil;

import json.JsonUtil;

import search.SearchInputHolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Both fields are final and set only in the constructor, so a posted instance always runs the job
 * it was built for, however late it runs.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Values 0 to 28 each have their own case in run(). Any other value, including a negative one,
     * reaches the default branch, which expects an EditServerUploadActivity.UploadCallback.
     */
    public final int kind;
    /**
     * Its runtime type must match kind: for example FadeView for kind 0, VideoKeyFrameManager for
     * kind 1, and SearchInputHolder for kind 26.
     */
    public final Object target;

    public TaskRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                // Restores full opacity. FadeEndListener posts this at 600 ms, between the two
                // ViewFadeTask runs at 300 ms and 1000 ms.
                FadeView view = (FadeView) this.target;
                view.setAlpha(1.0f);
                return;
            case 1: // app.media.player.VideoKeyFrameManager
                VideoKeyFrameManager videoKeyFrameManager = (VideoKeyFrameManager) this.target;
                // Stays true while this thread consumes the queue, and is set back to false only
                // after the loop ends on interruption.
                videoKeyFrameManager.running = true;
                while (!Thread.interrupted()) {
                    try {
                        // take() blocks until a URI is queued. Entries are cast to String, so the
                        // queue must hold only strings.
                        String uri = (String) videoKeyFrameManager.retrieveQueue.take();
                        // Marks the URI as in progress before retrieval. The retrieval itself runs
                        // outside the lock, so other threads are not blocked while it works.
                        videoKeyFrameManager.pendingUris.add(uri);
                        ArrayList<Long> keyFrameTimes = videoKeyFrameManager.retrieveKeyFrameTimes(uri);
                        // The result or failure is recorded and the pending mark is cleared under
                        // the lock, then notifyAll wakes every thread waiting on it. A null result
                        // goes to failedUris, so waiters are woken whether retrieval succeeded or
                        // not.
                        synchronized (videoKeyFrameManager.lock) {
                            if (keyFrameTimes != null) {
                                videoKeyFrameManager.keyFrameTimesByUri.put(uri, keyFrameTimes);
                            } else {
                                videoKeyFrameManager.failedUris.add(uri);
                            }
                            videoKeyFrameManager.pendingUris.remove(uri);
                            videoKeyFrameManager.lock.notifyAll();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                    }
                }
                videoKeyFrameManager.running = false;
                return;
            case 2: // com.weltetec.garlator.App
                // Delegates to a static method on the application object passed as the target.
                com.weltetec.garlator.App.runDeferredInit((com.weltetec.garlator.App) this.target);
                return;
            case 3: // app.tasks.PrivacyWebViewClient
                PrivacyWebViewClient privacyWebViewClient = (PrivacyWebViewClient) this.target;
                // Nothing is touched once the activity is finishing or destroyed. Each loading
                // view may be null and is checked on its own.
                if (!privacyWebViewClient.activity.isFinishing() && !privacyWebViewClient.activity.isDestroyed()) {
                    ImageView imageView = privacyWebViewClient.activity.loadingView;
                    if (imageView != null) {
                        imageView.setVisibility(View.INVISIBLE);
                    }
                    View view2 = privacyWebViewClient.activity.loadingGroup;
                    if (view2 != null) {
                        view2.setVisibility(View.INVISIBLE);
                    }
                    return;
                }
                return;
            case 4: // com.weltetec.garlator.activity.SplashActivity
                SplashActivity splashActivity = (SplashActivity) this.target;
                // timeUp is set before checkNext() so that the check sees the timer as elapsed.
                splashActivity.timeUp = true;
                splashActivity.checkNext();
                return;
            case 5: // com.weltetec.garlator.activity.billing.SplashBillingCActivity
                SplashBillingCActivity splashBillingCActivity = (SplashBillingCActivity) this.target;
                // Starts a purchase for the fixed product id given here.
                splashBillingCActivity.startPurchase("garlator_7daymonthly_renew_c", false);
                return;
            case 6: // com.weltetec.garlator.activity.camera.CameraActivity
                CameraActivity cameraActivity = (CameraActivity) this.target;
                // Only calls initCamera(); any checks or threading are up to CameraActivity.
                cameraActivity.initCamera();
                return;
            case 7:
                ExportListener exportListener = (ExportListener) this.target;
                // Removes both temporary video files of the export's activity. The boolean results
                // of File.delete() are not read, so a missing file raises no error.
                new File(exportListener.activity.originVideoPath).delete();
                new File(exportListener.activity.reverseVideoPath).delete();
                return;
            case 8: // com.weltetec.garlator.activity.camera.CameraResultActivity
                CameraResultActivity cameraResultActivity = (CameraResultActivity) this.target;
                // getWidth() and getHeight() return 0 until the container has been laid out, so
                // this job must run after layout to get real sizes.
                int width = cameraResultActivity.binding.previewContainer.getWidth();
                int height = cameraResultActivity.binding.previewContainer.getHeight();
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) cameraResultActivity.binding.surfaceView.getLayoutParams();
                Rect rect2 = new Rect();
                try {
                    // fit writes the fitted rectangle into rect2. Only its width and height are
                    // copied to the surface's layout params; its position is not used.
                    GeometryUtil.AspectFit.fit(rect2, width, height, cameraResultActivity.mediaMetadata.getDisplayAspectRatio());
                    marginLayoutParams.width = rect2.width();
                    marginLayoutParams.height = rect2.height();
                    cameraResultActivity.binding.surfaceView.setLayoutParams(marginLayoutParams);
                    return;
                } catch (Exception e2) {
                    Toast.makeText(cameraResultActivity, width + " " + height + " " + cameraResultActivity.mediaMetadata.getDisplayAspectRatio(), Toast.LENGTH_LONG).show();
                    Log.e(cameraResultActivity.TAG, "initViews: ", e2);
                    cameraResultActivity.finish();
                    return;
                }
            case 9: // com.weltetec.garlator.activity.cut.CutActivity
                // Logs an import event only when isSupportedVideo returns true. Any exception from
                // that check is swallowed, so this job never throws.
                MediaMetadata mediaMetadata = (MediaMetadata) this.target;
                try {
                    if (app.speed.update.AppUtils.isSupportedVideo(mediaMetadata.filePath, mediaMetadata.fileExtension)) {
                        Logger2.logEvent("Vidimport", "cn_import_video", "硬解失败①后进软解后导出失败");
                        return;
                    }
                    return;
                } catch (Exception ignored) {
                    return;
                }
            case 10: // com.weltetec.garlator.activity.deflicker.DeflickerEnterActivity
                DeflickerEnterActivity deflickerEnterActivity = (DeflickerEnterActivity) this.target;
                // The trial dialog appears only when KvStore holds the activity's featureKey. It
                // is created once, gets its listener at creation, and is reused on later runs.
                if (KvStore.getInstance().containsKey(deflickerEnterActivity.featureKey)) {
                    if (deflickerEnterActivity.tryDialog == null) {
                        TryRifeDialog tryRifeDialog = new TryRifeDialog(deflickerEnterActivity);
                        deflickerEnterActivity.tryDialog = tryRifeDialog;
                        tryRifeDialog.listener = deflickerEnterActivity.tryDialogListener;
                    }
                    deflickerEnterActivity.tryDialog.show();
                    AppUtils.reportEvent("cn_core data", "deflicker_出现试用弹窗");
                    return;
                }
                return;
            case 11: // com.weltetec.garlator.activity.edit.raltario.RaltaRioEditActivity
                HighLightInfo highLightInfo = (HighLightInfo) this.target;
                // Claims a ticket for the highlight's id. Case 19 passes the same first argument
                // for a template, and case 25 passes 2 for a sound.
                ResourceTicketManager.getInstance().acquireTicket(1, highLightInfo.getId(), true);
                AppUtils.reportEvent("cn_core data", "资源券_解锁模板");
                return;
            case 12: // com.weltetec.garlator.activity.edit.speed.SpeedAdjustActivity
                SpeedAdjustActivity speedAdjustActivity = (SpeedAdjustActivity) this.target;
                // The export runs only while the activity is alive.
                if (!speedAdjustActivity.isFinishing() && !speedAdjustActivity.isDestroyed()) {
                    speedAdjustActivity.setWaitScreen(false);
                    // Marks the player as released for the export. The oversized-texture path
                    // below clears the flag again and reinitializes the player.
                    speedAdjustActivity.playerReleased = true;
                    // Length of the selected range in the same unit as beginTime and endTime; for
                    // example, begin 2,000,000 and end 5,000,000 give 3,000,000.
                    long duration = speedAdjustActivity.endTime - speedAdjustActivity.beginTime;
                    String tempPath = StoragePathManager.getInstance().getDeDuplicateDir() + "deDuplicate_temp.mp4";
                    try {
                        // Any leftover temp file is deleted and recreated, so each export writes
                        // to a fresh file. An IOException shows a toast and returns before
                        // anything is exported.
                        if (FileUtil.exists(tempPath, 0)) {
                            FileUtil.delete(tempPath);
                        }
                        FileUtil.createFile(tempPath);
                    } catch (IOException e3) {
                        Log.e(speedAdjustActivity.TAG, "onBtnExportClicked: ", e3);
                        ToastUtils.showShortToast(speedAdjustActivity.getString(R.string.unknown_error_tip));
                        return;
                    }
                    int width2 = speedAdjustActivity.mediaMetadata.getDisplayWidth();
                    int height2 = speedAdjustActivity.mediaMetadata.getDisplayHeight();
                    MediaMetadata mediaMetadata2 = speedAdjustActivity.mediaMetadata;
                    // The config is built from the display size, the temp path, the range length,
                    // the frame rate and whether the source has audio.
                    ExportConfig exportConfig = ExportConfig.Factory.create(0.5f, width2, height2, tempPath, duration, (float) mediaMetadata2.frameRate, mediaMetadata2.hasAudio);
                    int maxSize = GlUtil.getMaxTextureSize(false);
                    // The export is refused if either dimension exceeds the GL maximum texture
                    // size. For example, with a maximum of 4096, a config 4320 wide fails the
                    // test, shows a toast and restarts the player.
                    if (exportConfig.width > maxSize || exportConfig.height > maxSize) {
                        ToastUtils.showShortToast(speedAdjustActivity.getResources().getString(R.string.editactivity_export_failed_tip));
                        speedAdjustActivity.playerReleased = false;
                        speedAdjustActivity.initPlayer();
                        return;
                    }
                    // The video renderer and the audio input cover the same window: the renderer
                    // takes begin and end, and the audio input takes begin and the length.
                    FrameRemoveRenderer frameRemoveRenderer = new FrameRemoveRenderer(speedAdjustActivity.currentClip.getMediaMetadata().absPath, speedAdjustActivity.beginTime, speedAdjustActivity.endTime);
                    GlVideoExporter glVideoExporter = new GlVideoExporter();
                    glVideoExporter.setSources(frameRemoveRenderer, new AudioMixerInput(speedAdjustActivity.currentClip.getMediaMetadata(), speedAdjustActivity.beginTime, speedAdjustActivity.endTime - speedAdjustActivity.beginTime));
                    // The saving dialog is created once and reused. Its label and its listener,
                    // which is bound to this exporter, are replaced on every run.
                    if (speedAdjustActivity.savingDialog == null) {
                        speedAdjustActivity.savingDialog = new SavingDialog(speedAdjustActivity);
                    }
                    SavingDialog savingDialog = speedAdjustActivity.savingDialog;
                    savingDialog.savingLabel = speedAdjustActivity.getString(R.string.de_duplicating);
                    savingDialog.listener = new ActionCallback(glVideoExporter, savingDialog, 6);
                    if (!savingDialog.isShowing()) {
                        savingDialog.show();
                    }
                    // The progress listener receives the activity, the dialog, the exporter and
                    // the temp path, so it can handle the finished file and close the dialog.
                    glVideoExporter.export(exportConfig, new ExportProgressListener(speedAdjustActivity, savingDialog, glVideoExporter, tempPath));
                    return;
                }
                return;
            case 13: // com.weltetec.garlator.activity.edit.speed.SpeedAdjustView
                SpeedAdjustView speedAdjustView = (SpeedAdjustView) this.target;
                // Moves the speed view's play cursor to 0.
                speedAdjustView.updatePlayCursor(0.0f);
                return;
            case 14: // com.weltetec.garlator.activity.edit.speed.SpeedSeekBar
                SpeedSeekBar speedSeekBar = (SpeedSeekBar) this.target;
                // Only asks the seek bar to update its thumb.
                speedSeekBar.updateThumb();
                return;
            case 15: // com.weltetec.garlator.activity.edit.view.AudioAddMusicView
                AudioAddMusicView audioAddMusicView = (AudioAddMusicView) this.target;
                Audio audio = audioAddMusicView.audio;
                // Does nothing unless both an audio item and the activity are present.
                if (audio != null) {
                    if (audioAddMusicView.activity != null) {
                        // The placement time is scrollOffset times pixelsPerMicrosecond, cast to
                        // long, which drops any fraction. For example, 200.0 times 50.0 gives
                        // 10000.
                        audioAddMusicView.audioModel.placeAudio(audio, (long) (audioAddMusicView.scrollOffset * audioAddMusicView.pixelsPerMicrosecond));
                        audioAddMusicView.loadAudio(audioAddMusicView.audio, null, false);
                        return;
                    }
                    return;
                }
                return;
            case 16: // com.weltetec.garlator.activity.enhance.EnhanceResultActivity
                EnhanceResultActivity enhanceResultActivity = (EnhanceResultActivity) this.target;
                // Same container-fit steps as case 8, but without a try block, so an exception
                // here propagates out of run().
                int width3 = ((RelativeLayout) enhanceResultActivity.binding.previewContainer).getWidth();
                int height3 = ((RelativeLayout) enhanceResultActivity.binding.previewContainer).getHeight();
                ViewGroup.MarginLayoutParams marginLayoutParams2 = (ViewGroup.MarginLayoutParams) ((SurfaceView) enhanceResultActivity.binding.surfaceView).getLayoutParams();
                Rect rect3 = new Rect();
                GeometryUtil.AspectFit.fit(rect3, width3, height3, enhanceResultActivity.mediaMetadata.getDisplayAspectRatio());
                marginLayoutParams2.width = rect3.width();
                marginLayoutParams2.height = rect3.height();
                ((SurfaceView) enhanceResultActivity.binding.surfaceView).setLayoutParams(marginLayoutParams2);
                return;
            case 17: // com.weltetec.garlator.activity.norvorix.FrameRateActivity
                FrameRateActivity frameRateActivity = (FrameRateActivity) this.target;
                // The aspect ratio comes from the media of the frame model's current item. Failure
                // handling matches case 8, except that the log uses a fixed tag.
                MediaMetadata media = frameRateActivity.frameModel.getCurrentModel().getMediaMetadata();
                int width4 = frameRateActivity.binding.svContainerLayout.getWidth();
                int height4 = frameRateActivity.binding.svContainerLayout.getHeight();
                ViewGroup.MarginLayoutParams marginLayoutParams3 = (ViewGroup.MarginLayoutParams) frameRateActivity.binding.surfaceView.getLayoutParams();
                Rect rect4 = new Rect();
                try {
                    GeometryUtil.AspectFit.fit(rect4, width4, height4, media.getDisplayAspectRatio());
                    marginLayoutParams3.width = rect4.width();
                    marginLayoutParams3.height = rect4.height();
                    frameRateActivity.binding.surfaceView.setLayoutParams(marginLayoutParams3);
                    rect4.width();
                    rect4.height();
                    return;
                } catch (Exception e4) {
                    Toast.makeText(frameRateActivity, width4 + " " + height4 + " " + media.getDisplayAspectRatio(), Toast.LENGTH_LONG).show();
                    Log.e("FrameRateActivity", "initViews: ", e4);
                    frameRateActivity.finish();
                    return;
                }
            case 18:
                MainImageLoadCallback mainImageLoadCallback = (MainImageLoadCallback) this.target;
                // Ignored once the activity is destroyed or finishing. animPending is cleared
                // before enterSpeed(), so one tap opens the screen once.
                if (mainImageLoadCallback.activity.isDestroyed() || mainImageLoadCallback.activity.isFinishing()) {
                    return;
                }
                MainActivity mainActivity = mainImageLoadCallback.activity;
                if (mainActivity.animPending) {
                    mainActivity.animPending = false;
                    mainActivity.enterSpeed();
                    return;
                }
                return;
            case 19: // com.weltetec.garlator.activity.main.TemplatePreviewVideoActivity
                TemplateInfoBean templateInfoBean = (TemplateInfoBean) this.target;
                // Claims a ticket for the template's id with the same first argument as case 11,
                // then reports the unlock event.
                ResourceTicketManager.getInstance().acquireTicket(1, templateInfoBean.getId(), true);
                AppUtils.reportEvent("cn_core data", "资源券_解锁模板");
                return;
            case 20: // com.weltetec.garlator.activity.main.TemplatePreviewVideoActivity
                TemplatePreviewVideoActivity templatePreviewVideoActivity = (TemplatePreviewVideoActivity) this.target;
                // Shows the video again at the activity's current position.
                templatePreviewVideoActivity.displayVideo(templatePreviewVideoActivity.currentPosition);
                return;
            case 21: // com.weltetec.garlator.activity.mediaselector.MediaLoaderActivity
                MediaLoaderActivity mediaLoaderActivity = (MediaLoaderActivity) this.target;
                // Shows the export dialog fragment under a fixed tag, then logs an
                // unsupported-format import event.
                mediaLoaderActivity.getExportDialog().show(mediaLoaderActivity.getSupportFragmentManager(), "Video not support");
                Logger2.logEvent("Vidimport", "cn_import_video", "格式不支持");
                return;
            case 22: // com.weltetec.garlator.activity.rife.RifeEditActivity
                RifeEditActivity rifeEditActivity = (RifeEditActivity) this.target;
                Log.e(rifeEditActivity.TAG, "sendRifeFailedInfo2Service: ");
                // Builds a failure report with the device manufacturer, model and SDK level. The
                // SDK level becomes a string by concatenation with "".
                ReportBugRequest reportBugRequest = new ReportBugRequest();
                reportBugRequest.appName = "GarlaTor Android Rife";
                reportBugRequest.appVersion = "1.2.5";
                reportBugRequest.deviceBrand = Build.MANUFACTURER;
                reportBugRequest.deviceVersion = Build.MODEL;
                reportBugRequest.os = "" + Build.VERSION.SDK_INT;
                RifeFailedInfo rifeFailedInfo = new RifeFailedInfo();
                // Formatted as width x height; for example, display width 1920 and height 1080
                // give "1920x1080".
                rifeFailedInfo.videoResolution = rifeEditActivity.inputMedia.getDisplayWidth() + "x" + rifeEditActivity.inputMedia.getDisplayHeight();
                // The export resolution code is converted to its name. The CPU name, total memory
                // text and file extension complete the failure info.
                rifeFailedInfo.exportResolution = VideoResolution.resolutionCodeToName(rifeEditActivity.resolution);
                rifeFailedInfo.cpu = AppFeatureManager.getInstance().getCpuName();
                rifeFailedInfo.runningMemory = SystemUtils.getTotalMemoryText(rifeEditActivity.getContext());
                rifeFailedInfo.videoFormat = rifeEditActivity.inputMedia.fileExtension;
                // The failure info is serialized to JSON into the ext field, and the request is
                // sent with a callback bound to the activity.
                reportBugRequest.ext = JsonUtil.toJson(rifeFailedInfo);
                PostMan.getInstance().postRequest(reportBugRequest, new RifeHttpCallback(rifeEditActivity));
                return;
            case 23: // com.weltetec.garlator.activity.rife.RifeResultFullScreenActivity
                RifeResultFullScreenActivity rifeResultFullScreenActivity = (RifeResultFullScreenActivity) this.target;
                // Fits the surface to the source track's aspect ratio without a try block. The
                // same size is then given to the cover view so that it covers the surface exactly.
                int width5 = rifeResultFullScreenActivity.binding.previewContainer.getWidth();
                int height5 = rifeResultFullScreenActivity.binding.previewContainer.getHeight();
                ViewGroup.MarginLayoutParams marginLayoutParams4 = (ViewGroup.MarginLayoutParams) ((SurfaceView) rifeResultFullScreenActivity.binding.surfaceView).getLayoutParams();
                Rect rect5 = new Rect();
                GeometryUtil.AspectFit.fit(rect5, width5, height5, rifeResultFullScreenActivity.sourceTrackInfo.getDisplayAspectRatio());
                marginLayoutParams4.width = rect5.width();
                marginLayoutParams4.height = rect5.height();
                ((SurfaceView) rifeResultFullScreenActivity.binding.surfaceView).setLayoutParams(marginLayoutParams4);
                ViewGroup.MarginLayoutParams marginLayoutParams5 = (ViewGroup.MarginLayoutParams) rifeResultFullScreenActivity.binding.coverView.getLayoutParams();
                marginLayoutParams5.width = rect5.width();
                marginLayoutParams5.height = rect5.height();
                rifeResultFullScreenActivity.binding.coverView.setLayoutParams(marginLayoutParams5);
                return;
            case 24: // com.weltetec.garlator.activity.splash.SplashVideoPager
                // Delegates to a static retry method of the pager.
                SplashVideoPager.retryDisplay((SplashVideoPager) this.target);
                return;
            case 25: // com.weltetec.garlator.activity.template.AudioListActivity
                SoundInfo soundInfo = (SoundInfo) this.target;
                // Claims an audio ticket for the sound's id, then signals that the audio unlock
                // succeeded.
                ResourceTicketManager.getInstance().acquireTicket(2, soundInfo.id, true);
                ResUnlockManager.onAudioUnlockSuccess();
                return;
            case 26:
                SearchInputHolder searchInputHolder = (SearchInputHolder) this.target;
                // The recent list comes from the shared collection manager. In the other branch
                // the holder's list is rebuilt from the device's audio library on each run.
                if (searchInputHolder.recentMode) {
                    UserCollectionManager collectionManager = UserCollectionManager.getInstance();
                    // Loaded from JSON only when not yet cached; pruning runs only on that first
                    // load, because the cached list is reused after that.
                    if (collectionManager.recentMusic == null) {
                        collectionManager.loadRecentMusic();
                    }
                    searchInputHolder.soundList = collectionManager.recentMusic;
                } else {
                    Context context = searchInputHolder.getContext();
                    ArrayList<SoundInfo> localSounds = new ArrayList<>();
                    // Queries every external audio row, ordered by title_key. A null cursor leaves
                    // the list empty but still hands off below.
                    Cursor cursor = context.getContentResolver()
                            .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "title_key");
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            // getColumnIndexOrThrow throws IllegalArgumentException when a column
                            // is missing, which would end this job.
                            String title = cursor.getString(cursor.getColumnIndexOrThrow("_display_name"));
                            long audioId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                            // The content URI is the external Files URI with the row id appended
                            // as a path segment.
                            String contentUri = MediaStore.Files.getContentUri("external").buildUpon()
                                    .appendPath(String.valueOf(audioId)).build().toString();
                            String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                            int durationMs = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
                            cursor.getLong(cursor.getColumnIndexOrThrow("_size"));
                            cursor.getLong(cursor.getColumnIndexOrThrow("album_id"));
                            // Rows with a null or empty file path are skipped.
                            if (!TextUtils.isEmpty(path)) {
                                // The text after the last dot is the extension. For example,
                                // "/a/b.MP3" gives "MP3", which is lowercased to "mp3" before the
                                // lookup. A path with no dot gives index -1, so the whole path is
                                // tested.
                                String extension = path.substring(path.lastIndexOf(".") + 1);
                                if (AudioFormats.audioExtensions.contains(extension.toLowerCase())) {
                                    SoundInfo localSound = new SoundInfo();
                                    localSound.title = title;
                                    localSound.localPath = path;
                                    localSound.localUri = contentUri;
                                    localSound.duration = durationMs;
                                    localSound.id = audioId;
                                    localSounds.add(localSound);
                                }
                            }
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    searchInputHolder.soundList = localSounds;
                }
                // Runs in both branches, once soundList has been assigned, and hands the holder to
                // SwitchTask kind 16 through TaskRunner.
                TaskRunner.post(new SwitchTask(searchInputHolder, 16));
                return;
            case 27:
                AudioEditPanel audioEditPanel = (AudioEditPanel) this.target;
                ClipResBean clipResBean = audioEditPanel.clip;
                // The clip is loaded only when both the clip and the activity are non-null.
                if (clipResBean != null && audioEditPanel.activity != null) {
                    audioEditPanel.loadAudio(clipResBean, null, false, true);
                    return;
                }
                return;
            case 28: // com.weltetec.garlator.activity.template.pretreat.FisheyePretreatActivity
                FisheyePretreatActivity fisheyePretreatActivity = (FisheyePretreatActivity) this.target;
                // Skipped once the activity is finishing or destroyed. Otherwise it opens the
                // editor with the single media path, then finishes with RESULT_CANCELED
                // and edit_page_back_key set to true.
                if (!fisheyePretreatActivity.isFinishing() && !fisheyePretreatActivity.isDestroyed()) {
                    fisheyePretreatActivity.setWaitScreen(false);
                    Intent editIntent = new Intent(fisheyePretreatActivity, EditTemplateActivity.class);
                    editIntent.putExtra("template_select_media_path_list", new ArrayList(Arrays.asList(fisheyePretreatActivity.mediaPath)));
                    editIntent.putExtra("template_info_id", fisheyePretreatActivity.templateInfo.getId());
                    editIntent.putExtra("template_cate_id", fisheyePretreatActivity.templateInfo.getCategory());
                    // Request code 28 identifies this launch if a result comes back.
                    fisheyePretreatActivity.startActivityForResult(editIntent, 28);
                    Intent intent = new Intent();
                    intent.putExtra("edit_page_back_key", true);
                    fisheyePretreatActivity.setResult(Activity.RESULT_CANCELED, intent);
                    fisheyePretreatActivity.finish();
                    return;
                }
                return;
            default:
                // Reached by every kind without its own case. It queues the server task's result
                // path for saving.
                EditServerUploadActivity.UploadCallback uploadCallback = (EditServerUploadActivity.UploadCallback) this.target;
                ServerFileManager.instance.queueSave(uploadCallback.activity.serverTask.resultPath);
                return;
        }
    }
}
