/*
 * Packs many one-off deferred steps from different screens into one Runnable. The constructor
 * stores a receiver, two arguments and an id, and run() casts them back according to the id and
 * carries out that step. Many branches finish work begun on another thread and pass the next step
 * to ThreadUtils.post, TaskRunner.post or a view's post, so each task is often one link in a chain
 * with runnables such as DispatchRunnable or ConvertChooseTask. The casts in each case must match
 * what the creator stored; a mismatch throws ClassCastException inside run().
 */
package task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.opengl.EGLSurface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.basetemplateinfo.TemplateInfoBean;
import com.weltetec.garlator.activity.camera.CameraActivity;
import com.weltetec.garlator.activity.deflicker.DeflickerEnterActivity;
import com.weltetec.garlator.activity.enhance.EnhanceEnterActivity;
import com.weltetec.garlator.activity.main.MainActivity;
import com.weltetec.garlator.activity.main.TemplatePreviewVideoActivity;
import com.weltetec.garlator.activity.mediaselector.MediaLoaderActivity;
import com.weltetec.garlator.activity.mediaselector.PhoneMedia;
import com.weltetec.garlator.activity.rife.RifeEditActivity;
import com.weltetec.garlator.activity.rife.RifeEnterActivity;
import com.weltetec.garlator.activity.template.EditTemplateActivity;
import com.weltetec.garlator.activity.template.TpAudioGroupActivity;
import com.weltetec.garlator.activity.template.pretreat.cartoon.FaceRecognitionActivity;
import com.weltetec.garlator.activity.templatemediaselector.MediaQuery;
import com.weltetec.garlator.activity.templatemediaselector.CyvoNoSelectActivity;
import com.weltetec.garlator.activity.videoconvert.FormatConversionActivity;
import com.weltetec.garlator.compatibility.activity.cut.CMCutActivity;
import com.weltetec.garlator.compatibility.activity.norvorix.CMFrameRateActivity;
import com.weltetec.garlator.compatibility.entity.CMFrameCvModel;
import com.weltetec.garlator.config.HighLightInfo;
import com.weltetec.garlator.view.SelectHighlightView;
import com.weltetec.garlator.view.TemplateDownloadCallback;
import com.prilaren.libtemplate.bean.res.ClipResBean;

import app.task3.ExportCheckTask;
import app.timing.AdStats;
import app.timing.PlaybackTimer;
import app.tasks.DispatchRunnable;
import app.adapter.TemplateAdapter;
import app.adapter.HighLightTemplateAdapter;
import app.adapter.TemplatePreviewAdapter;
import app.ads.AdManager;
import app.callbacks.CallbackRouter;
import bravinix.ClipAction;
import bravinix.ClipEditPanel;
import app.common.CommonUtils;
import app.dialog.BaseDialogFragment;
import app.dialog.PermissionDenyDialog;
import app.dialog.RewardAdConnectFailDialog;
import app.dialog.StarRatingDialog;
import app.dialog.TranscodeDialog;
import app.dialog.UnsupportedVideoDialog;
import dialogaction.DialogActionRunnable;
import app.dispatch2.EventRouter;
import egl.EglCore;
import app.videoexport.ExportResult;
import app.media.transcode.ExportTaskHandler;
import face.FaceDetector;
import app.fade.FadeView;
import files.FileUtil;
import norvorix.DialogCallback;
import util.GlUtils;
import app.raltario.ActivityStateChecker;
import app.raltario.RaltaRioTask;
import app.holder.ClipHolder;
import gammamath.Logger2;
import gammamath.Strings;
import app.promo.AppUtils;
import app.promo.StoragePathManager;
import media.MediaMetadata;
import media.MediaType;
import app.teltador.ConvertChooseTask;
import app.teltador.MediaLoadTask;
import permission.PermissionAsker;
import template.player.TemplatePlayer;
import pose.MultiPoseUtil;
import pose.PoseDetector;
import app.image.prep.BitmapPreprocessor;
import app.dispatch3.FaceDetectedCallback;
import app.dispatch3.FaceRecognitionStartClickListener;
import app.dispatch3.FaceRecognitionProgressTimer;
import media.video.GlRenderThread;
import app.clip.holder.ImageResHolder;
import app.clip.holder.VisualMediaHolder;
import callback.ResultCallback;
import ad.reward.RewardAdManager;
import rife.ui.RifeEnterActionRunnable;
import rife.ui.RifeModelDownloadListener;
import app.cyvono.listeners.TemplateAlbumLoadListener;
import app.timeline.callback.HandlerHost;
import app.thumb.TaskRunner;
import app.thumb.ThreadUtils;
import app.thumb.ToastUtils;
import app.videoconvert.ReleaseRunnable;
import app.videoconvert.ImportVideoTask;
import app.enhance.RunnableCallback;

import java.io.File;
import java.lang.reflect.Array;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Semaphore;

public final class TaskRunnable implements Runnable {
    /**
     * Chooses the branch in run(): values 0 through 28 have their own case, and any other value
     * goes to the pose-estimation default branch.
     */
    public final int id;
    /**
     * Receiver of the step. Each case casts it to its own type, for example MediaLoaderActivity
     * for ids 4 to 6 and FormatConversionActivity for ids 13 and 14.
     */
    public final Object instance;
    /**
     * First argument. Which of the two constructors built the task decides what lands here; see
     * the String overload at the end of the class.
     */
    public final Object par1;
    public final Object par2;

    /**
     * General constructor: arguments keep their order, so obj2 becomes par1 and obj3 becomes par2.
     */
    public TaskRunnable(Object obj, Object obj2, Object obj3, int i) {
        this.id = i;
        this.instance = obj;
        this.par1 = obj2;
        this.par2 = obj3;
    }

    @Override
    public final void run() {
        // Stays null unless case 4 builds a cached transcode path. No other case reads it.
        String str = null;
        switch (this.id) {
            case 0:
                // Treats the recorded file path as a video and hands it to ExportCheckTask along
                // with the crop callback. TaskRunner.post runs that task as the next step.
                CameraActivity cameraActivity = (CameraActivity) this.instance;
                String str4 = (String) this.par1;
                CallbackRouter cropCallback = (CallbackRouter) this.par2;
                int i = CameraActivity.REQUEST_CODE_DEFAULT;
                // Fails fast with NullPointerException when the task was built without a receiver.
                // The same guard opens most branches below.
                Objects.requireNonNull(cameraActivity);
                MediaMetadata mediaMetadata = new MediaMetadata(MediaType.VIDEO, str4, str4, 0);
                ExportCheckTask playTask = new ExportCheckTask(cameraActivity, mediaMetadata, cropCallback, 0);
                TaskRunner.post(playTask);
                return;
            case 1:
                DeflickerEnterActivity deflickerEnterActivity = (DeflickerEnterActivity) this.instance;
                String str5 = (String) this.par1;
                String str6 = (String) this.par2;
                int i2 = DeflickerEnterActivity.REQUEST_CODE_DEFAULT;
                Objects.requireNonNull(deflickerEnterActivity);
                // Copies an asset from the path in par1 to the path in par2. Only on success does
                // DispatchRunnable with id 2 get the destination path. On failure the chain stops
                // silently.
                if (AppUtils.copyAssetFile(str5, str6)) {
                    ThreadUtils.post(new DispatchRunnable(deflickerEnterActivity, str6, 2));
                    return;
                }
                return;
            case 2:
                EnhanceEnterActivity enhanceEnterActivity = (EnhanceEnterActivity) this.instance;
                RewardAdManager.RewardStateListener rewardStateListener = (RewardAdManager.RewardStateListener) this.par1;
                Runnable runnable = (Runnable) this.par2;
                String[] strArr = EnhanceEnterActivity.PERMISSIONS;
                // The ad result arrives after a wait, so a closed screen is skipped before any
                // dialog or ad is shown on it.
                if (enhanceEnterActivity.isFinishing() || enhanceEnterActivity.isDestroyed()) {
                    return;
                }
                enhanceEnterActivity.setWaitScreen(false);
                // The reward ad from RewardAdManager is tried first. If it shows, nothing else
                // runs, and rewardStateListener handles the outcome.
                if (RewardAdManager.getInstance().showAd(enhanceEnterActivity, rewardStateListener)) {
                    return;
                }
                // As a fallback, AdManager shows its reward ad in the root layout. The given
                // runnable is wrapped in RunnableCallback with id 0.
                if (!AdManager.INSTANCE.showRewardAd(enhanceEnterActivity.binding.rootLayout, new RunnableCallback(runnable, 0))) {
                    // The connect-fail dialog is created once and reused on later failures.
                    if (enhanceEnterActivity.connectFailDialog == null) {
                        enhanceEnterActivity.connectFailDialog = new RewardAdConnectFailDialog(enhanceEnterActivity);
                    }
                    enhanceEnterActivity.connectFailDialog.show();
                    // Both failure events and both success events are sent under the same
                    // category, with the label prefixed by the A/B test group. So exactly one
                    // event is logged per run that reaches the ad code.
                    if (AdStats.abTest.isGroupA()) {
                        Logger2.sendEvent("adstats", "cn_ad", "A_画质增强_广告加载失败");
                        return;
                    } else {
                        Logger2.sendEvent("adstats", "cn_ad", "B_画质增强_广告加载失败");
                        return;
                    }
                } else if (AdStats.abTest.isGroupA()) {
                    Logger2.sendEvent("adstats", "cn_ad", "A_画质增强_插屏广告");
                    return;
                } else {
                    Logger2.sendEvent("adstats", "cn_ad", "B_画质增强_插屏广告");
                    return;
                }
            case 3:
                MainActivity mainActivity = (MainActivity) this.instance;
                TemplateInfoBean template = (TemplateInfoBean) this.par2;
                String str7 = (String) this.par1;
                int i3 = MainActivity.REQUEST_CODE_DEFAULT;
                Objects.requireNonNull(mainActivity);
                // Opens the template preview for a result. The preview learns the template id, the
                // category string from par1, and a come-from value of 1 for this entry point.
                Intent intent = new Intent(mainActivity, TemplatePreviewVideoActivity.class);
                intent.putExtra("template_info_id", template.getId());
                intent.putExtra("template_info_category", str7);
                intent.putExtra("template_preview_come_from", 1);
                mainActivity.startActivityForResult(intent, MainActivity.REQUEST_CODE_TEMPLATE_PREVIEW);
                return;
            case 4:
                MediaLoaderActivity mediaLoaderActivity = (MediaLoaderActivity) this.instance;
                String str8 = (String) this.par1;
                String str9 = (String) this.par2;
                int i4 = MediaLoaderActivity.DEFAULT_VALUE;
                Objects.requireNonNull(mediaLoaderActivity);
                // The same path fills both path fields of the video metadata. An invalid result,
                // such as an unreadable file, goes to MediaLoadTask with id 2.
                MediaMetadata mediaMetadata2 = new MediaMetadata(MediaType.VIDEO, str8, str8, 0);
                if (!mediaMetadata2.isValid()) {
                    ThreadUtils.post(new MediaLoadTask(mediaLoaderActivity, 2));
                    return;
                } else if (mediaLoaderActivity.selectionConfig.requireAudio) {
                    // Requires the String overload of the constructor, which puts the metadata
                    // into par2 and the path into par1. Case 5 reads them in exactly that way.
                    ThreadUtils.post(new TaskRunnable(mediaLoaderActivity, mediaMetadata2, str8, 5));
                    return;
                } else {
                    PlaybackTimer.reset();
                    Math.max(0, 0);
                    Math.max(0, 0);
                    // Is false when the file's format or extension is not one the app accepts.
                    // That decides below whether the cache name is switched to mp4.
                    boolean isSupportedVideo = app.speed.update.AppUtils.isSupportedVideo(str8, mediaMetadata2.fileExtension);
                    // True only when both display dimensions are within maxVideoImportSize. An equal size
                    // still counts as within.
                    boolean z = mediaMetadata2.getDisplayWidth() <= mediaLoaderActivity.selectionConfig.maxVideoImportSize && mediaMetadata2.getDisplayHeight() <= mediaLoaderActivity.selectionConfig.maxVideoImportSize;
                    // When transcoding of unsupported videos is turned off, only the size check
                    // travels on to RaltaRioTask.
                    if (!mediaLoaderActivity.selectionConfig.needTranscodeNotSupportVideo) {
                        ThreadUtils.post(new RaltaRioTask(mediaLoaderActivity, z, str8, 2));
                        return;
                    }
                    String str10 = mediaMetadata2.fileExtension;
                    // The cache path is built only when par2 is non-null; otherwise str stays null
                    // and z2 below is false. For an unsupported file, the last occurrence of its
                    // extension is replaced by mp4. For example, "clip.mov" splits into
                    // ["clip","mov"], and the lookahead pattern matches only the final "mov",
                    // giving "clip.mp4".
                    if (str9 != null) {
                        if (!isSupportedVideo) {
                            String[] split = str9.split("\\.");
                            // A name without a dot splits into one piece and keeps its name
                            // unchanged.
                            if (split.length > 1) {
                                String str11 = split[split.length - 1];
                                str9 = str9.replaceFirst("(?s)" + str11 + "(?!.*?" + str11 + ")", "mp4");
                            }
                        }
                        StoragePathManager storagePathManager = StoragePathManager.getInstance();
                        // The cache file name joins the detected extension, an underscore and the
                        // possibly renamed file name. The result sits under tc_optimize_media in
                        // the resize directory.
                        String g = GlUtils.concat(str10, "_", str9);
                        str = storagePathManager.getResizeDir() + "tc_optimize_media/tc_optimize_media_" + g;
                    }
                    // True only when an earlier transcode already left that cache file.
                    // ConvertChooseTask then gets everything it needs to pick between reuse,
                    // transcode or direct import.
                    boolean z2 = str != null && Strings.exists(str);
                    ThreadUtils.post(new ConvertChooseTask(mediaLoaderActivity, z2, str8, str, isSupportedVideo, z));
                    return;
                }
            case 5:
                MediaLoaderActivity mediaLoaderActivity2 = (MediaLoaderActivity) this.instance;
                MediaMetadata videoInfo = (MediaMetadata) this.par2;
                String str12 = (String) this.par1;
                int i5 = MediaLoaderActivity.DEFAULT_VALUE;
                Objects.requireNonNull(mediaLoaderActivity2);
                // The wait screen shown while the metadata was read is always hidden, whether or
                // not the video has audio.
                mediaLoaderActivity2.setWaitScreen(false);
                // Audio is required on this path, so a silent video only gets a toast and is not
                // opened.
                if (!videoInfo.hasAudio) {
                    ToastUtils.showShortToast(mediaLoaderActivity2.getString(R.string.no_audio_in_video));
                    return;
                } else {
                    mediaLoaderActivity2.openTargetWithPath(str12);
                    return;
                }
            case 6:
                MediaLoaderActivity mediaLoaderActivity3 = (MediaLoaderActivity) this.instance;
                TranscodeDialog transcodeDialog = (TranscodeDialog) this.par1;
                Float progress = (Float) this.par2;
                int i6 = MediaLoaderActivity.DEFAULT_VALUE;
                Objects.requireNonNull(mediaLoaderActivity3);
                // Progress arrives from the transcoding side. The dialog is updated only while the
                // screen still exists.
                if (!mediaLoaderActivity3.isFinishing() && !mediaLoaderActivity3.isDestroyed()) {
                    transcodeDialog.updateProgress(progress);
                    return;
                }
                return;
            case 7:
                RifeModelDownloadListener rifeModelDownloadListener = (RifeModelDownloadListener) this.instance;
                String str13 = (String) this.par1;
                String str14 = (String) this.par2;
                Objects.requireNonNull(rifeModelDownloadListener);
                // The downloaded model is moved from its temporary path to its final path before
                // the activity check. That way the file is in place even when the screen has
                // closed.
                new File(str13).renameTo(new File(str14));
                if (rifeModelDownloadListener.activity.isFinishing() || rifeModelDownloadListener.activity.isDestroyed()) {
                    return;
                }
                RifeEditActivity rifeEditActivity = rifeModelDownloadListener.activity;
                int i7 = RifeEditActivity.DEFAULT_INDEX;
                // The edit screen continues only if it is still waiting with its popup open.
                // Dismissing the popup comes before startDedup.
                if (rifeEditActivity.getPopup().isShowing()) {
                    rifeModelDownloadListener.activity.getPopup().dismiss();
                    rifeModelDownloadListener.activity.startDedup();
                    return;
                }
                return;
            case 8:
                RifeEnterActivity rifeEnterActivity = (RifeEnterActivity) this.instance;
                String str15 = (String) this.par1;
                String str16 = (String) this.par2;
                String[] strArr2 = RifeEnterActivity.PERMISSIONS;
                Objects.requireNonNull(rifeEnterActivity);
                // Same asset-copy pattern as case 1. The follow-up here is RifeEnterActionRunnable
                // with id 2, and it does not receive the path.
                if (AppUtils.copyAssetFile(str15, str16)) {
                    ThreadUtils.post(new RifeEnterActionRunnable(rifeEnterActivity, 2));
                    return;
                }
                return;
            case 9:
                TpAudioGroupActivity tpAudioGroupActivity = (TpAudioGroupActivity) this.instance;
                ResultCallback callback = (ResultCallback) this.par2;
                String str17 = (String) this.par1;
                int i8 = TpAudioGroupActivity.REQUEST_CODE_NONE;
                Objects.requireNonNull(tpAudioGroupActivity);
                // A closed screen gets neither the wait-screen change nor the callback.
                if (tpAudioGroupActivity.isFinishing() || tpAudioGroupActivity.isDestroyed()) {
                    return;
                }
                tpAudioGroupActivity.setWaitScreen(false);
                // A null callback is allowed; the string is then dropped after the wait screen is
                // hidden.
                if (callback != null) {
                    callback.onResult(str17);
                    return;
                }
                return;
            case 10:
                ClipEditPanel clipEditPanel = (ClipEditPanel) this.instance;
                String str18 = (String) this.par1;
                resource.MediaType mediaType = (resource.MediaType) this.par2;
                // Updates the clip's resource path and media type in place first.
                // tryCutoutImageAuto then works on the new resource, not the old one.
                ClipResBean clipResBean = clipEditPanel.clip;
                clipResBean.resInfo.resPath = str18;
                clipResBean.resInfo.clipMediaType = mediaType;
                EditTemplateActivity.tryCutoutImageAuto(clipResBean);
                // Posting to the root view queues the panel refresh, ClipAction id 1, on that
                // view's message queue after the cutout call returns.
                clipEditPanel.getView().getRootView().post(new ClipAction(clipEditPanel, 1));
                return;
            case 11:
                FaceRecognitionActivity faceRecognitionActivity = (FaceRecognitionActivity) this.instance;
                float[] pose = (float[]) this.par1;
                List faces = (List) this.par2;
                int i9 = FaceRecognitionActivity.DEFAULT_VALUE;
                Objects.requireNonNull(faceRecognitionActivity);
                if (faceRecognitionActivity.isFinishing() || faceRecognitionActivity.isDestroyed()) {
                    return;
                }
                // A face counts as found only when the pose array is non-null, non-empty and its
                // first value is non-zero. Every other case shows the no-face layout with a retry
                // button.
                if (pose != null && pose.length != 0 && pose[0] != 0.0f) {
                    faceRecognitionActivity.faceInfoList = faces;
                    FadeView fadeView = new FadeView(faceRecognitionActivity);
                    // Face boxes for the overlay come from a fresh detection on the activity's
                    // bitmap. The faces list from par2 is kept for the callback.
                    fadeView.setFaces(FaceDetector.instance.parseFaces(FaceDetector.instance.detectFaces(faceRecognitionActivity.bitmap), true));
                    fadeView.setCallback(new FaceDetectedCallback(faceRecognitionActivity, faces));
                    // The overlay is sized to the bitmap and placed at the stored offsets, which
                    // are truncated to whole pixels, so the boxes line up with the image below.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(faceRecognitionActivity.bitmap.getWidth(), faceRecognitionActivity.bitmap.getHeight());
                    layoutParams.leftMargin = (int) faceRecognitionActivity.offsetX;
                    layoutParams.topMargin = (int) faceRecognitionActivity.offsetY;
                    fadeView.setLayoutParams(layoutParams);
                    faceRecognitionActivity.binding.flCenter.addView(fadeView);
                    faceRecognitionActivity.timer.cancel();
                    // The old progress timer is cancelled and replaced. The new one runs for j,
                    // which is 1600 with exactly one face and 1000 otherwise. Its third argument
                    // is the remaining progress divided by j: with progress 0.4 and one face, that
                    // gives 0.6 / 1600 = 0.000375. Progress above 1 clamps this to 0.
                    long j = faces.size() == 1 ? 1600L : 1000L;
                    float max = Math.max(0.0f, 1.0f - faceRecognitionActivity.progress) / j;
                    faceRecognitionActivity.timer = new FaceRecognitionProgressTimer(faceRecognitionActivity, j, max);
                    faceRecognitionActivity.timer.start();
                    return;
                }
                faceRecognitionActivity.hideViews();
                ((LinearLayout) faceRecognitionActivity.binding.noFaceLayout).setVisibility(View.VISIBLE);
                ((RelativeLayout) faceRecognitionActivity.binding.retryButton).setOnClickListener(new FaceRecognitionStartClickListener(faceRecognitionActivity, 1));
                return;
            case 12:
                CyvoNoSelectActivity cyvoNoSelectActivity = (CyvoNoSelectActivity) this.instance;
                Cursor cursor = (Cursor) this.par1;
                MediaQuery.MediaQueryCallback mediaQueryCallback = (MediaQuery.MediaQueryCallback) this.par2;
                Objects.requireNonNull(cyvoNoSelectActivity);
                // A null cursor ends the task without calling the callback. Any non-null cursor
                // leads to exactly one onMediaLoaded call.
                if (cursor != null) {
                    try {
                        int count = cursor.getCount();
                        // A new map replaces any previous one on each scan. The empty-string key
                        // holds the list of every accepted item across all albums.
                        cyvoNoSelectActivity.mediaQuery.albumsByName = new HashMap<>();
                        ArrayList<PhoneMedia> arrayList = new ArrayList<>();
                        cyvoNoSelectActivity.mediaQuery.albumsByName.put("", arrayList);
                        if (count > 0) {
                            cursor.moveToFirst();
                            do {
                                // Projection indexes as used here: 0 id, 1 path, 2 MIME type, 3
                                // width, 4 height, 5 duration. Title, display name, size and
                                // orientation are read later from 7, 6, 8 and 9.
                                int i10 = cursor.getInt(cursor.getColumnIndexOrThrow(MediaQuery.projection[0]));
                                String string = cursor.getString(cursor.getColumnIndexOrThrow(MediaQuery.projection[1]));
                                String string2 = cursor.getString(cursor.getColumnIndexOrThrow(MediaQuery.projection[2]));
                                int i11 = cursor.getInt(cursor.getColumnIndexOrThrow(MediaQuery.projection[3]));
                                int i12 = cursor.getInt(cursor.getColumnIndexOrThrow(MediaQuery.projection[4]));
                                int i13 = cursor.getInt(cursor.getColumnIndexOrThrow(MediaQuery.projection[5]));
                                String lowerCase = string2.toLowerCase();
                                Objects.requireNonNull(lowerCase);
                                boolean z3;
                                // Matching is done on the lower-cased MIME type, so "VIDEO/MP4"
                                // counts as video. Types outside the two lists are skipped.
                                switch (lowerCase) {
                                    case "video/3gpp":
                                    case "video/x-msvideo":
                                    case "video/quicktime":
                                    case "video/avi":
                                    case "video/mp4":
                                        z3 = true;
                                        break;
                                    default:
                                        z3 = false;
                                        break;
                                }
                                String lowerCase2 = string2.toLowerCase();
                                Objects.requireNonNull(lowerCase2);
                                boolean z4;
                                switch (lowerCase2) {
                                    case "image/jpeg":
                                    case "image/webp":
                                    case "image/bmp":
                                    case "image/gif":
                                    case "image/jpg":
                                    case "image/png":
                                        z4 = true;
                                        break;
                                    default:
                                        z4 = false;
                                        break;
                                }
                                String lowerCase3 = string2.toLowerCase();
                                Objects.requireNonNull(lowerCase3);
                                if (!TextUtils.isEmpty(lowerCase3) && (z3 || z4)) {
                                    PhoneMedia phoneMedia = new PhoneMedia();
                                    // type 2 marks video and type 1 marks image. A MIME type
                                    // cannot match both lists.
                                    if (z3) {
                                        phoneMedia.type = 2;
                                    } else if (z4) {
                                        phoneMedia.type = 1;
                                    }
                                    phoneMedia.title = cursor.getString(cursor.getColumnIndexOrThrow(MediaQuery.projection[7]));
                                    phoneMedia.displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaQuery.projection[6]));
                                    phoneMedia.mimeType = string2;
                                    phoneMedia.path = string;
                                    // Items whose path ends in "gif", in any case, are left out of
                                    // every list even though image/gif passed the MIME filter.
                                    // Items with an empty or null path are left out as well.
                                    if (string != null && string.length() != 0 && !"gif".equals(string.substring(string.length() - 3).toLowerCase())) {
                                        phoneMedia.duration = i13;
                                        phoneMedia.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaQuery.projection[8]));
                                        phoneMedia.width = i11;
                                        phoneMedia.height = i12;
                                        phoneMedia.orientation = cursor.getInt(cursor.getColumnIndexOrThrow(MediaQuery.projection[9]));
                                        // When no album is set yet, the album becomes the text
                                        // after the last character 47 in the parent folder path. A
                                        // file with no parent makes parent null, so substring
                                        // throws and the row is skipped.
                                        String str19 = phoneMedia.album;
                                        if (str19 == null || str19.length() == 0) {
                                            String parent = new File(phoneMedia.path).getParent();
                                            phoneMedia.album = parent;
                                            try {
                                                phoneMedia.album = parent.substring(parent.lastIndexOf(47) + 1);
                                            } catch (Exception e) {
                                                // no folder name: skip this item, go on with the next row
                                                continue;
                                            }
                                        }
                                        phoneMedia.id = i10;
                                        // Albums are keyed by that folder name. Two folders with
                                        // the same last segment in different locations share one
                                        // list.
                                        List<PhoneMedia> list = cyvoNoSelectActivity.mediaQuery.albumsByName.get(phoneMedia.album);
                                        if (list == null) {
                                            list = new ArrayList<>();
                                            cyvoNoSelectActivity.mediaQuery.albumsByName.put(phoneMedia.album, list);
                                        }
                                        list.add(phoneMedia);
                                        // Every accepted item goes into its album list and into
                                        // the all-items list under the empty key.
                                        arrayList.add(phoneMedia);
                                    }
                                }
                            } while (cursor.moveToNext());
                        }
                        ((TemplateAlbumLoadListener) mediaQueryCallback).onMediaLoaded(cyvoNoSelectActivity.mediaQuery.albumsByName);
                        return;
                    } catch (Exception e) {
                        // An exception while reading rows ends the scan. The callback still
                        // receives the items collected up to that point.
                        e.printStackTrace();
                        ((TemplateAlbumLoadListener) mediaQueryCallback).onMediaLoaded(cyvoNoSelectActivity.mediaQuery.albumsByName);
                        return;
                    }
                }
                return;
            case 13:
                FormatConversionActivity formatConversionActivity = (FormatConversionActivity) this.instance;
                String str20 = (String) this.par1;
                Uri uri = (Uri) this.par2;
                int i14 = FormatConversionActivity.REQUEST_CODE_DEFAULT;
                Objects.requireNonNull(formatConversionActivity);
                // Checks whether the file is a video and a media file, using the activity context
                // for the first check. ImportVideoTask receives both results with the path, file
                // and source Uri.
                File file = new File(str20);
                ImportVideoTask playTask2 = new ImportVideoTask(formatConversionActivity, app.speed.update.AppUtils.isVideoFile(formatConversionActivity.getContext(), file), app.speed.update.AppUtils.isMediaFile(str20), str20, file, uri);
                TaskRunner.post(playTask2);
                return;
            case 14:
                FormatConversionActivity formatConversionActivity2 = (FormatConversionActivity) this.instance;
                Uri uri2 = (Uri) this.par1;
                File file2 = (File) this.par2;
                int i15 = FormatConversionActivity.REQUEST_CODE_DEFAULT;
                Objects.requireNonNull(formatConversionActivity2);
                // The copy lands in the import directory under the source file's name, so an
                // earlier import with the same name there is the target of the copy.
                File file3 = new File(StoragePathManager.getInstance().getImportDir() + file2.getName());
                // EventRouter with id 19 is handed to copyUriToFile as its third argument. Only
                // the boolean result travels on to ReleaseRunnable.
                EventRouter eventRouter = new EventRouter(formatConversionActivity2, 19);
                boolean z5 = FileUtil.copyUriToFile(uri2, file3, eventRouter);
                ReleaseRunnable playTask3 = new ReleaseRunnable(formatConversionActivity2, z5, file2, 0);
                TaskRunner.post(playTask3);
                return;
            case 15:
                HighLightTemplateAdapter.TemplateViewHolder templateViewHolder = (HighLightTemplateAdapter.TemplateViewHolder) this.instance;
                HighLightInfo highLightInfo = (HighLightInfo) this.par2;
                String str21 = (String) this.par1;
                int i16 = HighLightTemplateAdapter.TemplateViewHolder.DEFAULT_TYPE;
                Objects.requireNonNull(templateViewHolder);
                // Loads the preview with false as the first flag and null for the last two
                // arguments.
                templateViewHolder.loadPreview(false, highLightInfo, str21, null, null);
                return;
            case 16:
                HighLightTemplateAdapter.TemplateViewHolder imageTemplateLoaderTask = (HighLightTemplateAdapter.TemplateViewHolder) this.instance;
                TemplateInfoBean templateInfoBean = (TemplateInfoBean) this.par1;
                Runnable runnable2 = (Runnable) this.par2;
                // Identity check: the runnable runs only if the holder still holds the very bean
                // this load began with. If the field now points at another bean, the result is
                // dropped.
                if (imageTemplateLoaderTask.info == templateInfoBean && runnable2 != null) {
                    runnable2.run();
                    return;
                }
                return;
            case 17:
                TemplatePreviewAdapter.TemplatePreviewHolder videoTemplateLoaderTask = (TemplatePreviewAdapter.TemplatePreviewHolder) this.instance;
                TemplateInfoBean templateInfoBean3 = (TemplateInfoBean) this.par1;
                Runnable runnable3 = (Runnable) this.par2;
                // Same stale-load guard as case 16, comparing the preview holder's bean field by
                // identity.
                if (videoTemplateLoaderTask.bean == templateInfoBean3 && runnable3 != null) {
                    runnable3.run();
                    return;
                }
                return;
            case 18:
                TemplateAdapter.TemplateViewHolder clipTemplateLoaderTask = (TemplateAdapter.TemplateViewHolder) this.instance;
                TemplateInfoBean templateInfoBean5 = (TemplateInfoBean) this.par1;
                Runnable runnable4 = (Runnable) this.par2;
                // Same stale-load guard, using the template field of this holder type.
                if (clipTemplateLoaderTask.template == templateInfoBean5 && runnable4 != null) {
                    runnable4.run();
                    return;
                }
                return;
            case 19:
                CMCutActivity cMCutActivity = (CMCutActivity) this.instance;
                TranscodeDialog transcodeDialog2 = (TranscodeDialog) this.par1;
                Float progress2 = (Float) this.par2;
                int i17 = CMCutActivity.DEFAULT_INDEX;
                Objects.requireNonNull(cMCutActivity);
                // Same progress update as case 6, for the cut screen.
                if (cMCutActivity.isFinishing() || cMCutActivity.isDestroyed()) {
                    return;
                }
                transcodeDialog2.updateProgress(progress2);
                return;
            case 20:
                CMFrameRateActivity cMFrameRateActivity = (CMFrameRateActivity) this.instance;
                CMFrameCvModel cMFrameCvModel = (CMFrameCvModel) this.par2;
                String str22 = (String) this.par1;
                int i18 = CMFrameRateActivity.DEFAULT_INDEX;
                Objects.requireNonNull(cMFrameRateActivity);
                if (cMFrameRateActivity.isFinishing() || cMFrameRateActivity.isDestroyed()) {
                    return;
                }
                // Once the export is done, the wait screen is hidden. The session must exist, and
                // the model is marked saved with metadata for the output path before the player
                // restarts on it.
                cMFrameRateActivity.setWaitScreen(false);
                Objects.requireNonNull(cMFrameRateActivity.session);
                cMFrameCvModel.setMediaMetadata(MediaMetadata.create(MediaType.VIDEO, str22, str22));
                cMFrameCvModel.setSaved(true);
                cMFrameRateActivity.startPlayer();
                cMFrameRateActivity.updatePlayState(true, false, false);
                // The rating dialog is created once and reused, but its listener is replaced on
                // every call.
                if (AppUtils.shouldShowStarRating()) {
                    if (cMFrameRateActivity.starRatingDialog == null) {
                        cMFrameRateActivity.starRatingDialog = new StarRatingDialog(cMFrameRateActivity);
                    }
                    StarRatingDialog starRatingDialog = cMFrameRateActivity.starRatingDialog;
                    starRatingDialog.listener = new DialogCallback(cMFrameRateActivity);
                    starRatingDialog.show();
                }
                int i19 = cMFrameRateActivity.session.frameRate;
                // For sessions at 120 or 240 frames per second, the loading view appears while
                // AppUtils.copyDone is still false. Other rates end here.
                if ((i19 == 120 || i19 == 240) && !AppUtils.copyDone) {
                    cMFrameRateActivity.getLoadingView().show();
                    return;
                }
                return;
            case 21:
                GlRenderThread glRenderThread = (GlRenderThread) this.instance;
                EglCore eglCore = (EglCore) this.par1;
                EGLSurface eGLSurface = (EGLSurface) this.par2;
                Objects.requireNonNull(glRenderThread);
                // Nothing is made current first, then the surface is released while the EGL core
                // is still alive, and the core is released last.
                eglCore.makeNothingCurrent();
                eglCore.releaseSurface(eGLSurface);
                eglCore.release();
                return;
            case 22:
                PermissionAsker permissionAsker = (PermissionAsker) this.instance;
                String[] strArr3 = (String[]) this.par1;
                Activity activity = (Activity) this.par2;
                // Any dialog the asker is still showing is dismissed before the deny dialog
                // appears.
                BaseDialogFragment baseDialogFragment = permissionAsker.helper;
                if (baseDialogFragment != null) {
                    baseDialogFragment.dismiss();
                }
                // Only the first denied permission picks the dialog text. An empty array throws
                // here.
                String str23 = strArr3[0];
                PermissionDenyDialog permissionDenyDialog = new PermissionDenyDialog();
                permissionDenyDialog.setCancelable(false);
                permissionDenyDialog.setStyle(1, R.style.FullScreenDialog);
                permissionDenyDialog.permission = str23;
                // The description is set only when the dialog's binding already exists. Otherwise
                // the dialog keeps its own text.
                if (permissionDenyDialog.binding != null) {
                    Objects.requireNonNull(str23);
                    int c3;
                    // Maps the permission to an index. Indexes 0, 2 and 4 share one description
                    // string, and 1 and 3 share the other. An unlisted permission gets -1 and
                    // leaves the text as it was.
                    switch (str23) {
                        case "android.permission.MODIFY_AUDIO_SETTINGS":
                            c3 = 0;
                            break;
                        case "android.permission.READ_EXTERNAL_STORAGE":
                            c3 = 1;
                            break;
                        case "android.permission.CAMERA":
                            c3 = 2;
                            break;
                        case "android.permission.WRITE_EXTERNAL_STORAGE":
                            c3 = 3;
                            break;
                        case "android.permission.RECORD_AUDIO":
                            c3 = 4;
                            break;
                        default:
                            c3 = -1;
                            break;
                    }
                    if (c3 == 0) {
                        ((TextView) permissionDenyDialog.binding.descriptionText).setText("开启相机和麦克风权限后，TimeCut才能录制视频与音频");
                    } else if (c3 == 1) {
                        ((TextView) permissionDenyDialog.binding.descriptionText).setText("开启相册访问和存储权限后，TimeCut才能导入您的图片视频等多媒体内容");
                    } else if (c3 == 2) {
                        ((TextView) permissionDenyDialog.binding.descriptionText).setText("开启相机和麦克风权限后，TimeCut才能录制视频与音频");
                    } else if (c3 == 3) {
                        ((TextView) permissionDenyDialog.binding.descriptionText).setText("开启相册访问和存储权限后，TimeCut才能导入您的图片视频等多媒体内容");
                    } else if (c3 == 4) {
                        ((TextView) permissionDenyDialog.binding.descriptionText).setText("开启相机和麦克风权限后，TimeCut才能录制视频与音频");
                    }
                }
                // Requires the Activity passed in to be a FragmentActivity; any other type throws
                // ClassCastException here.
                permissionDenyDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "PermissionDenyDialog");
                return;
            case 23:
                TemplatePlayer templatePlayer = (TemplatePlayer) this.instance;
                String str24 = (String) this.par1;
                Runnable runnable5 = (Runnable) this.par2;
                // Looks up the clip player by its key in par1. A missing key skips the refresh,
                // but the completion runnable still runs.
                ClipHolder clipHolder = (ClipHolder) templatePlayer.clipPlayers.get(str24);
                if (clipHolder != null) {
                    // The player's shared refresh semaphore is passed on to the clip.
                    clipHolder.refreshRes(templatePlayer.refreshSemaphore);
                }
                if (runnable5 != null) {
                    runnable5.run();
                    return;
                }
                return;
            case 24:
                // Whole step is delegated to ImageResHolder.bindAndRender with the semaphore and
                // handler host.
                ImageResHolder.bindAndRender((ImageResHolder) this.instance, (Semaphore) this.par1, (HandlerHost) this.par2);
                return;
            case 25:
                VisualMediaHolder visualMediaHolder = (VisualMediaHolder) this.instance;
                Runnable runnable6 = (Runnable) this.par1;
                Semaphore semaphore = (Semaphore) this.par2;
                int i20 = VisualMediaHolder.BASE_TYPE;
                Objects.requireNonNull(visualMediaHolder);
                // The optional runnable runs first, then GL resources are detached. The semaphore
                // is released last, so a thread waiting on it resumes only after both steps are
                // done.
                if (runnable6 != null) {
                    runnable6.run();
                }
                visualMediaHolder.detachGlRes(true);
                semaphore.release();
                return;
            case 26:
                TemplateDownloadCallback templateDownloadCallback = (TemplateDownloadCallback) this.instance;
                String str25 = (String) this.par1;
                String str26 = (String) this.par2;
                Objects.requireNonNull(templateDownloadCallback);
                // The downloaded template is moved to its final path first. The highlight is
                // applied only if a listener exists, its activity is not gone, and the selection
                // dialog is still open.
                new File(str25).renameTo(new File(str26));
                SelectHighlightView.HighlightSelectListener highlightSelectListener = templateDownloadCallback.owner.listener;
                if (highlightSelectListener == null || ((ActivityStateChecker) highlightSelectListener).isActivityGone() || !SelectHighlightView.dialogOf(templateDownloadCallback.owner).isShowing()) {
                    return;
                }
                // Closes the waiting dialog before applyHighlight, so the highlight goes onto a
                // screen without the dialog on top.
                SelectHighlightView.dialogOf(templateDownloadCallback.owner).dismiss();
                templateDownloadCallback.owner.applyHighlight();
                return;
            case 27:
                UnsupportedVideoDialog unsupportedVideoDialog = (UnsupportedVideoDialog) this.instance;
                String str27 = (String) this.par1;
                String str28 = (String) this.par2;
                int i21 = UnsupportedVideoDialog.DEFAULT_VALUE;
                Objects.requireNonNull(unsupportedVideoDialog);
                // Same asset-copy pattern as case 1. On success the dialog's follow-up is
                // DialogActionRunnable with id 14 and the destination path.
                if (AppUtils.copyAssetFile(str27, str28)) {
                    ThreadUtils.post(new DialogActionRunnable(unsupportedVideoDialog, str28, 14));
                    return;
                }
                return;
            case 28:
                ExportTaskHandler exportTaskHandler = (ExportTaskHandler) this.instance;
                ExportResult exportResult = (ExportResult) this.par1;
                Uri uri3 = (Uri) this.par2;
                boolean z6 = ExportTaskHandler.DEBUG;
                Objects.requireNonNull(exportTaskHandler);
                // Runs when the export ends and the end has to be announced. The log lines mark
                // progress through this step.
                Log.e("GLVideoExporter", "notifyEndInEventThreadWithErr: 2222");
                try {
                    // Waits for the four pipeline stages in this order: render, video encode,
                    // audio, mux. Each reference is cleared once its stage is done.
                    exportTaskHandler.renderFuture.get();
                    // Clearing a reference right after its get() drops each finished stage as soon
                    // as its result has been taken.
                    exportTaskHandler.renderFuture = null;
                    exportTaskHandler.videoEncodeFuture.get();
                    exportTaskHandler.videoEncodeFuture = null;
                    exportTaskHandler.audioFuture.get();
                    exportTaskHandler.audioFuture = null;
                    exportTaskHandler.muxFuture.get();
                    exportTaskHandler.muxFuture = null;
                } catch (Exception e3) {
                    Log.e("GLVideoExporter", "notifyEndInEventThreadWithErr: ", e3);
                    // Any failure while waiting turns the result into code 1006. Its message
                    // carries the original result text and the cause, so the first error is not
                    // lost.
                    exportResult = new ExportResult(1006, "future.get()未知错误  原notify信息：" + exportResult, e3);
                }
                // State goes back to 0 under stateLock before the listener is told, whether the
                // export failed or not.
                synchronized (exportTaskHandler.stateLock) {
                    exportTaskHandler.state = 0;
                }
                Log.e("GLVideoExporter", "notifyEndInEventThreadWithErr: 3333");
                Log.e("GLVideoExporter", "DEBUG_EXPORT_TIME_COST: =========================================");
                Log.e("GLVideoExporter", "DEBUG_EXPORT_TIME_COST: " + exportTaskHandler.config);
                // Each cost value is written into one shared date object and formatted with
                // timeFormat before the next value overwrites it. The total is the time elapsed
                // since startTime.
                exportTaskHandler.date.setTime(exportTaskHandler.videoRenderCost);
                Log.e("GLVideoExporter", "DEBUG_EXPORT_TIME_COST: vRender->" + exportTaskHandler.timeFormat.format(exportTaskHandler.date));
                exportTaskHandler.date.setTime(exportTaskHandler.videoSwapCost);
                Log.e("GLVideoExporter", "DEBUG_EXPORT_TIME_COST: vSwap->" + exportTaskHandler.timeFormat.format(exportTaskHandler.date));
                exportTaskHandler.date.setTime(exportTaskHandler.videoMuxCost);
                Log.e("GLVideoExporter", "DEBUG_EXPORT_TIME_COST: vMux->" + exportTaskHandler.timeFormat.format(exportTaskHandler.date));
                exportTaskHandler.date.setTime(exportTaskHandler.audioEncodeCost);
                Log.e("GLVideoExporter", "DEBUG_EXPORT_TIME_COST: aEnc->" + exportTaskHandler.timeFormat.format(exportTaskHandler.date));
                exportTaskHandler.date.setTime(exportTaskHandler.audioMuxCost);
                Log.e("GLVideoExporter", "DEBUG_EXPORT_TIME_COST: aMux->" + exportTaskHandler.timeFormat.format(exportTaskHandler.date));
                exportTaskHandler.date.setTime(System.currentTimeMillis() - exportTaskHandler.startTime);
                Log.e("GLVideoExporter", "DEBUG_EXPORT_TIME_COST: total->" + exportTaskHandler.timeFormat.format(exportTaskHandler.date));
                Log.e("GLVideoExporter", "DEBUG_EXPORT_TIME_COST: -----------------------------------------------");
                Log.e("GLVideoExporter", "notifyEndInEventThreadWithErr: 54444");
                // The listener always gets the config, the possibly replaced result and the output
                // Uri, even after an error.
                exportTaskHandler.listener.onResult(exportTaskHandler.config, exportResult, uri3);
                return;
            default:
                BitmapPreprocessor bitmapPreprocessor = (BitmapPreprocessor) this.instance;
                FloatBuffer floatBuffer = (FloatBuffer) this.par1;
                float[][] fArr = (float[][]) this.par2;
                Objects.requireNonNull(bitmapPreprocessor);
                // The detector is set up with a warm-up run for each call and released at the end
                // of this branch.
                MultiPoseUtil.initWithWarmup(CommonUtils.appContext);
                // EventRouter with id 28 is built around the caller's matrix array. setMatrices
                // hands it the pose estimate.
                EventRouter eventRouter2 = new EventRouter(fArr, 28);
                float[][] fArr2 = (float[][]) Array.newInstance(float.class, 1, 1);
                try {
                    // On success the estimate goes into fArr2[0] and on to the router. An
                    // exception that does not meet the retry condition leaves setMatrices
                    // uncalled.
                    float[] estimatePose = MultiPoseUtil.estimatePose(floatBuffer);
                    fArr2[0] = estimatePose;
                    eventRouter2.setMatrices(estimatePose);
                } catch (Exception e4) {
                    PoseDetector poseDetector;
                    // a failing GPU delegate gets one retry with a freshly created detector
                    boolean z7 = e4.getMessage() != null && e4.getMessage().contains("TfLiteGpuDelegate Invoke") && (poseDetector = MultiPoseUtil.detector) != null && poseDetector.accelerator == 3;
                    if (z7) {
                        try {
                            Context applicationContext = CommonUtils.appContext;
                            MultiPoseUtil.releaseDetector();
                            // The retry rebuilds the detector with threadCount set to 1 before
                            // estimating again. MultiPoseUtil.threadCount keeps that value after
                            // this task ends.
                            MultiPoseUtil.threadCount = 1;
                            MultiPoseUtil.initDetector(applicationContext);
                            float[] estimatePose2 = MultiPoseUtil.estimatePose(floatBuffer);
                            fArr2[0] = estimatePose2;
                            eventRouter2.setMatrices(estimatePose2);
                        } catch (Exception unused) {
                            // A failed retry reports null to the router, so the caller gets an
                            // answer instead of waiting.
                            eventRouter2.setMatrices(null);
                        }
                    }
                }
                MultiPoseUtil.releaseDetector();
                return;
        }
    }

    /**
     * String overload: the String becomes par1 and obj2 becomes par2, the reverse of the argument
     * order. Java picks this overload whenever the third argument is typed as String. For example,
     * new TaskRunnable(activity, metadata, path, 5) stores the path in par1 and the metadata in
     * par2, which is how case 5 reads them.
     */
    public TaskRunnable(Object obj, Object obj2, String str, int i) {
        this.id = i;
        this.instance = obj;
        this.par2 = obj2;
        this.par1 = str;
    }
}
