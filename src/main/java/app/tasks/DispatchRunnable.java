/*
 * Runs one of many small jobs picked by an integer id, each applied to a target object and an
 * optional payload given at construction. run() switches on taskId, casts target and payload to
 * the types that case expects, and does the work there. The jobs include splash asset copying,
 * launching activities, file import, cartoon image processing, removing clips and effects from
 * players, EGL surface setup and GL resource release. Several cases hand follow-up work to another
 * thread or the UI thread by posting a further task object. Several signal a waiting thread
 * through a CountDownLatch or semaphore, and any id outside 0 to 28 runs the preview audio release
 * in the default branch.
 */
package app.tasks;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioTrack;
import android.opengl.EGLSurface;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import app.preview.PreviewController;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.SplashActivity;
import com.weltetec.garlator.activity.blur.SelectBlurModeActivity;
import com.weltetec.garlator.activity.deflicker.DeflickerEnterActivity;
import com.weltetec.garlator.activity.norvorix.FrameRateActivity;
import com.weltetec.garlator.activity.main.MainActivity;
import com.weltetec.garlator.activity.main.TemplateCategoryPageActivity;
import com.weltetec.garlator.activity.main.TemplatePreviewVideoActivity;
import com.weltetec.garlator.activity.mediaselector.PhoneMedia;
import com.weltetec.garlator.activity.template.AudioListActivity;
import com.weltetec.garlator.activity.template.EditTemplateActivity;
import com.weltetec.garlator.activity.template.TpAudioGroupActivity;
import com.weltetec.garlator.activity.template.pretreat.cartoon.EditServerUploadActivity;
import com.weltetec.garlator.activity.template.pretreat.cartoon.FaceRecognitionActivity;
import com.weltetec.garlator.activity.videoconvert.FormatConversionActivity;
import com.weltetec.garlator.compatibility.activity.edit.speed.CMSpeedAdjustActivity;
import com.weltetec.garlator.compatibility.activity.norvorix.CMFrameRateActivity;
import com.weltetec.garlator.compatibility.entity.CMBasedOnMediaFile;
import com.weltetec.garlator.compatibility.entity.CMTimelineItemBase;
import com.weltetec.garlator.compatibility.entity.clip.CMClipBase;
import com.weltetec.garlator.compatibility.entity.project.CMClipAdjustable;
import com.weltetec.garlator.compatibility.entity.project.CMProjectBase;
import com.weltetec.garlator.compatibility.entity.project.CMSpeedProject;
import com.weltetec.garlator.entity.TimelineItemBase;
import com.weltetec.garlator.entity.clip.ClipBase;
import com.weltetec.garlator.entity.raltaRio.HECacheVideoClip;
import com.weltetec.garlator.entity.raltaRio.RaltaRio;
import com.weltetec.garlator.entity.project.ClipAdjustable;
import com.weltetec.garlator.view.MyImageView;
import com.weltetec.garlator.view.SimpleVideoView;
import com.prilaren.audio.SoundInfo;
import com.prilaren.jni.ToonUtil;
import com.prilaren.libtemplate.bean.TemplateBean;
import com.prilaren.libtemplate.bean.res.TextClipResBean;

import app.promo.AppUtils;
import app.promo.RecentFilesManager;
import app.promo.ResourceTicketManager;
import app.promo.WorkDirManager;

import app.thumb.BitmapFiles;
import app.thumb.TaskRunner;
import app.thumb.ThreadUtils;
import app.thumb.ToastUtils;

import app.fade.TaskRunnable;
import app.common.PathConfig;
import app.callbacks.CallbackRouter;
import app.keyboard.KeyboardVisibilityListener;
import app.teltador.ActivityImportTask;
import app.dispatch3.ActionRunnable;
import actions.ActivityTask;
import app.motionblur.MotionBlurPlayer;
import app.motionblur.SetDataSourceTask;
import app.motionblur.SurfaceCallback;
import app.tasks2.RaltaRioPreviewPlayer;
import app.tasks2.TimelineSyncer;
import app.tasks3.TaskDispatcher;
import app.task3.BooleanCallbackTask;
import app.task3.IntResultTask;
import app.garlator.GarlaTorEditor;
import app.garlator.TimelinePlayer;
import app.render2.Renderable;
import layer.TextLayer;
import layer.Container;
import app.timeline.callback.HandlerHost;
import app.clip.holder.TextResHolder;
import app.clip.holder.VisualMediaHolder;
import app.template.TemplateScene;
import egl.EglCore;
import gammamath.Strings;
import files.FileUtil;
import mixing.BitmapHolder;
import callback.ResultCallback;
import app.chain.TaskChain;
import appcontext.AppContextHolder;
import exporter.SpeedEditor;
import search.SearchInputCallback;
import search.SearchInputHolder;
import gl.template.TextureProgram;
import template.player.TemplatePlayer;
import export.player.ExportPlayer;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

public final class DispatchRunnable implements Runnable {
    /**
     * Selects the switch branch in run(); values 0 to 28 have their own case, and every other
     * value falls to the default branch.
     */
    public final int taskId;
    /**
     * Object the chosen case acts on; it is cast to that case's expected class, so a mismatched id
     * and target throws ClassCastException.
     */
    public final Object target;
    /**
     * Case-specific argument such as a latch, path, callback or clip; some cases check it for null
     * and others dereference it directly.
     */
    public final Object payload;

    public DispatchRunnable(Object target, Object payload, int taskId) {
        this.taskId = taskId;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int id = this.taskId;
        // Index for the final pass of case 12.
        int pos = 0;
        // Declared outside the switch so case 14's catch block can tell whether the holder was
        // built before the failure, and release it only then.
        BitmapHolder bitmapHolder = null;
        switch (id) {
            case 0:
                SplashActivity splashActivity = (SplashActivity) this.target;
                CountDownLatch countDownLatch = (CountDownLatch) this.payload;
                int splashCode = SplashActivity.SPLASH_CODE;
                Objects.requireNonNull(splashActivity);
                Objects.requireNonNull(PathConfig.getInstance());
                // Both outcomes count down, so a failed copy of the billing assets still releases
                // the latch instead of stalling the splash.
                if (AppUtils.copyAssetDir("billing", PathConfig.getInstance().getBillingVideoPath(null))) {
                    countDownLatch.countDown();
                } else {
                    countDownLatch.countDown();
                }
                try {
                    // Blocks until the latch reaches zero, that is until every other party sharing
                    // it has also counted down; an interrupt is only printed, and execution
                    // continues to the post.
                    countDownLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The next splash step, TaskRunnable mode 4, is posted only after the wait above.
                TaskRunner.post(new TaskRunnable(splashActivity, 4));
                return;
            case 1:
                SelectBlurModeActivity selectBlurModeActivity = (SelectBlurModeActivity) this.target;
                Runnable runnable = (Runnable) this.payload;
                int pickAdvancedCode = SelectBlurModeActivity.REQUEST_PICK_ADVANCED;
                selectBlurModeActivity.stopVideo(runnable);
                return;
            case 2:
                DeflickerEnterActivity deflickerEnterActivity = (DeflickerEnterActivity) this.target;
                String videoPath = (String) this.payload;
                // The video is loaded only once the activity reports it is ready; otherwise the
                // path is dropped.
                if (deflickerEnterActivity.ready) {
                    ((SimpleVideoView) deflickerEnterActivity.binding.videoView).setVideoPathAsync(videoPath);
                    return;
                }
                return;
            case 3:
                FrameRateActivity frameRateActivity = (FrameRateActivity) this.target;
                Runnable afterDismiss = (Runnable) this.payload;
                int frameRateResult = FrameRateActivity.DEFAULT_RESULT;
                // The dialog is dismissed before the follow-up runs, and a null follow-up is
                // allowed.
                frameRateActivity.getExportProgressDialog().dismiss();
                if (afterDismiss != null) {
                    afterDismiss.run();
                    return;
                }
                return;
            case 4:
                MainActivity mainActivity = (MainActivity) this.target;
                String categoryId = (String) this.payload;
                int mainRequestCode = MainActivity.REQUEST_CODE_MAIN;
                Objects.requireNonNull(mainActivity);
                // Opens the category page for the given id and expects a result under
                // REQUEST_CODE_CATEGORY.
                Intent intent = new Intent(mainActivity, TemplateCategoryPageActivity.class);
                intent.putExtra("template_cate_id", categoryId);
                mainActivity.startActivityForResult(intent, MainActivity.REQUEST_CODE_CATEGORY);
                return;
            case 5:
                TemplatePreviewVideoActivity templatePreviewVideoActivity = (TemplatePreviewVideoActivity) this.target;
                int previewNone = TemplatePreviewVideoActivity.NONE;
                Objects.requireNonNull(templatePreviewVideoActivity);
                Objects.requireNonNull(ResourceTicketManager.getInstance());
                return;
            case 6:
                AudioListActivity audioListActivity = (AudioListActivity) this.target;
                int audioListDefault = AudioListActivity.DEFAULT_VALUE;
                Objects.requireNonNull(audioListActivity);
                Objects.requireNonNull(ResourceTicketManager.getInstance());
                return;
            case 7:
                EditTemplateActivity editTemplateActivity = (EditTemplateActivity) this.target;
                TemplateBean templateBean = (TemplateBean) this.payload;
                // Formats the player's total duration into text for the UI step that follows. That
                // step is posted to the UI thread as TaskDispatcher mode 12 with the same
                // template.
                editTemplateActivity.totalTimeText = editTemplateActivity.formatTime(editTemplateActivity.player.getDurationMs());
                editTemplateActivity.runOnUiThread(new TaskDispatcher(editTemplateActivity, templateBean, 12));
                return;
            case 8:
                TpAudioGroupActivity tpAudioGroupActivity = (TpAudioGroupActivity) this.target;
                SoundInfo soundInfo = (SoundInfo) this.payload;
                int audioGroupCode = TpAudioGroupActivity.REQUEST_CODE_NONE;
                Objects.requireNonNull(tpAudioGroupActivity);
                String name = new File(soundInfo.localPath).getName();
                String audioDir = WorkDirManager.getInstance().getAudioDir();
                // The target path joins the work audio directory and the source's file name by
                // plain concatenation, so the result depends on the separator that getAudioDir
                // returns.
                String targetPath = audioDir + name;
                boolean copied = FileUtil.copyFile(soundInfo.localPath, targetPath);
                // The copy runs on this thread; its success flag, the sound and the target path
                // are handed to the UI thread for the follow-up.
                tpAudioGroupActivity.runOnUiThread(new ActivityImportTask(tpAudioGroupActivity, copied, soundInfo, targetPath));
                return;
            case 9:
                SearchInputHolder searchInputHolder = (SearchInputHolder) this.target;
                Activity activity = (Activity) this.payload;
                int queryCode = SearchInputHolder.QUERY_CODE;
                Objects.requireNonNull(searchInputHolder);
                // The keyboard listener is attached only to a live activity; a null, finishing or
                // destroyed one leaves keyboardListener unchanged.
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    searchInputHolder.keyboardListener = new KeyboardVisibilityListener(activity, new SearchInputCallback(searchInputHolder));
                    return;
                }
                return;
            case 10:
                EditServerUploadActivity editServerUploadActivity = (EditServerUploadActivity) this.target;
                String imagePath = (String) this.payload;
                int uploadCode = EditServerUploadActivity.DEFAULT_CODE;
                Objects.requireNonNull(editServerUploadActivity);
                // Steps in order: decode the image, create a native handle, load the model from
                // two asset files, convert, destroy the handle, recycle the source bitmap. The
                // handle must stay alive until toonMe returns and is destroyed right after.
                Bitmap decodeFile = BitmapFactory.decodeFile(imagePath);
                long createApp = ToonUtil.createApp();
                ToonUtil.prepareToonModel(createApp, AppContextHolder.getAssetPath("e3482b3dffb9bd05.dat"), AppContextHolder.getAssetPath("635de5a88ced5736.dat"));
                Bitmap toonMe = ToonUtil.toonMe(createApp, decodeFile);
                ToonUtil.destroyApp(createApp);
                decodeFile.recycle();
                // The result is saved with saveBitmapAsPng at a cache path named
                // server_image_distill.raw, and the save's return value is only logged.
                String distillPath = BitmapFiles.createCacheFilePath("") + "server_image_distill.raw";
                StringBuilder sb = new StringBuilder();
                sb.append("startDistill: ");
                sb.append(BitmapFiles.saveBitmapAsPng(toonMe, distillPath));
                Log.e("ServerUploadActivity", sb.toString());
                // The path is stored before ActivityTask mode 1 is posted, so that task can read
                // distilledPath.
                editServerUploadActivity.distilledPath = distillPath;
                ThreadUtils.post(new ActivityTask(editServerUploadActivity, 1));
                return;
            case 11:
                FaceRecognitionActivity faceRecognitionActivity = (FaceRecognitionActivity) this.target;
                Bitmap bitmap = (Bitmap) this.payload;
                int faceDefault = FaceRecognitionActivity.DEFAULT_VALUE;
                // When the activity is going away the bitmap will not be shown, so it is recycled
                // here to free its pixels unless it is already recycled.
                if (faceRecognitionActivity.isFinishing() || faceRecognitionActivity.isDestroyed()) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                        return;
                    }
                    return;
                }
                // The passed bitmap only becomes the root background. The image view shows the
                // activity's own bitmap and base matrix, and these are set even when the passed
                // bitmap is null.
                if (bitmap != null) {
                    faceRecognitionActivity.binding.getRoot().setBackground(new BitmapDrawable(faceRecognitionActivity.getResources(), bitmap));
                }
                ((MyImageView) faceRecognitionActivity.binding.imageView).setImageBitmap(faceRecognitionActivity.bitmap);
                ((MyImageView) faceRecognitionActivity.binding.imageView).setImageMatrix(faceRecognitionActivity.baseMatrix);
                return;
            case 12:
                FormatConversionActivity formatConversionActivity = (FormatConversionActivity) this.target;
                List list = (List) this.payload;
                int conversionDefault = FormatConversionActivity.DEFAULT_VALUE;
                Objects.requireNonNull(formatConversionActivity);
                // The first pass classifies every item as video or not and keeps the results by
                // index, so later passes do not check the files again.
                boolean[] isVideo = new boolean[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    isVideo[i] = app.speed.update.AppUtils.isVideoFile(formatConversionActivity.getContext(), new File(((PhoneMedia) list.get(i)).path));
                }
                // The second pass records each video as a recent file with its orientation and
                // reports an analytics event; each non-video item shows a toast with its path and
                // an error string.
                for (int j = 0; j < list.size(); j++) {
                    if (isVideo[j]) {
                        RecentFilesManager.getInstance().addOriginalFile(((PhoneMedia) list.get(j)).path, ((PhoneMedia) list.get(j)).orientation);
                        app.clicks.AppUtils.reportEvent("cn_core data", "格式转换_导入视频_扫描");
                    } else {
                        ToastUtils.showShortToast(((PhoneMedia) list.get(j)).path + "\n" + formatConversionActivity.getString(R.string.video_input_error));
                    }
                }
                // ActionRunnable mode 2 is posted before the videos are added below.
                TaskRunner.post(new ActionRunnable(formatConversionActivity, 2));
                // The third pass adds only the items classified as video, in list order.
                while (pos < list.size()) {
                    if (isVideo[pos]) {
                        formatConversionActivity.addVideo(((PhoneMedia) list.get(pos)).path);
                    }
                    pos++;
                }
                return;
            case 13:
                FormatConversionActivity formatConversionActivity2 = (FormatConversionActivity) this.target;
                String addedPath = (String) this.payload;
                int conversionDefaultValue = FormatConversionActivity.DEFAULT_VALUE;
                formatConversionActivity2.addVideo(addedPath);
                return;
            case 14:
                CMSpeedAdjustActivity speedAdjustActivity = (CMSpeedAdjustActivity) this.target;
                ResultCallback resultCallback = (ResultCallback) this.payload;
                int speedDefault = CMSpeedAdjustActivity.DEFAULT_VALUE;
                Objects.requireNonNull(speedAdjustActivity);
                try {
                    // Probes whether the project has audio. A mode 7 BitmapHolder is built over a
                    // clone of the speed controller's project, initialised, asked for its audio
                    // count and released. The count is then posted to the UI thread as
                    // IntResultTask mode 2.
                    bitmapHolder = new BitmapHolder((CMSpeedProject) ((CMProjectBase) speedAdjustActivity.speedController.target).clone(), 7);
                    bitmapHolder.init();
                    int hasAudio = bitmapHolder.getAudioCount();
                    bitmapHolder.release();
                    speedAdjustActivity.runOnUiThread(new IntResultTask(resultCallback, hasAudio, 2));
                    return;
                } catch (Throwable e) {
                    Log.e(speedAdjustActivity.TAG, "testProjectHasAudioAsync: ", e);
                    if (bitmapHolder != null) {
                        bitmapHolder.release();
                    }
                    speedAdjustActivity.runOnUiThread(new BooleanCallbackTask(resultCallback, 3));
                    return;
                }
            case 15:
                CMFrameRateActivity cmFrameRateActivity = (CMFrameRateActivity) this.target;
                Runnable afterPopupDismiss = (Runnable) this.payload;
                int frameRateIndex = CMFrameRateActivity.DEFAULT_INDEX;
                // Same order as case 3: the popup is dismissed first, and the optional follow-up
                // runs afterwards.
                cmFrameRateActivity.getPopup().dismiss();
                if (afterPopupDismiss != null) {
                    afterPopupDismiss.run();
                    return;
                }
                return;
            case 16:
                ((egl.EglCore) this.target).makeCurrent((EGLSurface) this.payload);
                return;
            case 17:
                SpeedEditor speedEditor = (SpeedEditor) this.target;
                CMTimelineItemBase clipItem = (CMClipBase) this.payload;
                BitmapHolder holder = speedEditor.audioPipeline;
                ((CMClipAdjustable) holder.project).getClips().remove(clipItem);
                if ((clipItem instanceof CMBasedOnMediaFile) && ((CMBasedOnMediaFile) clipItem).getMediaMetadata().hasAudio) {
                    holder.mixer.deleteSound(clipItem.id);
                    return;
                }
                return;
            case 18:
                SurfaceCallback surfaceCallback = (SurfaceCallback) this.target;
                SurfaceHolder surfaceHolder = (SurfaceHolder) this.payload;
                Objects.requireNonNull(surfaceCallback);
                // On surface creation the surface is stored, and a window EGL surface is created
                // on it and made current before any decoding setup.
                Surface surface = surfaceHolder.getSurface();
                surfaceCallback.surface = surface;
                try {
                    MotionBlurPlayer motionBlurPlayer = surfaceCallback.player;
                    motionBlurPlayer.glSurface = motionBlurPlayer.eglContext.createWindowSurface(surface);
                    MotionBlurPlayer motionBlurPlayer2 = surfaceCallback.player;
                    motionBlurPlayer2.eglContext.makeCurrent(motionBlurPlayer2.glSurface);
                    MotionBlurPlayer motionBlurPlayer3 = surfaceCallback.player;
                    // Data source setup runs only when no decoder exists yet and a source path has
                    // been set.
                    if (motionBlurPlayer3.decoder == null) {
                        String sourcePath = motionBlurPlayer3.sourcePath;
                        if (sourcePath != null) {
                            int blurLevel = motionBlurPlayer3.blurLevel;
                            int flowMode = motionBlurPlayer3.flowMode;
                            CountDownLatch setupLatch = new CountDownLatch(1);
                            // Setup is posted as message 0 to the YUV thread with a one-count
                            // latch handed to SetDataSourceTask. This thread then blocks until
                            // that latch reaches zero; an interrupt is logged and ends the wait.
                            motionBlurPlayer3.yuvThread.postMessage(0, new SetDataSourceTask(motionBlurPlayer3, sourcePath, blurLevel, flowMode, setupLatch));
                            try {
                                setupLatch.await();
                            } catch (InterruptedException e) {
                                Log.e("MotionBlurPlayer", "surfaceCreated: ", e);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("MotionBlurPlayer", "surfaceCreated: ", e);
                    surfaceCallback.surface = null;
                    surfaceCallback.player.glSurface = null;
                }
                return;
            case 19:
                RaltaRioPreviewPlayer raltaRioPreviewPlayer = (RaltaRioPreviewPlayer) this.target;
                HECacheVideoClip cacheClip = (HECacheVideoClip) this.payload;
                raltaRioPreviewPlayer.engine2.addCacheClip(cacheClip);
                return;
            case 20:
                RaltaRioPreviewPlayer previewPlayer = (RaltaRioPreviewPlayer) this.target;
                ClipBase clipBase = (ClipBase) this.payload;
                BitmapHolder audioPlayer = previewPlayer.audioPlayer;
                ((ClipAdjustable) audioPlayer.project).getClips().remove(clipBase);
                audioPlayer.removeClip(clipBase);
                return;
            case 21:
                RaltaRioPreviewPlayer effectPlayer = (RaltaRioPreviewPlayer) this.target;
                RaltaRio raltaRio = (RaltaRio) this.payload;
                TimelineSyncer timelineSyncer = effectPlayer.engine2;
                TimelineItemBase timelineItemBase = (TimelineItemBase) raltaRio;
                timelineSyncer.effectList.remove(timelineItemBase);
                // The effect's view list is looked up by id and handed to TaskChain with
                // CallbackRouter mode 28. The lookup must come before the map entry is removed, or
                // those views would no longer be found.
                TaskChain.of((List) timelineSyncer.effectViewsByEffect.get(timelineItemBase.id)).then(new CallbackRouter(timelineSyncer, 28));
                timelineSyncer.effectViewsByEffect.remove(timelineItemBase.id);
                return;
            case 22:
                GarlaTorEditor garlaTorEditor = (GarlaTorEditor) this.target;
                ClipBase removedClip = (ClipBase) this.payload;
                TimelinePlayer timelinePlayer = garlaTorEditor.player;
                // Nothing changes unless the clip was actually in the player's list.
                if (timelinePlayer.clips.remove(removedClip)) {
                    Renderable container = timelinePlayer.viewsById.get(removedClip.id);
                    timelinePlayer.viewsById.remove(removedClip.id);
                    // The child index is read before detach, so it reflects the container's
                    // position among the root's children.
                    int indexOfChild = timelinePlayer.rootNode.indexOfChild(container);
                    container.detach();
                    // Both counters drop by one. clipCounter marks the end of the clip children
                    // and zCounter the end of all children, attachments included; when no views
                    // remain, baseIndex resets to -1.
                    timelinePlayer.clipCounter--;
                    timelinePlayer.zCounter--;
                    if (timelinePlayer.viewsById.size() == 0) {
                        timelinePlayer.baseIndex = -1;
                    }
                    int clipEnd;
                    // Renames the clips from the removed position up to clipCounter as Clip-(index
                    // - baseIndex)th. Example: with baseIndex 1, clipCounter 4 and zCounter 6,
                    // removing the child at 2 gives counters 3 and 5. Index 2 becomes Clip-1th,
                    // then indices 3 and 4 become Catt-0th and Catt-1th below.
                    while (true) {
                        clipEnd = timelinePlayer.clipCounter;
                        if (indexOfChild >= clipEnd) {
                            break;
                        }
                        timelinePlayer.rootNode.getChildAt(indexOfChild).setName(Strings.newBuilder("Clip-").append(indexOfChild - timelinePlayer.baseIndex).append("th").toString());
                        indexOfChild++;
                    }
                    // Attachments follow the clips, so they are renumbered from the clip count on
                    while (clipEnd < timelinePlayer.zCounter) {
                        timelinePlayer.rootNode.getChildAt(clipEnd).setName(Strings.newBuilder("Catt-").append(clipEnd - timelinePlayer.clipCounter).append("th").toString());
                        clipEnd++;
                    }
                    return;
                }
                return;
            case 23:
                TemplatePlayer templatePlayer = (TemplatePlayer) this.target;
                CountDownLatch releaseLatch = (CountDownLatch) this.payload;
                // GL resources are released in the order renderer, scene, then EGL context last,
                // so the first two are freed while the context still exists. Each field is nulled,
                // so a later release skips it.
                TextureProgram textureProgram = templatePlayer.frameRenderer;
                if (textureProgram != null) {
                    textureProgram.release();
                    templatePlayer.frameRenderer = null;
                }
                TemplateScene templateScene = templatePlayer.timeline;
                if (templateScene != null) {
                    templateScene.release();
                    templatePlayer.timeline = null;
                }
                EglCore eglCore = templatePlayer.mainEglContext;
                if (eglCore != null) {
                    eglCore.release();
                    templatePlayer.mainEglContext = null;
                }
                // The waiting thread is signalled only after all releases.
                templatePlayer.countDownSafely(releaseLatch);
                return;
            case 24:
                TemplatePlayer glPlayer = (TemplatePlayer) this.target;
                Runnable glTask = (Runnable) this.payload;
                Objects.requireNonNull(glPlayer);
                // The semaphore is released whether or not glTask throws an Exception, so a caller
                // blocked on it is woken in either case.
                try {
                    glTask.run();
                } catch (Exception e) {
                    Log.e("TemplatePlayer", "runOnGLThreadSyn: ", e);
                }
                Log.e("TemplatePlayer", "runOnGLThreadSyn: mPlaySemaphore  release");
                glPlayer.playSemaphore.release();
                return;
            case 25:
                ExportPlayer exportPlayer = (ExportPlayer) this.target;
                CountDownLatch surfaceLatch = (CountDownLatch) this.payload;
                EglCore exportEglCore = exportPlayer.eglCore;
                // With no EGL core no display surface is made, but the latch is still counted down
                // so the waiter is not left blocked.
                if (exportEglCore != null) {
                    EGLSurface displaySurface = exportEglCore.createSurface();
                    exportPlayer.displaySurface = displaySurface;
                    exportPlayer.eglCore.makeCurrent(displaySurface);
                }
                surfaceLatch.countDown();
                return;
            case 26:
                TextResHolder textResHolder = (TextResHolder) this.target;
                HandlerHost handlerHost = (HandlerHost) this.payload;
                int textDefault = TextResHolder.TEXT_DEFAULT;
                Objects.requireNonNull(textResHolder);
                // Builds the text layer on the host's frame source, applies the clip's text style,
                // sets the shadow offset from the holder's width and height, then acquires a frame
                // buffer. ActionRunnable mode 15 is then posted as message 102 with a 1000 ms
                // delay.
                textResHolder.textLayer = new TextLayer(handlerHost.getFrameSource());
                TextClipResBean textClipResBean = (TextClipResBean) textResHolder.clipBean;
                textResHolder.applyTextStyle(textClipResBean);
                textResHolder.textLayer.setShadowOffset(textResHolder.getWidth(), textResHolder.getHeight());
                Log.e("TextHolder", "onBindResFile: setInnerTextLayerSize" + textClipResBean.getResID());
                textResHolder.acquireFrameBuffer(handlerHost.getFrameSource());
                handlerHost.postDelayed(102, new ActionRunnable(textResHolder, 15), 1000L);
                return;
            case 27:
                TextResHolder textHolder = (TextResHolder) this.target;
                Runnable onRendered = (Runnable) this.payload;
                int textDefaultValue = TextResHolder.TEXT_DEFAULT;
                Objects.requireNonNull(textHolder);
                // The optional callback runs before rendering to the frame buffer with false.
                if (onRendered != null) {
                    onRendered.run();
                }
                textHolder.renderOnFrameBuffer(false);
                return;
            case 28:
                VisualMediaHolder visualMediaHolder = (VisualMediaHolder) this.target;
                Runnable onDetached = (Runnable) this.payload;
                int baseType = VisualMediaHolder.BASE_TYPE;
                Objects.requireNonNull(visualMediaHolder);
                // The optional callback runs first, then the GL resources are detached with true.
                if (onDetached != null) {
                    onDetached.run();
                }
                visualMediaHolder.detachGlRes(true);
                return;
            default:
                // Any id outside 0 to 28 lands here and releases the preview AudioTrack, if
                // present, and the mixer host.
                PreviewController previewController = (PreviewController) this.target;
                CountDownLatch[] latches = (CountDownLatch[]) this.payload;
                HashSet hashSet = PreviewController.quirkDevices;
                Objects.requireNonNull(previewController);
                try {
                    AudioTrack audioTrack = previewController.audioTrack;
                    if (audioTrack != null) {
                        audioTrack.release();
                        previewController.audioTrack = null;
                    }
                    previewController.mixerHost.release();
                    return;
                } finally {
                    if (latches[0] != null) {
                        latches[0].countDown();
                    }
                }
        }
    }
}
