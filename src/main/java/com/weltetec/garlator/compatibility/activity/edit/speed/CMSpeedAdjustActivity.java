/*
 * Edits the playback speed of a single video clip, with a live preview. onCreate checks that the
 * layout has every required view. It then builds a new speed project from the first media path in
 * the intent, optionally resizes the canvas for the requested aspect type, trims the clip and
 * inserts it at index 0, and wires the speed adjust view to the controller, the clip and its speed
 * parameters. The SpeedEditor preview is built in attachPreview from onStart and released in
 * stopPreview from onStop, and its progress drives the curve view. The activity and the display
 * container receive EventBus events between onCreate and onDestroy. Back presses go through
 * confirmExit.
 */
package com.weltetec.garlator.compatibility.activity.edit.speed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.App;
import com.weltetec.garlator.compatibility.activity.edit.event.CMCanvasChangedEvent;
import com.weltetec.garlator.compatibility.activity.edit.event.clip.CMClipAddedEvent;
import com.weltetec.garlator.compatibility.activity.edit.event.clip.CMClipSpeedChangedEvent;
import com.weltetec.garlator.compatibility.config.solrinix.CmSpeedCurveConfig;
import com.weltetec.garlator.compatibility.entity.CMTimelineItemBase;
import com.weltetec.garlator.compatibility.entity.clip.CMClipBase;
import com.weltetec.garlator.compatibility.entity.clip.CMImageClip;
import com.weltetec.garlator.compatibility.entity.clip.CMVideoClip;
import com.weltetec.garlator.compatibility.entity.project.CMProjectBase;
import com.weltetec.garlator.compatibility.entity.project.CMSpeedProject;
import com.weltetec.garlator.compatibility.entity.speed.CMSpeedParam;
import com.weltetec.garlator.compatibility.view.curve.CMCubicSplineCurveView;
import com.weltetec.garlator.compatibility.view.displayedit.CMDisplayContainer;
import com.weltetec.garlator.view.CompatibleResolutionSelectView;

import app.thumb.KvStore;
import app.thumb.ToastUtils;

import java.util.List;
import java.util.Objects;

import preview.PreviewController;

import app.dialog.SavingDialog;
import app.dialog.QuitConfirmDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.billing.PurchaseTag;

import databinding.ActivityCmSpeedAdjustBinding;

import app.tasks.BaseActivity;

import app.speed2.SpeedContext;
import app.speed2.SpeedTimeline;

import exporter.SpeedEditor;

import app.timeline.ProjectHolder;

import timeline.AdjustableClipTimeline;

import app.speed.update.ClipSpeedUpdater;

import media.MediaType;

import media.MediaMetadata;
import app.timeline2.EventDispatcher;

import app.cut.handlers.ClickDispatcher;

import app.task2.SwitchTask;

import app.dispatch2.EventRouter;

import app.clicks.AppUtils;

import ui.preview.OpticalFlowTipView;

import geometry.GeometryUtil;
import threading.MainHandler;

import geometry.VisibilityArea;
import geometry.SizeF;



public class CMSpeedAdjustActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;
    public boolean touchLocked;
    /**
     * Start and end of the trimmed source range, read from the intent in onCreate and copied onto
     * videoClip as srcStartTime and srcEndTime.
     */
    public long beginTime;
    public long endTime;
    /**
     * The single clip this screen edits; onCreate finishes the activity if it is still null after
     * reading the intent.
     */
    public CMVideoClip videoClip;
    /**
     * Aspect id from the intent's ASPECT_TYPE extra; -1 means the project's canvas size is kept.
     */
    public int aspectType;
    /**
     * Created lazily by getGuideView, so read it through that method rather than directly.
     */
    public OpticalFlowTipView guideView;
    public boolean initialized;
    public CompatibleResolutionSelectView billingView;
    /**
     * Holds the editing timeline shared by the display container, the adjust view and, through its
     * target project, the preview.
     */
    public SpeedContext speedController;
    /**
     * Non-null only between attachPreview and stopPreview; code that seeks checks it first.
     */
    public SpeedEditor previewController;
    /**
     * Last global position reported by the preview. attachPreview seeks back to it, so playback
     * resumes at the same place after onStop and onStart, and a speed change rescales it.
     */
    public long playPosition;
    public long savedTime;
    public ActivityCmSpeedAdjustBinding viewBinding;
    public SavingDialog unusedDialog;
    public QuitConfirmDialog backConfirmDialog;

    /**
     * Receives progress and state changes from the preview renderer; attachPreview registers it
     * and stopPreview removes it before release.
     */
    public final PreviewController.PlaybackListener playListener = new PreviewController.PlaybackListener() {
        @Override
        public final void onProgress(long position) {
            playPosition = position;
            CMSpeedAdjustView adjustView = (CMSpeedAdjustView) viewBinding.speedAdjustView;
            SpeedTimeline timeline = adjustView.curveBinding.speedTimeline;
            CMTimelineItemBase item = adjustView.timelineItem2;
            Objects.requireNonNull(timeline);
            // Playback reports global timeline time, but the curve is drawn over the clip's source
            // range, so the position is first mapped back to source time.
            long srcTime = AppUtils.glbTimeToSrcTime(item, position);
            // Example: srcStartTime 2,000,000, a source duration of 4,000,000 and srcTime
            // 3,000,000 give (3,000,000 - 2,000,000) / 4,000,000 = 0.25. The multiplication by 1.0
            // makes the division floating point.
            CMTimelineItemBase clip = adjustView.timelineItem2;
            // Progress of the source position within the clip, used by the curve view.
            double progress = (srcTime - clip.srcStartTime) * 1.0 / clip.getSrcDuration();
            ((CMCubicSplineCurveView) adjustView.binding.headerView).setCurProgress((float) progress);
        }

        @Override
        public final void onReady() {
            ((CMSpeedAdjustView) viewBinding.speedAdjustView).setPlayStatus(1);
        }

        @Override
        public final void onPaused() {
            ((CMSpeedAdjustView) viewBinding.speedAdjustView).setPlayStatus(3);
        }

        // Paused and finished both set status 3, so the adjust view shows the same state at the
        // end of playback as after a pause.
        @Override
        public final void onFinished() {
            ((CMSpeedAdjustView) viewBinding.speedAdjustView).setPlayStatus(3);
        }

        // The renderer notifies this listener through the handler returned here; stopPreview
        // passes the same MainHandler.handler to release4.
        @Override
        public final Handler getNotifyHandler() {
            return MainHandler.handler;
        }
    };

    /**
     * One shared callback object, handed to the speed adjust view in onCreate and also invoked
     * there for the first-launch guide.
     */
    public final CMSpeedAdjustView.AdjustCallback curveListener = new CurveViewListener();

    public final class CurveViewListener implements CMSpeedAdjustView.AdjustCallback {
        public final CMSpeedAdjustActivity activity = CMSpeedAdjustActivity.this;

        /**
         * Toggles the guide. bringToFront keeps it above the views added earlier; then a visible
         * guide is hidden and a hidden one is shown.
         */
        public final void onGuideClick() {
            getGuideView(CMSpeedAdjustActivity.this).bringToFront();
            OpticalFlowTipView guideView = getGuideView(CMSpeedAdjustActivity.this);
            if (guideView.getVisibility() == View.VISIBLE) {
                guideView.hide();
            } else {
                guideView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Creates the guide on first use, adds it to rootLayout and hides it at once, so the first
     * onGuideClick shows it rather than hiding it.
     */
    public static OpticalFlowTipView getGuideView(CMSpeedAdjustActivity activity) {
        if (activity.guideView == null) {
            activity.guideView = new OpticalFlowTipView(activity);
            activity.viewBinding.rootLayout.addView(activity.guideView);
            activity.guideView.hide();
        }
        return activity.guideView;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // While touchLocked is set, secondary-finger down and up events are consumed here and
        // reach no view, so multi-touch gestures cannot start; the first finger's events still
        // pass through.
        if (touchLocked) {
            int actionMasked = ev.getActionMasked();
            if (actionMasked == MotionEvent.ACTION_POINTER_DOWN || actionMasked == MotionEvent.ACTION_POINTER_UP) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Adds the CompatibleResolutionSelectView to the root on first request only;
     * onReceiveBillingEvent refreshes it only after it exists.
     */
    public final CompatibleResolutionSelectView getBillingView() {
        if (this.billingView == null) {
            this.billingView = new CompatibleResolutionSelectView(this);
            this.viewBinding.getRoot().addView(this.billingView);
        }
        return this.billingView;
    }

    /**
     * Returns early if a preview already exists, so repeated onStart calls never build a second
     * renderer. The listener is added before the seek to playPosition, so any progress that the
     * seek reports reaches the curve view.
     */
    public final void attachPreview() {
        if (previewController != null) {
            return;
        }
        previewController = new SpeedEditor((CMSpeedProject) speedController.target);
        previewController.renderer.addListener(playListener);
        previewController.renderer.seekTo(playPosition);
        CMDisplayContainer container = (CMDisplayContainer) viewBinding.displayContainer;
        if (container != null) {
            container.bind(speedController, previewController);
        }
    }

    /**
     * Asks for confirmation only when some clip's speed was changed, meaning a curve type other
     * than 0 or a standard speed other than 1. Example: one clip with curveType 0 and stdSpeed 2
     * opens the dialog; with stdSpeed 1 the preview is stopped and SwitchTask(this, 28) is passed
     * on to run.
     */
    public final void confirmExit() {
        boolean exist = false;
        List<CMClipBase> clips = ((CMSpeedProject) speedController.speedTimeline.project).clips;
        for (CMClipBase clip : clips) {
            CMSpeedParam speedParam = clip.speedParam;
            if (speedParam.curveType != 0 || speedParam.stdSpeed != 1) {
                exist = true;
                break;
            }
        }
        if (exist) {
            // The dialog is created once and reused, while its listener is reassigned on every
            // call.
            if (backConfirmDialog == null) {
                backConfirmDialog = new QuitConfirmDialog(this);
            }
            backConfirmDialog.listener = new EventRouter(this, 23);
            backConfirmDialog.show();
        } else {
            stopPreview(new SwitchTask(this, 28));
        }
    }

    /**
     * With a preview, the runnable is handed to release4 together with the main handler instead of
     * running here. The field is nulled so a later attachPreview can build a fresh preview, and
     * the display container is rebound with no preview. Without a preview, the runnable runs at
     * once; null is allowed, as onStop passes it.
     */
    public final void stopPreview(Runnable runnable) {
        if (this.previewController != null) {
            ((CMSpeedAdjustView) this.viewBinding.speedAdjustView).setPlayStatus(3);
            this.previewController.renderer.removeListener(playListener);
            this.previewController.renderer.release4(MainHandler.handler, runnable);
            this.previewController = null;
            ((CMDisplayContainer) this.viewBinding.displayContainer).bind(this.speedController, null);
            return;
        }
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Sizes the canvas to an area of 1.5 times the squared screen width, at the timeline's aspect
     * ratio. Example: a screen 1080 pixels wide gives 1080 × 1080 × 1.5 = 1,749,600 square pixels.
     */
    public final void fitCanvas() {
        if (speedController == null) {
            return;
        }
        float targetRatio = speedController.speedTimeline.getAspectRatio();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float pw = displayMetrics.widthPixels;
        float area = pw * pw * 1.5f;
        SizeF dstSize = GeometryUtil.sizeForArea(area, targetRatio);
        speedController.speedTimeline.setCanvasRatio(dstSize.width, dstSize.height);
    }

    /**
     * Each required view is looked up in turn, and missingId tracks the one being checked. If any
     * lookup fails, control falls through to the exception at the end, which names that view.
     * After binding, the method builds the project from the intent's media and wires the views;
     * with no usable media the activity finishes.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen stays awake while editing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.activity_cm_speed_adjust, null, false);
        int missingId = R.id.btn_back;
        ImageView btnBack = (ImageView) AppUtils.findChildViewById(view, R.id.btn_back);
        if (btnBack != null) {
            missingId = R.id.btn_export;
            ImageView btnExport = (ImageView) AppUtils.findChildViewById(view, R.id.btn_export);
            if (btnExport != null) {
                missingId = R.id.debugInfoTV;
                TextView debugInfoTV = (TextView) AppUtils.findChildViewById(view, R.id.debugInfoTV);
                if (debugInfoTV != null) {
                    missingId = R.id.displayContainer;
                    CMDisplayContainer displayContainer = (CMDisplayContainer) AppUtils.findChildViewById(view, R.id.displayContainer);
                    if (displayContainer != null) {
                        RelativeLayout rootLayout = (RelativeLayout) view;
                        missingId = R.id.topColumnRL;
                        RelativeLayout topColumnRL = (RelativeLayout) AppUtils.findChildViewById(view, R.id.topColumnRL);
                        if (topColumnRL != null) {
                            missingId = R.id.tvTitle;
                            TextView tvTitle = (TextView) AppUtils.findChildViewById(view, R.id.tvTitle);
                            if (tvTitle != null) {
                                missingId = R.id.vSpeedAdjust;
                                CMSpeedAdjustView speedAdjustView = (CMSpeedAdjustView) AppUtils.findChildViewById(view, R.id.vSpeedAdjust);
                                if (speedAdjustView != null) {
                                    this.viewBinding = new ActivityCmSpeedAdjustBinding(rootLayout, btnBack, btnExport, debugInfoTV,
                                            displayContainer, rootLayout, topColumnRL, tvTitle, speedAdjustView);
                                    setContentView(this.viewBinding.getRoot());
                                    // Guarded because greenrobot EventBus throws when the same
                                    // subscriber is registered twice.
                                    if (!App.eventBusDef().isRegistered(this)) {
                                        App.eventBusDef().register(this);
                                    }

                                    // Starts from a new project wrapped by SpeedContext, whose
                                    // speedTimeline and curve members are used below.
                                    CMSpeedProject tempProject = new CMSpeedProject();
                                    this.speedController = new SpeedContext(tempProject);

                                    Intent intent = getIntent();
                                    // Only the first path is used. A missing or empty array, or
                                    // media that fails isValid, leaves videoClip null, and the
                                    // activity finishes further down.
                                    String[] paths = intent.getStringArrayExtra("media_path");
                                    if (paths != null && paths.length != 0) {
                                        MediaType videoType = MediaType.VIDEO;
                                        MediaMetadata mediaItem = MediaMetadata.create(videoType, paths[0]);
                                        if (!mediaItem.isValid()) {
                                            ToastUtils.showShortToast(getString(R.string.tip_file_not_supported));
                                        } else {
                                            // -1 means no aspect change. Aspect 0 replaces the
                                            // ClipSpeedUpdater ratio with the media's own display
                                            // aspect ratio.
                                            this.aspectType = intent.getIntExtra("ASPECT_TYPE", -1);
                                            if (this.aspectType != -1) {
                                                float targetRatio = ClipSpeedUpdater.getAspectRatio(aspectType);
                                                if (aspectType == 0) {
                                                    targetRatio = (float) mediaItem.getDisplayAspectRatio();
                                                }
                                                ProjectHolder timeline = speedController.speedTimeline;
                                                CMProjectBase project = (CMProjectBase) timeline.project;
                                                project.canvasAspectId = aspectType;
                                                float prw = project.prw;
                                                float prh = project.prh;
                                                // Keep the canvas area while switching to the new aspect ratio.
                                                SizeF newSize = GeometryUtil.sizeForArea(prw * prh, targetRatio);
                                                float newW = newSize.width;
                                                float newH = newSize.height;
                                                // Nothing changes when the new size matches the old
                                                // one within floatCmp's tolerance. Otherwise the
                                                // size must be positive, the clips' visible areas
                                                // are scaled from the old canvas to the new one, and
                                                // CMCanvasChangedEvent is posted.
                                                if (!GeometryUtil.floatCmp.equal(prw, newW) || !GeometryUtil.floatCmp.equal(prh, newH)) {
                                                    if (newW <= 0.0f || newH <= 0.0f) {
                                                        throw new IllegalArgumentException("newW->" + newW + " newH->" + newH);
                                                    }
                                                    CMProjectBase resized = (CMProjectBase) timeline.project;
                                                    resized.prw = newW;
                                                    resized.prh = newH;
                                                    AppUtils.scaleVisibleAreas(((CMSpeedProject) resized).clips, prw, prh, newW, newH);
                                                    App.eventBusDef().post(new CMCanvasChangedEvent((CMProjectBase) timeline.project));
                                                }
                                            }

                                            // The begin defaults to 0. The end defaults to the
                                            // media duration, and an explicit 0 is also treated as
                                            // the full length.
                                            beginTime = intent.getLongExtra("cut_activity_begin_time", 0);
                                            endTime = intent.getLongExtra("cut_activity_end_time", mediaItem.durationUs);
                                            if (endTime == 0) {
                                                endTime = mediaItem.durationUs;
                                            }

                                            ProjectHolder clipHolder = speedController.curve;
                                            Objects.requireNonNull(clipHolder);
                                            MediaType mediaType = mediaItem.mediaType;
                                            CMClipBase clipBase;
                                            // Still images get a fixed duration of 5,000,000, and
                                            // any media type other than static image or video
                                            // throws.
                                            if (mediaType == MediaType.STATIC_IMAGE) {
                                                clipBase = new CMImageClip(clipHolder.allocItemId(), 0L, mediaItem, 5000000L);
                                            } else {
                                                if (mediaType != videoType) {
                                                    throw new RuntimeException();
                                                }
                                                clipBase = new CMVideoClip(clipHolder.allocItemId(), 0L, mediaItem);
                                            }
                                            VisibilityArea area = clipBase.getVisibilityParams().area;
                                            CMProjectBase clipProject = (CMProjectBase) clipHolder.project;
                                            float canvasW = clipProject.prw;
                                            float canvasH = clipProject.prh;
                                            double aspect = mediaItem.getDisplayAspectRatio();
                                            // fitCenter runs only with a positive canvas and a
                                            // positive, non-NaN aspect; otherwise the area stays
                                            // as the clip created it.
                                            if (!(canvasW <= 0.0f) && !(canvasH <= 0.0f) && !Double.isNaN(aspect) && !(aspect <= 0.0)) {
                                                area.fitCenter(canvasW, canvasH, aspect);
                                            }

                                            videoClip = (CMVideoClip) clipBase;
                                            videoClip.srcStartTime = beginTime;
                                            videoClip.srcEndTime = endTime;

                                            AdjustableClipTimeline clipTimeline = speedController.curve;
                                            List<CMClipBase> clips = ((CMProjectBase) clipTimeline.project).clips;
                                            int size = clips.size();
                                            if (size < 0) {
                                                throw new RuntimeException("insertPos->0 origNClips->" + size);
                                            }
                                            // The clip goes in at index 0 and into the id map.
                                            // Begin times are then recomputed from index 0,
                                            // CMClipAddedEvent is posted, and ClipSpeedUpdater
                                            // updates clip times from index 0.
                                            clips.add(0, videoClip);
                                            clipTimeline.clips.put(videoClip.id, videoClip);
                                            clipTimeline.updateBeginTimes(clips, 0);
                                            App.eventBusDef().post(new CMClipAddedEvent(videoClip, 0));
                                            ClipSpeedUpdater.update(clips, 0, EventDispatcher.CM_CLIP_TIME);
                                            // previewController is set only in attachPreview,
                                            // which runs from onStart after onCreate, so this seek
                                            // does not happen here.
                                            if (previewController != null) {
                                                previewController.seekTo(videoClip.glbBeginTime);
                                            }
                                        }
                                    }

                                    if (videoClip == null) {
                                        finish();
                                        return;
                                    }
                                    // Runs after the clip is added. The display container is bound
                                    // while previewController is still null, and attachPreview
                                    // binds it again with the preview.
                                    fitCanvas();
                                    ((CMDisplayContainer) viewBinding.displayContainer).bringToFront();
                                    ((CMDisplayContainer) viewBinding.displayContainer).bind(speedController, previewController);
                                    ((CMDisplayContainer) viewBinding.displayContainer).setPermitTouch(true);

                                    if (!App.eventBusDef().isRegistered((CMDisplayContainer) viewBinding.displayContainer)) {
                                        App.eventBusDef().register((CMDisplayContainer) viewBinding.displayContainer);
                                    }

                                    ((CMSpeedAdjustView) viewBinding.speedAdjustView).setCb(curveListener);
                                    CMSpeedAdjustView adjustView = (CMSpeedAdjustView) viewBinding.speedAdjustView;
                                    Objects.requireNonNull(adjustView);
                                    // Show the guide automatically the first time the screen is opened.
                                    if (KvStore.getInstance().getBoolean("SPEED_FIRST_ENTER")) {
                                        // This callback is curveListener, set just above, so on
                                        // first launch onGuideClick creates and shows the guide;
                                        // the flag is then cleared.
                                        CMSpeedAdjustView.AdjustCallback cb = adjustView.callback;
                                        if (cb != null) {
                                            cb.onGuideClick();
                                        }
                                        KvStore.getInstance().putBoolean("SPEED_FIRST_ENTER", false);
                                    }

                                    // The adjust view needs the controller, the clip and its speed
                                    // parameters before its curve and seek bar can be filled.
                                    adjustView.curveBinding = speedController;
                                    adjustView.timelineItem2 = videoClip;
                                    adjustView.speedParam = videoClip.getSpeedParam();
                                    List<CmSpeedCurveConfig> configs = CmSpeedCurveConfig.getConfigs();
                                    // Fills curveNodeMap with preset nodes for every preset index
                                    // except the clip's current curve type, so that curve's own
                                    // nodes are not overwritten. Example: with four presets and
                                    // curveType 2, entries 0, 1 and 3 are written.
                                    for (int i = 0; i < configs.size(); i++) {
                                        CMSpeedParam speedParam = adjustView.speedParam;
                                        if (i != speedParam.curveType) {
                                            speedParam.curveNodeMap.put(i, configs.get(i).nodes);
                                        }
                                    }
                                    ((CMSpeedSeekBar) adjustView.binding.footerView).setData((float) adjustView.speedParam.stdSpeed);
                                    adjustView.updateViews();
                                    adjustView.updateDurationText();

                                    this.viewBinding.debugInfoTV.setVisibility(View.GONE);
                                    // Back, export and the root layout share one
                                    // ClickDispatcher(this, 1).
                                    ClickDispatcher clickListener = new ClickDispatcher(this, 1);
                                    this.viewBinding.btnBack.setOnClickListener(clickListener);
                                    this.viewBinding.btnExport.setOnClickListener(clickListener);
                                    this.viewBinding.rootLayout.setOnClickListener(clickListener);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required view lookup failed; missingId still holds that view's id.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        // Unregisters the display container and then the activity, matching the two registrations
        // in onCreate.
        if ((CMDisplayContainer) viewBinding.displayContainer != null) {
            App.eventBusDef().unregister((CMDisplayContainer) viewBinding.displayContainer);
        }
        App.eventBusDef().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBillingEvent(PurchaseTag event) {
        // Only kind 1 events refresh the view, and only once getBillingView has created it.
        if (event.kind == 1 && billingView != null) {
            billingView.refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveClipSpeedChangedEvent(CMClipSpeedChangedEvent event) {
        // Example: playPosition 2,000,000 with oldDur 4,000,000 and a new timeline duration of
        // 8,000,000 becomes 2,000,000 / 4,000,000 × 8,000,000 = 4,000,000. Without a preview,
        // playPosition is left unscaled.
        if (previewController != null) {
            // Rescale the play position to the clip's new duration.
            playPosition = (long) (1.0f * playPosition / event.oldDur * speedController.speedTimeline.getDuration());
            previewController.seekTo(playPosition);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The preview exists only between onStart and onStop, and it is not attached while
        // initialized is set.
        if (!initialized) {
            attachPreview();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Releases the preview with nothing to run afterwards; playPosition is kept so the next
        // onStart resumes there.
        stopPreview(null);
    }

    @Override
    public final void onBackPressed() {
        // Back goes through confirmExit instead of the default finish.
        confirmExit();
    }
}
