/*
 * Runs one of 29 unrelated jobs, chosen by taskId, against a target object whose type depends on
 * that id. Each case casts target to the class it expects and then works on that object's public
 * fields: it resizes preview surfaces, refreshes views and adapters, finishes activities with
 * results, or rebuilds template and thumbnail data. Cases 0 and 26 loop and block the thread that
 * runs them until they are stopped. All other cases do one short piece of work and end. Some cases
 * post follow-up work through TaskRunner or ThreadUtils, passing the same owner and a numeric
 * code.
 */
package app.task2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.blur.adavnced.AdavncedBlurLiveActivity;
import com.weltetec.garlator.activity.deflicker.DeflickerEditActivity;
import com.weltetec.garlator.activity.edit.raltario.RaltaRioEditActivity;
import com.weltetec.garlator.activity.edit.speed.SpeedAdjustActivity;
import com.weltetec.garlator.activity.edit.speed.SpeedAdjustActivity.CurveTouchListener;
import com.weltetec.garlator.activity.edit.speed.SpeedAdjustView;
import com.weltetec.garlator.activity.edit.speed.SpeedAdjustView.SpeedTouchCallback;
import com.weltetec.garlator.activity.edit.speed.timeremapping.AudioWavView;
import com.weltetec.garlator.activity.edit.speed.timeremapping.TimeReMappingTutorialActivity;
import com.weltetec.garlator.activity.edit.view.VolumeEditView;
import com.weltetec.garlator.activity.enhance.EnhanceResultActivity;
import com.weltetec.garlator.activity.result.CompareResultActivity;
import com.weltetec.garlator.activity.result.ResultActivity;
import com.weltetec.garlator.activity.rife.RifeResultActivity;
import com.weltetec.garlator.activity.template.TpAudioGroupActivity;
import com.weltetec.garlator.activity.template.pretreat.FisheyePretreatActivity;
import com.weltetec.garlator.activity.template.pretreat.cartoon.EditServerUploadActivity;
import com.weltetec.garlator.activity.template.views.SoundWaveView;
import com.weltetec.garlator.activity.test.BbcBlurTestActivity;
import com.weltetec.garlator.activity.videoconvert.FormatConversionActivity;
import com.weltetec.garlator.activity.videoconvert.VideoConvertCutActivity;
import com.weltetec.garlator.activity.videoconvert.VideoInfoActivity;
import com.weltetec.garlator.activity.videoshare.PreviewItemListener;
import com.weltetec.garlator.activity.videoshare.VideoShareAdapter;
import com.weltetec.garlator.compatibility.activity.edit.speed.CMSpeedAdjustActivity;
import com.weltetec.garlator.compatibility.activity.mediaselector.CMMediaLoaderActivity;
import com.weltetec.garlator.compatibility.view.CMSelectAlbumView;
import com.weltetec.garlator.entity.BasedOnMediaFile;
import com.weltetec.garlator.entity.project.ProjectBase;
import com.weltetec.garlator.view.CustomScrollViewPager;
import com.prilaren.libtemplate.bean.TemplateBean;
import com.prilaren.libtemplate.bean.effect.EffectBean;
import com.prilaren.libtemplate.bean.effect.TransformBean;
import com.prilaren.libtemplate.bean.keyframe.KeyFrameArrayBean;
import com.prilaren.libtemplate.bean.layer.ClipLayerBean;
import com.prilaren.libtemplate.bean.res.ClipResBean;

import app.thumb.ToastUtils;
import app.thumb.ThreadUtils;
import app.thumb.SystemUtils;
import app.thumb.TaskRunner;
import app.adapter.SoundAdapter;
import app.adapter.SoundListAdapter;
import gammamath.Logger2;
import app.helper.AppHelper;
import app.audio.LocalAudioFragment;
import search.SearchInputHolder;
import image.BitmapLoader;
import app.common.CommonUtils;
import appcontext.AppContextHolder;
import geometry.GeometryUtil;
import files.FileUtil;
import json.JsonUtil;
import config.ResourcePathResolver;
import app.common.PathConfig;
import app.speed.SpeedAdjustDataListener;
import app.template.TemplateContext;
import app.evnolia.TutorialLoadTask;
import app.motionblur.SeekRangeTask;
import app.tasks.RefillPurchaseCallback;
import app.timeline3.ThumbnailView;
import app.billing.BillingActivity;
import app.dispatch3.ActionRunnable;
import app.thread.HandlerWorker;
import app.clicks.AppUtils;
import app.vip.VipStore;
import app.server.ServerFileManager;
import com.weltetec.garlator.activity.template.pretreat.cartoon.UploadStepFourCallback;
import app.template.audio.VolumeEditPanel;
import app.thumb2.Thumb;
import media.MediaMetadata;
import media.MediaType;
import resource.LayerType;
import resource.ResourceType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionException;

/**
 * A given taskId works only with its matching target class. Any other target type makes the cast
 * at the top of that case throw ClassCastException.
 */
public final class SwitchTask implements Runnable {
    /**
     * Values 0 through 28 each have their own case. Any other value falls to the default branch,
     * which treats target as a CMMediaLoaderActivity.
     */
    public final int taskId;
    /**
     * The object the chosen case works on. It is read through casts only and is never replaced.
     */
    public final Object target;

    /**
     * Only stores the two values. No work is done until run() is called.
     */
    public SwitchTask(Object target, int taskId) {
        this.taskId = taskId;
        this.target = target;
    }

    /**
     * Most cases return straight after their work, and the cases that break reach the end of the
     * switch. Both ways end the method the same way.
     */
    @Override
    public final void run() {
        // Computed once before the switch. Only case 18 reads it, as the start frame for every
        // resource and layer it writes.
        float startFrame = AppHelper.microsToSeconds(0L);
        switch (taskId) {
            case 0: {
                // Worker loop: resolves key frame times for queued paths until interrupted.
                VideoKeyFrameTimesManager owner = (VideoKeyFrameTimesManager) target;
                // ready is true only while this loop runs and is reset once the loop ends.
                owner.ready = true;
                // The loop also ends when take() is interrupted, through the break in the catch
                // block.
                while (!Thread.interrupted()) {
                    try {
                        // take() blocks until a path is queued.
                        String strKey = (String) owner.requestQueue.take();
                        // The path is listed as pending before its times are computed, so other
                        // code can see that work on it is under way.
                        owner.pendingPaths.add(strKey);
                        // Called without holding the lock, so a slow lookup does not block threads
                        // that read the cache.
                        ArrayList<Long> times = owner.getKeyFrameTimes(strKey);
                        // The result is stored and the path is removed from pendingPaths under the
                        // lock. notifyAll() then wakes every thread waiting on that lock so it can
                        // check the cache again.
                        synchronized (owner.lock) {
                            if (times != null) {
                                owner.keyFrameCache.put(strKey, times);
                            } else {
                                // A null result is recorded in retrievingPaths instead of the
                                // cache, so no entry is cached for that path.
                                owner.retrievingPaths.add(strKey);
                            }
                            owner.pendingPaths.remove(strKey);
                            owner.lock.notifyAll();
                        }
                    } catch (InterruptedException e) {
                        // An interrupt during take() is printed and ends the loop, after which
                        // ready is set back to false.
                        e.printStackTrace();
                        break;
                    }
                }
                owner.ready = false;
            } return;
            case 1:
                ((RefillPurchaseCallback) target).activity.refresh();
                break;
            case 2: {
                BillingActivity activity = (BillingActivity) target;
                String sku = activity.goodsId;
                // The purchase result is reported only when VipStore.vip is already true.
                // Otherwise the call does nothing, and paying keeps its current value.
                if (VipStore.vip) {
                    activity.paying = false;
                    activity.onPurchaseResult(sku);
                }
            } return;
            case 3: {
                AdavncedBlurLiveActivity.PreviewCallback owner = (AdavncedBlurLiveActivity.PreviewCallback) target;
                // Nothing is done once the activity is finishing or destroyed. Otherwise the
                // player seeks back to cutBeginTime, and playback of the cut range begins if
                // it is not already playing.
                if (!owner.owner.isFinishing() && !owner.owner.isDestroyed()) {
                    // Playback is paused before the start time changes, so the seek does not race
                    // a running playback.
                    owner.owner.pausePlayback();
                    // startTimeUs and cachedFrameUs both take cutBeginTime. For example, a cut
                    // that begins at 2000000 sets both fields, and the seek target, to 2000000.
                    long seekTime = owner.owner.player.startTimeUs = owner.owner.cutBeginTime;
                    owner.owner.player.cachedFrameUs = seekTime;
                    HandlerWorker worker = owner.owner.player.seekThread;
                    // The seek request is posted only when the player has a seek thread, while the
                    // start and cached frame are set either way.
                    if (worker != null) {
                        // The seek goes through postReplacingTask with the same seekTime and the
                        // value 1.
                        worker.postReplacingTask(new SeekRangeTask(owner.owner.player, seekTime, 1));
                    }
                    // The icon state is set to 1 before renderBlur is called over the cut range
                    // from cutBeginTime to cutEndTime.
                    if (owner.owner.player != null && !owner.owner.player.renderPending && owner.owner.player != null) {
                        owner.owner.setPlayIconState(1);
                        owner.owner.player.renderBlur(owner.owner.cutBeginTime, owner.owner.cutEndTime);
                    }
                }
            } return;
            case 4:
                MediaMetadata cachedVideoInfo = (MediaMetadata) target;
                try {
                    // The analytics event is sent only when the file path and extension pass
                    // isSupportedVideo.
                    if (app.speed.update.AppUtils.isSupportedVideo(cachedVideoInfo.filePath, cachedVideoInfo.fileExtension)) {
                        Logger2.sendEvent("Vidimport", "cn_import_video", "硬解失败①后进软解后导出成功");
                    }
                } catch (Exception e) {
                }
                // Any exception from the check or from sending the event is dropped, so this case
                // never throws.
                break;
            case 5: {
                DeflickerEditActivity owner = (DeflickerEditActivity) target;
                // The container size is read when the task runs, so the layout must already be
                // measured. An unmeasured container reports 0 for both sides.
                int surfaceWidth = owner.binding.surfaceContainer.getWidth();
                int surfaceHeight = owner.binding.surfaceContainer.getHeight();
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) owner.binding.surfaceView.getLayoutParams();
                Rect marginRect = new Rect();
                try {
                    // The surface view takes the width and height of the rectangle that fitRect
                    // fills for the container size and the display aspect ratio.
                    GeometryUtil.AspectFit.fitRect(marginRect, surfaceWidth, surfaceHeight, owner.mediaInfo.getDisplayAspectRatio());
                    lp.width = marginRect.width();
                    lp.height = marginRect.height();
                    owner.binding.surfaceView.setLayoutParams(lp);
                    marginRect.width();
                    marginRect.height();
                } catch (Exception e) {
                }
            } return;
            case 6: {
                RaltaRioEditActivity owner = (RaltaRioEditActivity) target;
                // RESULT_CANCELED is sent with the back key extra set to true.
                owner.setResult(Activity.RESULT_CANCELED, new Intent().putExtra("edit_page_back_key", true));
                // setResult comes before finish() so that the result is delivered to the calling
                // activity.
                owner.finish();
            } return;
            case 7: {
                SpeedAdjustView view = (SpeedAdjustView) target;
                // Clears each ThumbnailView's thumb before the views are removed, so no view keeps
                // a reference to a thumb that is about to be recycled.
                for (int i = 0; i < view.binding.thumbContainer.getChildCount(); i++) {
                    if (view.binding.thumbContainer.getChildAt(i) instanceof ThumbnailView) {
                        ((ThumbnailView) view.binding.thumbContainer.getChildAt(i)).setThumb(null);
                    }
                }
                // After the views are gone, the thumbs in both lists are handed back to
                // thumbManager and the lists are emptied.
                view.binding.thumbContainer.removeAllViews();
                try {
                    for (Thumb e : view.thumbs) {
                        view.thumbManager.recycleThumb(e);
                    }
                    view.thumbs.clear();
                    for (Thumb e : view.oldThumbs) {
                        view.thumbManager.recycleThumb(e);
                    }
                    view.oldThumbs.clear();
                } catch (RejectedExecutionException ignored) {
                }
                // The old loader is set to null even when release() throws; the error is only
                // logged.
                if (view.clipLoader != null) {
                    try {
                        view.clipLoader.release();
                    } catch (Exception e) {
                        Log.e("SpeedView", "release: ", e);
                    }
                    view.clipLoader = null;
                }
                // The media comes from the first clip of the project held in speedContext.target,
                // so that project needs at least one clip.
                MediaMetadata mediaInfo = ((BasedOnMediaFile) ((ProjectBase) view.speedContext.target).clips.get(0)).getMediaMetadata();
                // A new loader is requested for that media, and SpeedAdjustDataListener receives
                // its callbacks for this view.
                view.clipLoader = view.thumbManager.requestByItem(mediaInfo);
                view.clipLoader.setCallback(new SpeedAdjustDataListener(view));
                int height = view.binding.thumbContainer.getHeight();
                // An unmeasured container reports height 0, so 63 dp converted to pixels is used
                // in its place.
                if (height == 0) {
                    height = SystemUtils.dpToPx(63.0F);
                }
                // Each thumb keeps the video's display aspect. For example, a height of 180 px
                // with a 1920 by 1080 display gives a thumb width of 180 * 1920 / 1080 = 320.
                float thWidth = height * 1.0f * mediaInfo.getDisplayWidth() / mediaInfo.getDisplayHeight();
                // With a 1000 px container and 320 px thumbs, ceil(3.125) gives 4. The loop below
                // then adds width + 1 = 5 views, so the strip is always covered to its end.
                int width = (int) Math.ceil(view.binding.thumbContainer.getWidth() / thWidth);
                for (int i = 0; i < width + 1; i++) {
                    ThumbnailView thumbnailView = new ThumbnailView(view.getContext());
                    thumbnailView.setLayoutParams(new LinearLayout.LayoutParams((int) thWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                    view.binding.thumbContainer.addView(thumbnailView);
                }
                // Loading is skipped when the loader is already released.
                if (!view.clipLoader.released) {
                    long interval = 0;
                    SpeedTouchCallback owner = view.touchCallback;
                    if (owner != null) {
                        SpeedAdjustActivity activity = ((CurveTouchListener) owner).activity;
                        // The range is split into width + 1 steps with integer division. For
                        // example, beginTime 0 and endTime 10000000 with width 4 give an interval
                        // of 2000000. A range shorter than width + 1 gives 0.
                        interval = (activity.endTime - activity.beginTime) / (1L + width);
                    }
                    // A zero interval or a missing touch callback means nothing is loaded.
                    // Exceptions from load() are ignored.
                    if (interval != 0 && owner != null) {
                        try {
                            view.clipLoader.load(((CurveTouchListener) owner).activity.beginTime,
                                    ((CurveTouchListener) owner).activity.endTime, interval);
                        } catch (Exception ignored) {
                        }
                    }
                }
            } return;
            case 8: {
                AudioWavView view = (AudioWavView) target;
                // Only requests a redraw, and the view draws on its next pass.
                view.invalidate();
            } return;
            case 9:
                // Posts a TutorialLoadTask for the activity with the code 1.
                ThreadUtils.post(new TutorialLoadTask((TimeReMappingTutorialActivity) target, 1));
                break;
            case 10: {
                VolumeEditView view = (VolumeEditView) target;
                // Nothing is measured or set when the view has no binding.
                if (view.binding != null) {
                    // The thumb track starts at the seek bar's x plus its start padding and spans
                    // its width minus both paddings. For example, x 40, padding 16 on each side
                    // and width 600 give an offset of 56 and a track width of 568.
                    view.thumbOffset = view.binding.seekBar.getX() + view.binding.seekBar.getPaddingStart();
                    view.thumbTrackWidth = view.binding.seekBar.getWidth() - view.binding.seekBar.getPaddingStart() - view.binding.seekBar.getPaddingEnd();
                    // Progress is set after the geometry is read, to the stored volumePercent.
                    view.binding.seekBar.setProgress(view.volumePercent);
                }
            } return;
            case 11:
                ((EnhanceResultActivity) target).finish();
                break;
            case 12: {
                CompareResultActivity owner = (CompareResultActivity) target;
                int surfaceWidth = owner.binding.surfaceContainer.getWidth();
                int surfaceHeight = owner.binding.surfaceContainer.getHeight();
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) owner.binding.surfaceView.getLayoutParams();
                Rect marginRect = new Rect();
                // The same fitted size is given to the surface view and to overlayView, so the
                // overlay covers exactly the video area. This case has no try block, so a failure
                // in fitRect propagates out of run().
                GeometryUtil.AspectFit.fitRect(marginRect, surfaceWidth, surfaceHeight, owner.mediaMetadata.getDisplayAspectRatio());
                lp.width = marginRect.width();
                lp.height = marginRect.height();
                owner.binding.surfaceView.setLayoutParams(lp);

                ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams) owner.binding.overlayView.getLayoutParams();
                lp2.width = marginRect.width();
                lp2.height = marginRect.height();
                owner.binding.overlayView.setLayoutParams(lp2);
            } return;
            case 13: {
                ResultActivity owner = (ResultActivity) target;
                int surfaceWidth = owner.binding.surfaceContainer.getWidth();
                int surfaceHeight = owner.binding.surfaceContainer.getHeight();
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) owner.binding.surfaceView.getLayoutParams();
                Rect marginRect = new Rect();
                try {
                    // When fitting fails, the container size and aspect ratio are shown in a long
                    // toast, the error is logged, and the activity finishes.
                    GeometryUtil.AspectFit.fitRect(marginRect, surfaceWidth, surfaceHeight, owner.metadata.getDisplayAspectRatio());
                    lp.width = marginRect.width();
                    lp.height = marginRect.height();
                    owner.binding.surfaceView.setLayoutParams(lp);
                } catch (Exception e) {
                    Toast.makeText(owner, surfaceWidth + " " + surfaceHeight + " " + owner.metadata.getDisplayAspectRatio(), Toast.LENGTH_LONG).show();
                    Log.e(owner.TAG, "initViews: ", e);
                    owner.finish();
                }
            } return;
            case 14: {
                RifeResultActivity owner = (RifeResultActivity) target;
                int surfaceWidth = owner.binding.surfaceContainer.getWidth();
                int surfaceHeight = owner.binding.surfaceContainer.getHeight();
                // Works like case 12, but takes the aspect ratio from sourceTrackInfo and casts
                // surfaceView to SurfaceView.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) ((SurfaceView) owner.binding.surfaceView).getLayoutParams();
                Rect marginRect = new Rect();
                GeometryUtil.AspectFit.fitRect(marginRect, surfaceWidth, surfaceHeight, owner.sourceTrackInfo.getDisplayAspectRatio());
                lp.width = marginRect.width();
                lp.height = marginRect.height();
                ((SurfaceView) owner.binding.surfaceView).setLayoutParams(lp);

                ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams) owner.binding.overlayView.getLayoutParams();
                lp2.width = marginRect.width();
                lp2.height = marginRect.height();
                owner.binding.overlayView.setLayoutParams(lp2);
            } return;
            case 15: {
                TpAudioGroupActivity owner = (TpAudioGroupActivity) target;
                // Skipped entirely once the activity is finishing or destroyed.
                if (!owner.isFinishing() && !owner.isDestroyed()) {
                    owner.setWaitScreen(false);
                    // The fourth fragment must be a LocalAudioFragment, and it is reached only
                    // when there are at least four fragments. Its pager is moved to page 1 when it
                    // exists.
                    if (owner.fragments.size() >= 4) {
                        CustomScrollViewPager viewPager = ((LocalAudioFragment) owner.fragments.get(3)).viewPager;
                        if (viewPager != null) {
                            viewPager.setCurrentItem(1);
                        }
                    }
                    // The tip is shown even when the pager was not found.
                    ToastUtils.showShortToast(owner.getString(R.string.cant_import_same_name_tip));
                }
            } return;
            case 16:
                ((SearchInputHolder) target).update();
                break;
            case 17: {
                VolumeEditPanel view = (VolumeEditPanel) target;
                if (view.binding != null) {
                    // Same steps as case 10, for a VolumeEditPanel's originX, trackWidth and
                    // volume.
                    view.originX = view.binding.seekBar.getX() + view.binding.seekBar.getPaddingStart();
                    view.trackWidth = view.binding.seekBar.getWidth() - view.binding.seekBar.getPaddingStart() - view.binding.seekBar.getPaddingEnd();
                    view.binding.seekBar.setProgress(view.volume);
                }
            } return;
            case 18: {
                FisheyePretreatActivity owner = (FisheyePretreatActivity) target;
                // The template JSON is read from the format output path under the template's
                // category, "res" and its name and json file name. A null parse result is replaced
                // by an empty TemplateBean.
                if ((owner.templateBean = JsonUtil.fromJson(FileUtil.readText(PathConfig.getInstance()
                        .getFormatOutputPath(owner.templateInfo.getCategory(), "res",
                                owner.templateInfo.getName() + File.separator + owner.templateInfo.getJsonName())),
                        TemplateBean.class)) == null) {
                    owner.templateBean = new TemplateBean();
                }
                // The user input id list becomes the single id "UserInput 1", which also labels
                // the resource and the layer added below.
                String[] inputIds = {"UserInput 1"};
                owner.templateBean.setUserInputIDs(inputIds);
                // Every existing resource gets startFrame as its start frame and the shared end
                // frame.
                for (int i = 0; i < owner.templateBean.getResources().size(); i++) {
                    ClipResBean resBean = owner.templateBean.getResources().get(i);
                    resBean.setStartFrame((int) startFrame);
                    // Every end frame in this task is the duration in seconds times 30, so a
                    // duration of 5 s gives frame 150. startFrame is microsToSeconds(0L), which is
                    // computed once at the top of run().
                    resBean.setEndFrame((int) AppHelper.microsToSeconds(owner.mediaInfo.durationUs * 30L));
                }
                ClipResBean inputRes = new ClipResBean();
                // The new resource is marked as user input, with a display size of 1080 by 1920,
                // and is appended after the existing resources.
                inputRes.setClassName(ResourceType.MNTPDrawableResource);
                inputRes.setLabel("UserInput 1");
                inputRes.setResID("UserInput 1");
                inputRes.setIsUserInput(true);
                int firstFrame = (int) startFrame;
                inputRes.setStartFrame(firstFrame);
                inputRes.setEndFrame((int) AppHelper.microsToSeconds(owner.mediaInfo.durationUs * 30L));
                inputRes.setDisplaySize(new int[]{1080, 1920});
                owner.templateBean.getResources().add(inputRes);
                // Every existing layer gets the same frame range, and its effect list is replaced
                // by one effect of type 1011.
                for (int i = 0; i < owner.templateBean.getLayers().size(); i++) {
                    ClipLayerBean layerBean = owner.templateBean.getLayers().get(i);
                    layerBean.setStartFrame(firstFrame);
                    layerBean.setEndFrame((int) AppHelper.microsToSeconds(owner.mediaInfo.durationUs * 30L));
                    EffectBean layerEffect = new EffectBean();
                    layerEffect.setType(1011);
                    layerBean.setEffects(new ArrayList<>(Arrays.asList(new EffectBean[]{layerEffect})));
                }
                ClipLayerBean inputLayer = new ClipLayerBean();
                inputLayer.setClassName(LayerType.MNTPDrawableLayer);
                inputLayer.setLabel("UserInput 1");
                inputLayer.setResID("UserInput 1");
                inputLayer.setStartFrame(firstFrame);
                inputLayer.setEndFrame((int) AppHelper.microsToSeconds(owner.mediaInfo.durationUs * 30L));
                inputLayer.setEnable3D(false);
                TransformBean transform = new TransformBean();
                // Global and local size are both 1080 by 1920, and anchor and position are both
                // (540, 960, 0), the center of that size.
                transform.setGlobalSize(new int[]{1080, 1920});
                transform.setLocalSize(new int[]{1080, 1920});
                KeyFrameArrayBean anchor = new KeyFrameArrayBean();
                anchor.setValue(new float[]{540.0F, 960.0F, 0.0F});
                transform.setAnchor(new ArrayList<>(Arrays.asList(new KeyFrameArrayBean[]{anchor})));
                KeyFrameArrayBean position = new KeyFrameArrayBean();
                position.setValue(new float[]{540.0F, 960.0F, 0.0F});
                transform.setPosition(new ArrayList<>(Arrays.asList(new KeyFrameArrayBean[]{position})));
                inputLayer.setTransform(transform);
                // The input layer carries one effect of type 1010.
                EffectBean inputEffect = new EffectBean();
                inputEffect.setType(1010);
                inputLayer.setEffects(new ArrayList<>(Arrays.asList(new EffectBean[]{inputEffect})));
                // Inserted at index 0, so the input layer comes before every existing layer.
                owner.templateBean.getLayers().add(0, inputLayer);
                try {
                    // These static fields are set inside the same try block as the write, right
                    // before resolveJson builds the output path.
                    TemplateContext.currentActivity = owner;
                    ResourcePathResolver.category = owner.templateInfo.getCategory();
                    ResourcePathResolver.name = owner.templateInfo.getName();
                    FileUtil.writeText(JsonUtil.toJson(owner.templateBean), ResourcePathResolver.resolveJson(owner.templateInfo.getJsonName()));
                } catch (Exception e) {
                    // A failure finishes the activity, shows a tip, and returns before the
                    // follow-up task is posted.
                    Log.e(owner.TAG, "initTemplateData: TpDir", e);
                    owner.finish();
                    ToastUtils.showShortToast(owner.getString(R.string.something_wrong_tip));
                    return;
                }
                // Runs only after the JSON was written. It posts a TaskRunnable for the activity
                // with the code 28.
                TaskRunner.post(new app.fade.TaskRunnable(owner, 28));
            } return;
            case 19:
                EditServerUploadActivity.UploadCallback uploadCallback = (EditServerUploadActivity.UploadCallback) target;
                // Once the picture is up, the job is committed and its result downloaded.
                ServerFileManager.instance.upload(uploadCallback.activity.uploadData.path, new UploadStepFourCallback(uploadCallback.activity, uploadCallback),
                        () -> uploadCallback.activity.commitUpload(uploadCallback));
                break;
            case 20: {
                SoundWaveView view = (SoundWaveView) target;
                view.invalidate();
            }
            return;
            case 21: {
                BbcBlurTestActivity owner = (BbcBlurTestActivity) target;
                // Same steps as case 13 for this activity, except that a failure is not logged.
                int surfaceWidth = owner.binding.surfaceContainer.getWidth();
                int surfaceHeight = owner.binding.surfaceContainer.getHeight();
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) owner.binding.surfaceView.getLayoutParams();
                Rect marginRect = new Rect();
                try {
                    GeometryUtil.AspectFit.fitRect(marginRect, surfaceWidth, surfaceHeight, owner.mediaMetadata.getDisplayAspectRatio());
                    lp.width = marginRect.width();
                    lp.height = marginRect.height();
                    owner.binding.surfaceView.setLayoutParams(lp);
                } catch (Exception e) {
                    Toast.makeText(owner, surfaceWidth + " " + surfaceHeight + " " + owner.mediaMetadata.getDisplayAspectRatio(), Toast.LENGTH_LONG).show();
                    owner.finish();
                }
            } return;
            case 22:
                ((FormatConversionActivity) target).fileAdapter.notifyDataSetChanged();
                break;
            case 23: {
                VideoConvertCutActivity owner = (VideoConvertCutActivity) target;
                // Returns early when the activity is finishing or destroyed, before any view is
                // read.
                if (owner.isFinishing() || owner.isDestroyed()) {
                    return;
                }
                // sixthPanel is the container here, and seventhDivider is the SurfaceView being
                // resized.
                int surfaceWidth = owner.binding.sixthPanel.getWidth();
                int surfaceHeight = owner.binding.sixthPanel.getHeight();
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) ((SurfaceView) owner.binding.seventhDivider).getLayoutParams();
                Rect marginRect = new Rect();
                try {
                    GeometryUtil.AspectFit.fitRect(marginRect, surfaceWidth, surfaceHeight, owner.videoInfo.getDisplayAspectRatio());
                    lp.width = marginRect.width();
                    lp.height = marginRect.height();
                    ((SurfaceView) owner.binding.seventhDivider).setLayoutParams(lp);
                    marginRect.width();
                    marginRect.height();
                } catch (Exception e) {
                    // When fitting fails, the container size and aspect ratio are shown in a long
                    // toast, the error is logged, and the activity finishes.
                    Toast.makeText(owner, surfaceWidth + " " + surfaceHeight + " " + owner.videoInfo.getDisplayAspectRatio(), Toast.LENGTH_LONG).show();
                    Log.e("OfFrameTestActivity", "initViews: ", e);
                    owner.finish();
                }
            } return;
            case 24: {
                VideoInfoActivity owner = (VideoInfoActivity) target;
                // The metadata is created from mediaPath and stored on the activity before its
                // validity is checked. This lets the invalid path below read filePath from it.
                if (!(owner.mediaMetadata = MediaMetadata.create(MediaType.VIDEO, owner.mediaPath)).isValid()) {
                    owner.setWaitScreen(false);
                    ToastUtils.showShortToast(owner.getString(R.string.video_not_support_tip));
                    Intent intent = new Intent();
                    intent.putExtra("media_path", owner.mediaMetadata.filePath);
                    intent.putExtra("key_is_support_convert", false);
                    // The result reports the path with conversion support set to false, and then the
                    // page closes.
                    owner.setResult(Activity.RESULT_OK, intent);
                    owner.finish();
                } else {
                    // Valid media goes on to an ActionRunnable for the activity with the code 5.
                    TaskRunner.post(new ActionRunnable(owner, 5));
                }
            } return;
            case 25: {
                VideoShareAdapter.StepOneViewHolder owner = (VideoShareAdapter.StepOneViewHolder) target;
                VideoShareAdapter.ShareListener listener = owner.owner.listener;
                // With no listener, the code skips ahead to recycling the thumbnail.
                if (listener != null) {
                    // The listener must be a PreviewItemListener so that its activity can be
                    // checked.
                    PreviewItemListener previewListener = (PreviewItemListener) listener;
                    if (!previewListener.activity.isDestroyed() && !previewListener.activity.isFinishing()) {
                        ((ImageView) owner.binding.separator).setImageBitmap(owner.owner.thumbnail);
                        owner.binding.doneButton.setVisibility(View.GONE);
                        ((ConstraintLayout) owner.binding.sliderContainer).setVisibility(View.GONE);
                        return;
                    }
                }
                // The page is gone (or no listener), so the preview bitmap is released.
                BitmapLoader.recycle(owner.owner.thumbnail);
                // Cleared after recycling, so later code finds no bitmap instead of a recycled
                // one.
                owner.owner.thumbnail = null;
            } return;
            case 26: {
                SoundAdapter owner = (SoundAdapter) target;
                // cancelled is cleared and a fresh latch is made on every start, so an old
                // stop request does not end this run.
                owner.cancelled = false;
                owner.latch = new CountDownLatch(1);
                try {
                    // Posts an ActionRunnable with the code 8 every 200 ms, about five times a
                    // second, until cancelled is set or playing or prepared turns false. The
                    // thread running this task is blocked for that whole time.
                    while (!owner.cancelled && owner.playing && owner.prepared) {
                        TaskRunner.post(new ActionRunnable(owner, 8));
                        Thread.sleep(200L);
                    }
                } catch (Exception ignored) {
                }
                // The latch is counted down even when the loop is left by an exception, so
                // anything waiting on latch is always released.
                owner.latch.countDown();
            }
            return;
            case 27: {
                SoundListAdapter owner = (SoundListAdapter) target;
                // indexOf returns -1 when currentSound is not in the list, or is null and the list
                // has no null, so nothing is refreshed in that case.
                int index = owner.sounds.indexOf(owner.currentSound);
                if (index > -1) {
                    owner.notifyItemChanged(index);
                }
            } return;
            case 28: {
                CMSpeedAdjustActivity owner = (CMSpeedAdjustActivity) target;
                // RESULT_CANCELED is sent with the back key extra set to true.
                owner.setResult(Activity.RESULT_CANCELED, new Intent().putExtra("edit_page_back_key", true));
                // finish() follows setResult so that the cancel result reaches the caller.
                owner.finish();
            } return;
            default: {
                CMMediaLoaderActivity owner = (CMMediaLoaderActivity) target;
                // The title shows the default album name whether or not any albums were loaded.
                owner.binding.titleLabel.setText(AppContextHolder.getDefaultAlbumName());
                if (owner.albumMap != null) {
                    // The media list shown first is the entry stored under the empty-string key.
                    owner.mediaList = owner.albumMap.get("");
                    Set<String> keys = owner.albumMap.keySet();
                    owner.albumKeys.addAll(keys);
                    // The keys are sorted in natural String order before the album view gets them.
                    Collections.sort(owner.albumKeys);
                    ((CMSelectAlbumView) owner.binding.surfaceView).setKeys(owner.albumKeys);
                    ((CMSelectAlbumView) owner.binding.surfaceView).setData(owner.albumMap);

                    CMSelectAlbumView albumView = (CMSelectAlbumView) owner.binding.surfaceView;
                    // More than four albums cap the list at 454 dp. Otherwise it takes keys * 96 +
                    // 22 dp; for example, 3 albums give 310 dp and 4 give 406 dp.
                    if (albumView.albumKeys.size() > 4) {
                        ((RecyclerView) albumView.binding.recyclerView).getLayoutParams().height = SystemUtils.dpToPx(454.0F);
                    } else {
                        ((RecyclerView) albumView.binding.recyclerView).getLayoutParams().height = SystemUtils.dpToPx(albumView.albumKeys.size() * 96 + 22);
                    }
                    albumView.adapter.notifyDataSetChanged();

                    // The media grid is pointed at the same list that was taken from the map, and
                    // then redrawn.
                    owner.adapter.videos = owner.mediaList;
                    owner.adapter.notifyDataSetChanged();
                }
                // The wait screen is hidden even when albumMap is null and nothing was filled in.
                owner.setWaitScreen(false);
            } return;
        }
    }
}
