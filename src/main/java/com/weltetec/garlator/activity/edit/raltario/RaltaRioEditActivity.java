/*
 * Runs the screen where highlight effects are placed on one imported video clip, with a live
 * preview and an audio panel. onCreate binds the layout views and builds a project from the
 * intent's media path and trim range. It then builds the timeline view tree by hand and wires its
 * callbacks. onStart creates the preview player, and onStop or stopPlayback releases it. Adding or
 * deleting an effect edits the manager's hlEffects list and id map, recomputes clip global times
 * and posts EventBus events; the @Subscribe handlers here turn these into timeline redraws, player
 * seeks and duration-text updates.
 */
package com.weltetec.garlator.activity.edit.raltario;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.tasks.BaseActivity;
import app.tasks.ClickDispatcher;

import app.billing.PurchaseTag;

import app.callbacks.ActionCallback;
import app.callbacks.CallbackRouter;

import app.timeline2.EventDispatcher;
import clip.ClipManager;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.highlighteffect.config.HighLightBin;
import com.weltetec.highlighteffect.config.HighLightConfig;
import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.edit.event.UserTouchTimelineViewEvent;
import com.weltetec.garlator.activity.edit.event.clip.AudioResetEvent;
import com.weltetec.garlator.activity.edit.event.clip.ClipAddedEvent;
import com.weltetec.garlator.activity.edit.event.clip.ClipBatchAddedEvent;
import com.weltetec.garlator.activity.edit.event.clip.ClipChangeByRaltaRioEvent;
import com.weltetec.garlator.activity.edit.event.clip.ClipGlbTimeChangedEvent;
import com.weltetec.garlator.activity.edit.event.raltario.RaltaRioAddedEvent;
import com.weltetec.garlator.activity.edit.event.raltario.RaltaRioBatchUpdateEvent;
import com.weltetec.garlator.activity.edit.event.raltario.RaltaRioChangeStartTimeEvent;
import com.weltetec.garlator.activity.edit.event.raltario.RaltaRioDeletedEvent;
import com.weltetec.garlator.activity.edit.view.AudioAddMusicView;
import com.weltetec.garlator.activity.edit.view.AudioOptionView;
import com.weltetec.garlator.config.HighLightInfo;
import com.weltetec.garlator.entity.TimelineItemBase;
import com.weltetec.garlator.entity.attachment.Audio;
import com.weltetec.garlator.entity.attachment.LocalMusic;
import com.weltetec.garlator.entity.attachment.Music;
import com.weltetec.garlator.entity.attachment.Sound;
import com.weltetec.garlator.entity.clip.ClipBase;
import com.weltetec.garlator.entity.raltaRio.HECacheVideoClip;
import com.weltetec.garlator.entity.raltaRio.RaltaRio;
import com.weltetec.garlator.entity.project.RaltaRioProject;
import com.weltetec.garlator.view.CompatibleResolutionSelectView;
import com.weltetec.garlator.view.PlayIconView;
import com.weltetec.garlator.view.SelectHighlightTemplateView;
import com.weltetec.garlator.view.SelectHighlightView;
import com.weltetec.garlator.view.displayedit.DisplayContainer;
import com.weltetec.garlator.view.timelineview.ClipEdgeView;
import com.weltetec.garlator.view.timelineview.TimeLineView;
import com.weltetec.garlator.view.timelineview.TimelineScrollView;
import com.prilaren.audio.AudioInfo;
import com.prilaren.audio.SoundInfo;

import app.common.CommonUtils;

import app.binding.EditLayoutBinding;

import app.dialog.QuitConfirmDialog;
import app.dialog.RewardAdConnectFailDialog;
import app.dialog.SavingDialog;
import app.dialog.TicketSuccessDialog;
import app.dialog.VideoCacheDialog;

import app.timeline2.RaltaRioController;
import app.timeline2.RaltaRioManager;
import app.timeline2.HlSpeedTimeMap;

import files.FileUtil;

import geometry.SizeF;

import app.helper.AppHelper;

import app.raltario.AudioOptionCallback;
import app.raltario.ClipValueSupplier;
import app.raltario.HighLightLoadTask;
import app.raltario.RaltaRioValueSupplier;
import app.raltario.PlayClickListener;

import ui.raltario.CoincideView;
import ui.raltario.HlColors;
import ui.raltario.HlPointLineView;
import ui.raltario.SelectedTagView;
import ui.raltario.StartView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.clicks.AppUtils;

import app.ui.LoadingView;

import app.promo.ResourceTicketManager;
import app.promo.StoragePathManager;

import media.MediaMetadata;
import media.MediaType;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import preview2.PreviewController;

import playback.engine.PlayerBase;

import app.tasks2.RaltaRioPreviewPlayer;

import app.chain.TaskChain;

import gammamath.AppContext;
import gammamath.Strings;

import app.task2.SwitchTask;

import app.thumb2.ThumbManager;

import app.timeline3.EditCallback;
import app.timeline3.ViewRecycler;
import app.timeline3.RulerView;
import app.timeline3.TimeLineClickListener;
import app.timeline3.TimelineMetrics;

import app.thumb.ToastUtils;

import app.enhance.EnhanceTouchListener;

import geometry.GeometryUtil;
import threading.MainHandler;

import app.speed.update.ClipSpeedUpdater;
import app.speed.update.DisplayUtils;
import app.speed.update.ThreadUtils;

/**
 * State lives in public fields that the nested listeners and the helper objects built with this
 * activity share. editor is assigned in onCreate and is read without null checks by most methods,
 * while playbackController exists only between initPlaybackController and stopPlayback.
 */
public class RaltaRioEditActivity extends BaseActivity {
    /**
     * onActivityResult compares against this request code; results with any other code only reach
     * super.
     */
    public static final int REQUEST_CODE_AUDIO = 4001;

    /**
     * Created lazily by getOrCreateTemplateView and placed hidden in timelineBottom; onStart and
     * onStop both call that getter, so the view exists after the first onStart.
     */
    public SelectHighlightView templateView;

    /**
     * Built in onCreate around a fresh RaltaRioProject; its speedEditor owns project2 (clips and
     * hlEffects), and its clipEditor creates, inserts and finds clips.
     */
    public RaltaRioController editor;

    /**
     * Null until initPlaybackController runs and null again after stopPlayback, so callers guard
     * it before seeking or pausing.
     */
    public RaltaRioPreviewPlayer playbackController;

    /**
     * Read from the ASPECT_TYPE extra, with -1 when absent; onCreate treats -1 as "leave the
     * canvas aspect alone" and 0 as "use the video's display aspect ratio".
     */
    public int aspectType;

    public EditLayoutBinding viewBinding;

    /**
     * Source trim range of the imported clip, in the same units as MediaMetadata.durationUs;
     * copied into the clip's srcStartTime and srcEndTime.
     */
    public long beginTime;
    public long endTime;
    /**
     * Aspect of the source video; addHighLightInfo uses it when non-zero and otherwise falls back
     * to the project's aspect ratio.
     */
    public float sourceRate;

    /**
     * When true, onStart skips creating the preview player.
     */
    public boolean initialized;

    public long lastClickTime;

    /**
     * Overlay views and dialogs are created on demand. A visible overlayHintView makes
     * onBackPressed ignore the back key, and dismissDialogs closes hintFragment, loadingDialog and
     * progressDialog.
     */
    public LoadingView overlayHintView;
    public VideoCacheDialog hintFragment;
    public CompatibleResolutionSelectView tipView;
    public SavingDialog speedPanel;
    public QuitConfirmDialog exitDialog;
    public TicketSuccessDialog loadingDialog;
    public RewardAdConnectFailDialog progressDialog;

    /**
     * Bridges the preview engine to the UI: progress moves the timeline playhead, and pause,
     * resume and end map to play-icon statuses. It is registered in initPlaybackController and
     * removed in stopPlayback.
     */
    public final PreviewController.PlaybackListener playbackCallback = new PreviewController.PlaybackListener() {
        @Override
        public final void onProgress(long time) {
            ((TimeLineView) viewBinding.timeLineView).setCurrentTimeForPlaying(time);
        }

        @Override
        public final void onPaused() {
            // Pausing sets status 1, while resuming, ending and the initial state set in onCreate
            // all use status 3.
            setPlayStatus(1);
        }

        @Override
        public final void onResumed() {
            setPlayStatus(3);
        }

        @Override
        public final void onEnded() {
            // stopPlayback also calls this directly, so the icon is reset before the engine is
            // released.
            setPlayStatus(3);
        }

        @Override
        public final Handler getNotifyHandler() {
            // Supplies MainHandler.handler as the handler tied to these notifications.
            return MainHandler.handler;
        }
    };

    /**
     * Given to the timeline through setCallback in onCreate, so timeline seeks and touches reach
     * the player.
     */
    public final EditCallback timelineCallback = new RaltaRioEditCallback();

    /**
     * Forwards timeline seeks to the player. Touches are turned into a UserTouchTimelineViewEvent,
     * which this activity's subscriber handles by pausing the engine.
     */
    public final class RaltaRioEditCallback implements EditCallback {
        public final RaltaRioEditActivity activity = RaltaRioEditActivity.this;

        @Override
        public final void onSeek(long time) {
            // Between stopPlayback and the next onStart there is no player, so seeks made then are
            // dropped and initPlaybackController later seeks to the timeline's current time
            // instead.
            PlayerBase ppc = RaltaRioEditActivity.this.playbackController;
            if (ppc != null) {
                ppc.seekTo(time);
            }
        }

        @Override
        public final void onUserTouch(boolean isDown) {
            // The event carries the press state and the playhead time; the handler here pauses on
            // every such event, whether isDown is true or false.
            App.eventBusDef().post(new UserTouchTimelineViewEvent(isDown, ((TimeLineView) viewBinding.timeLineView).getCurrentTime()));
        }
    }

    public Object placeholder = new PlaceholderHolder();

    public final class PlaceholderHolder {
        public final RaltaRioEditActivity outer = RaltaRioEditActivity.this;
    }

    /**
     * Handed to RaltaRioEditView through setCb in onCreate, so deletions requested in the effect
     * editor run deleteRaltaRio below.
     */
    public final RaltaRioEditView.EditListener raltaRioEditCallback = new TimelineListener();

    public final class TimelineListener implements RaltaRioEditView.EditListener {
        public final RaltaRioEditActivity activity = RaltaRioEditActivity.this;

        /**
         * Removes one effect by id and then repeats the same follow-up sequence as addRaltaRio:
         * recompute clip global times, refresh effects, post ClipChangeByRaltaRioEvent and run the
         * speed updater. It finally clears the timeline selection.
         */
        public final void deleteRaltaRio(int attId) {
            RaltaRioManager manager = editor.speedEditor;
            List<RaltaRio> hlEffects = manager.project2.hlEffects;
            RaltaRio effect = manager.getEffect(attId);
            // An unknown id is treated as a programming error and throws instead of being ignored.
            if (effect == null) {
                throw new RuntimeException(Strings.concat("deleteRaltaRio: attId->", attId, " not found."));
            }
            // The effect is removed from both the ordered list and the id map, so getEffect and
            // the list stay in agreement.
            hlEffects.remove(effect);
            manager.effectsById.remove(attId);
            App.eventBusDef().post(new RaltaRioDeletedEvent(effect));
            // Any cached video clip made for this effect is deleted with it.
            TimelineItemBase cacheClip = manager.findCacheClipByEffectId(attId);
            if (cacheClip != null) {
                manager.deleteCacheClip(cacheClip.id);
            }
            // The clip the effect was locked to is located by id. Its index drives updateGlbTime
            // and ClipSpeedUpdater, so timing is recomputed from that clip onward.
            ClipManager clipManager = ((RaltaRioController) manager.context).clipEditor;
            int clipIndex = clipManager.indexOfClip(effect.lockingTargetClipId);
            clipManager.updateGlbTime(manager.project2.clips, clipIndex);
            // Global times are refreshed before refreshEffects and before
            // ClipChangeByRaltaRioEvent. The handler for that event redraws clips, re-seeks the
            // player and updates the duration text, so all of these see the new times.
            manager.refreshEffects();
            App.eventBusDef().post(new ClipChangeByRaltaRioEvent());
            ClipSpeedUpdater.update(manager.project2.clips, clipIndex, EventDispatcher.CLIP_TIME);
            // After deletion nothing is selected: the play icon is shown again, selectedHlView is
            // cleared and the effect controls are rebuilt.
            setPlayIconVisible(true);
            TimeLineView timeLineView = ((TimeLineView) viewBinding.timeLineView);
            timeLineView.selectedHlView = null;
            timeLineView.updateRaltaRioControls();
            // Reports an analytics event for the deletion.
            AppUtils.reportEvent("cn_core data", "高光特效_删除");
        }
    }

    /**
     * Guards dismissDialogs so its body runs at most once. Both onStop, when the activity is
     * finishing, and onDestroy call it.
     */
    public boolean finishing = false;

    /**
     * Shows both btnSpeedRight and ivOpenEditVideo when show is true, and hides both with GONE
     * otherwise.
     */
    public static void setPlayIconState(RaltaRioEditActivity activity, boolean show) {
        activity.viewBinding.btnSpeedRight.setVisibility(show ?  View.VISIBLE :  View.GONE);
        activity.viewBinding.ivOpenEditVideo.setVisibility(!show ?  View.GONE :  View.VISIBLE);
    }

    /**
     * Records a ticket for the template id and an item acquisition through ResourceTicketManager,
     * then reports an analytics event.
     */
    public static void unlockTemplateByAd(RaltaRioEditActivity activity, long id) {
        ResourceTicketManager.getInstance().acquireTicket(1, id, false);
        ResourceTicketManager.getInstance().recordItemAcquire();
        // 打点 资源券_激励广告_解锁模板
        AppUtils.reportEvent("cn_core data", "资源券_激励广告_解锁模板");
    }

    /**
     * Only the first call does any work, because finishing is set before any dialog is touched.
     */
    public final void dismissDialogs() {
        if (finishing) {
            return;
        }

        finishing = true;

        // hintFragment is dismissed only while visible. Its callback and the field are then
        // cleared, so a later call sees null.
        if (hintFragment != null && hintFragment.isVisible()) {
            hintFragment.dismiss();
            hintFragment.callback = null;
            hintFragment = null;
        }

        // loadingDialog and progressDialog are dismissed whenever they exist, visible or not.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The null check makes repeated calls return the same view, so it is added to the root layout
     * only once.
     */
    public final CompatibleResolutionSelectView getOrCreateTipView() {
        if (tipView == null) {
            tipView = new CompatibleResolutionSelectView(RaltaRioEditActivity.this);
            viewBinding.getRoot().addView(tipView);
        }
        return tipView;
    }

    /**
     * Same lazy pattern as the tip view. onBackPressed reads this view's visibility to decide
     * whether back is ignored.
     */
    public final LoadingView getOrCreateOverlayHintView() {
        if (overlayHintView == null) {
            overlayHintView = new LoadingView(this);
            viewBinding.getRoot().addView(overlayHintView);
        }
        return overlayHintView;
    }

    /**
     * Lazily adds the highlight template picker to timelineBottom, starting hidden.
     */
    public final SelectHighlightView getOrCreateTemplateView() {
        if (templateView == null) {
            templateView = new SelectHighlightView(this);
            ((RelativeLayout) viewBinding.timelineBottom).addView(templateView);
            templateView.setVisibility(View.GONE);
        }
        return templateView;
    }

    /**
     * Does nothing while a player exists. Otherwise it builds a player on project2, registers
     * playbackCallback, seeks to the timeline's current time so the preview matches the playhead,
     * and binds the display container to the new player.
     */
    public final void initPlaybackController() {
        if (playbackController != null) {
            return;
        }

        playbackController = new RaltaRioPreviewPlayer(editor.speedEditor.project2);
        playbackController.engine.addListener(playbackCallback);
        playbackController.engine.seekTo(((TimeLineView) viewBinding.timeLineView).getCurrentTime());
        DisplayContainer displayContainer = ((DisplayContainer) viewBinding.displayContainer);
        if (displayContainer != null) {
            displayContainer.bindEditor(editor, playbackController);
        }
    }

    /**
     * Attaches the audio to the project and announces it with AudioResetEvent. If the audio panel
     * is open, its add-music view reloads the new audio at once.
     */
    public final void applyAudio(Audio audio) {
        editor.speedEditor.attachAudio(audio);
        editor.speedEditor.setAudioOption(3, false);
        App.eventBusDef().post(new AudioResetEvent(audio));
        if (((AudioOptionView) viewBinding.audioOptionView).isShowing()) {
            AudioAddMusicView musicView = ((AudioOptionView) viewBinding.audioOptionView).addMusicView;
            if (musicView != null) {
                musicView.audio = audio;
                musicView.loadAudio(audio, null, true);
            }
        }
    }

    /**
     * With at least one effect, asks for confirmation through a QuitConfirmDialog that is reused
     * across calls. With none, stops playback and passes a SwitchTask as the callback, which runs
     * after release or immediately when there is no player.
     */
    public final void showExitOrAudioPanel() {
        if (!editor.speedEditor.project2.hlEffects.isEmpty()) {
            if (exitDialog == null) {
                exitDialog = new QuitConfirmDialog(this);
            }

            QuitConfirmDialog dialog = exitDialog;
            dialog.listener = new CallbackRouter(this, 7);
            dialog.show();
        } else {
            stopPlayback(new SwitchTask(this, 6));
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only audio picks are handled here. A result that yields no AudioInfo returns early,
        // before the analytics event.
        if (requestCode == REQUEST_CODE_AUDIO) {
            AudioInfo audio = CommonUtils.createAudioInfo(data);
            if (audio == null) {
                return;
            }
            int audioType = audio.audioType;
            SoundInfo soundInfo = audio.soundInfo;
            // Type 11 picks from the catalog: owner.from 1 builds a Music and 2 builds a Sound
            // from soundInfo.id, and any other value adds nothing. Types 12 and 13 wrap the local
            // file path. Other types add nothing.
            switch (audioType) {
                case 11:
                    if (soundInfo != null) {
                        int from = soundInfo.owner.from;
                        if (from == 1) {
                            Music music = editor.speedEditor.createMusic(soundInfo.id);
                            editor.speedEditor.setAudioOption(3, false);
                            applyAudio(music);
                        } else if (from == 2) {
                            Sound sound = editor.speedEditor.createSound(soundInfo.id);
                            editor.speedEditor.setAudioOption(3, false);
                            applyAudio(sound);
                        }
                    }
                    break;
                case 12:
                case 13:
                    if (soundInfo != null) {
                        String path = soundInfo.localPath;
                        RaltaRioManager manager = editor.speedEditor;
                        // The local file path is used as both path arguments, and the LocalMusic
                        // gets a freshly allocated item id.
                        MediaMetadata metadata = new MediaMetadata(MediaType.AUDIO, path, path, 0);
                        LocalMusic localMusic = new LocalMusic(manager.allocItemId(), 0L, metadata);
                        editor.speedEditor.setAudioOption(3, false);
                        applyAudio(localMusic);
                    }
                    break;
                default:
                    break;
            }
            // Reported for every non-null AudioInfo, including types that added no audio.
            AppUtils.reportEvent("cn_core data", "音乐_添加新音乐");
        }
    }

    @Override
    public final void onBackPressed() {
        // Back first confirms an open audio panel. While the loading overlay is visible, back is
        // ignored; otherwise the exit flow in showExitOrAudioPanel starts.
        if (((AudioOptionView) viewBinding.audioOptionView).isShowing()) {
            ((AudioOptionView) viewBinding.audioOptionView).confirm();
        } else if (!(overlayHintView != null && overlayHintView.getVisibility() == View.VISIBLE)) {
            showExitOrAudioPanel();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 保持屏幕常亮
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );

        // 逐个查找必需的子 View，缺失时抛出带资源名的异常
        View view = getLayoutInflater().inflate(R.layout.activity_raltario_edit, null, false);
        // missingId always holds the id about to be checked, so when a lookup fails the exception
        // below names that resource. For example, if btn_export is absent, missingId is still
        // R.id.btn_export when the chain stops.
        int missingId = R.id.audioOptionBtn;
        ImageView audioOptionBtn = (ImageView) CommonUtils.findChildViewById(view, R.id.audioOptionBtn);
        if (audioOptionBtn != null) {
            missingId = R.id.audioOptionView;
            AudioOptionView audioOptionView = (AudioOptionView) CommonUtils.findChildViewById(view, R.id.audioOptionView);
            if (audioOptionView != null) {
                missingId = R.id.btn_back;
                ImageView btnBack = (ImageView) CommonUtils.findChildViewById(view, R.id.btn_back);
                if (btnBack != null) {
                    missingId = R.id.btn_export;
                    ImageView btnExport = (ImageView) CommonUtils.findChildViewById(view, R.id.btn_export);
                    if (btnExport != null) {
                        missingId = R.id.debugInfoTV;
                        TextView debugInfoTV = (TextView) CommonUtils.findChildViewById(view, R.id.debugInfoTV);
                        if (debugInfoTV != null) {
                            missingId = R.id.displayContainer;
                            DisplayContainer displayContainer = (DisplayContainer) CommonUtils.findChildViewById(view, R.id.displayContainer);
                            if (displayContainer != null) {
                                missingId = R.id.durationTV;
                                TextView durationTV = (TextView) CommonUtils.findChildViewById(view, R.id.durationTV);
                                if (durationTV != null) {
                                    // The inflated root is the RelativeLayout itself and is passed
                                    // twice to the binding.
                                    RelativeLayout rootLayout = (RelativeLayout) view;
                                    missingId = R.id.ivBtnPlay;
                                    PlayIconView ivBtnPlay = (PlayIconView) CommonUtils.findChildViewById(view, R.id.ivBtnPlay);
                                    if (ivBtnPlay != null) {
                                        missingId = R.id.playControlRL;
                                        RelativeLayout playControlRL = (RelativeLayout) CommonUtils.findChildViewById(view, R.id.playControlRL);
                                        if (playControlRL != null) {
                                            missingId = R.id.timeLineView;
                                            TimeLineView timeLineViewChild = (TimeLineView) CommonUtils.findChildViewById(view, R.id.timeLineView);
                                            if (timeLineViewChild != null) {
                                                missingId = R.id.topColumnRL;
                                                RelativeLayout topColumnRL = (RelativeLayout) CommonUtils.findChildViewById(view, R.id.topColumnRL);
                                                if (topColumnRL != null) {
                                                    missingId = R.id.tvTitle;
                                                    // tvTitle is required to exist but is not kept in
                                                    // the binding.
                                                    if ((TextView) CommonUtils.findChildViewById(view, R.id.tvTitle) != null) {
                                                        missingId = R.id.vRaltaRioEdit;
                                                        RaltaRioEditView raltaRioEditView = (RaltaRioEditView) CommonUtils.findChildViewById(view, R.id.vRaltaRioEdit);
                                                        if (raltaRioEditView != null) {
                                                            this.viewBinding = new EditLayoutBinding(rootLayout, audioOptionBtn, audioOptionView,
                                                                btnBack, btnExport, debugInfoTV, displayContainer, durationTV, rootLayout, ivBtnPlay,
                                                                playControlRL, timeLineViewChild, topColumnRL, raltaRioEditView);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // viewBinding stays null whenever any required lookup fails, and the activity then stops
        // with an error naming the view.
        if (this.viewBinding == null) {
            String resourceName = view.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        this.setContentView(this.viewBinding.getRoot());

        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!App.eventBusDef().isRegistered(this)) {
            App.eventBusDef().register(this);
        }

        editor = new RaltaRioController(new RaltaRioProject());

        Intent startIntent = getIntent();

        String mediaPath = null;

        boolean editable = false;

        // Only the first path is used. A missing or empty array leaves editable false, and the
        // activity finishes below.
        String[] mediaPaths = startIntent.getStringArrayExtra("media_path");

        if (mediaPaths != null && mediaPaths.length != 0) {
            mediaPath = mediaPaths[0];

            MediaMetadata metadata = MediaMetadata.create(MediaType.VIDEO, mediaPath);

            // An unreadable or unsupported video shows a toast and also leads to finish.
            if (metadata.isValid()) {
                editable = true;

                aspectType = startIntent.getIntExtra("ASPECT_TYPE", -1);

                float aspectRatio = 1.0F;

                // With -1 the canvas aspect is not set. Any other type looks up its ratio, and
                // type 0 replaces it with the video's own display aspect ratio.
                if (aspectType != -1) {
                    aspectRatio = ClipSpeedUpdater.getAspectRatio(aspectType);
                    if (aspectType == 0) {
                        aspectRatio = (float) metadata.getDisplayAspectRatio();
                    }
                    this.editor.speedEditor.setCanvasAspect(aspectType, aspectRatio);
                }

                this.sourceRate = metadata.aspect;

                // The trim range defaults to the whole video. An explicit end of 0 is also widened
                // to the full duration, so a range of begin 0 and end 0 becomes 0 to durationUs.
                this.beginTime = startIntent.getLongExtra("cut_activity_begin_time", 0L);
                this.endTime = startIntent.getLongExtra("cut_activity_end_time", metadata.durationUs);

                if (this.endTime == 0L) {
                    this.endTime = metadata.durationUs;
                }

                // The single source clip is created from the metadata, trimmed to the range and
                // inserted at index 0.
                ClipBase clip = this.editor.clipEditor.createClip(metadata);

                clip.srcStartTime = this.beginTime;
                clip.srcEndTime = this.endTime;

                this.editor.clipEditor.insertClip(clip, 0);

                this.editor.speedEditor.setAudioOption(0, true);

                if (this.playbackController != null) {
                    this.playbackController.seekTo(clip.glbBeginTime);
                }

                // Buckets use the full source duration, not the trimmed range: 45 s gives the
                // first event, 90 s or exactly 120 s gives the second, and 121 s gives the third.
                float duration = AppHelper.microsToSeconds(metadata.durationUs);

                if (duration < 60.0F) {
                    AppUtils.reportEvent("cn_core data", "综合编辑页_导入_小于1分钟");
                } else if (60.0F <= duration && duration <= 120.0F) {
                    AppUtils.reportEvent("cn_core data", "综合编辑页_导入_1到2分钟");
                } else if (120.0F < duration) {
                    AppUtils.reportEvent("cn_core data", "综合编辑页_导入_大于2分钟");
                }
            } else {
                ToastUtils.showShortToast(getString(R.string.tip_file_not_supported));
            }
        }

        // Everything below builds the timeline by hand and runs only for a valid import.
        if (!editable) {
            finish();
        } else {
            TimeLineView c = ((TimeLineView) viewBinding.timeLineView);
            int widthPixels = getResources().getDisplayMetrics().widthPixels;
            int timelineHeight = DisplayUtils.dpToPx(305.0F);
            RaltaRioController timelineEditor = this.editor;
            c.scale.trackInfo = new ThumbManager();
            ThumbManager thumbManager = c.scale.trackInfo;
            // Thumbnail loading uses one more thread than there are cores, so 8 cores give 9
            // threads. The size argument is 30 dp squared in pixels, for example 90 × 90 = 8100 at
            // density 3.
            int threadCount = Runtime.getRuntime().availableProcessors() + 1;
            int thumbSize = DisplayUtils.dpToPx(30.0F);
            thumbManager.init(threadCount, DisplayUtils.dpToPx(30.0F) * thumbSize);
            TimelineMetrics metrics = c.scale;
            metrics.viewWidth = widthPixels;
            // Screen width and the editor as duration resolver are set before updateDuration, so
            // the duration is computed from the project's current clips.
            metrics.durationResolver = timelineEditor;
            c.editor = timelineEditor;
            RaltaRioProject project = timelineEditor.speedEditor.project2;
            // The timeline holds the project's own list objects, so effects added or removed
            // through the manager are seen by updateClips and updateHlEffects without copying.
            c.clips = project.clips;
            c.hlEffects = project.hlEffects;
            c.clipViews = new ArrayList<>();
            c.raltaRioViews = new ArrayList<>();
            TimelineMetrics clipMetrics = c.scale;
            clipMetrics.timeLineView = c;
            clipMetrics.updateDuration(c.clips);
            TimelineMetrics widthMetrics = c.scale;
            // Content width starts equal to the screen width.
            widthMetrics.contentWidth = widthMetrics.viewWidth;
            c.overlapRanges = new ArrayList<>();
            c.clipDragging = false;
            c.setBackgroundColor(TimelineMetrics.colorPrimaryDark);
            View background = new View(c.context);
            background.setBackground(c.context.getDrawable(R.drawable.round_rectangle_bottom));
            // The bottom margin leaves the lowest 60 dp without this background.
            FrameLayout.LayoutParams backgroundParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            backgroundParams.bottomMargin = DisplayUtils.dpToPx(60.0F);
            c.addView(background, backgroundParams);
            // The scroll view holds clipContainer, which in turn holds rootLayout sized to
            // contentWidth. The ruler, trim view, point line and tag are added to rootLayout, so
            // they scroll with the content.
            c.scrollView = new TimelineScrollView(c.context);
            // The scroll view is as wide as its content and as tall as the timeline.
            FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, timelineHeight);
            c.scrollView.setLayoutParams(scrollParams);
            c.scrollView.setHorizontalScrollBarEnabled(false);
            c.scrollView.setVerticalScrollBarEnabled(true);
            c.scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            c.scrollView.setClipToPadding(false);
            c.addView(c.scrollView);
            c.clipContainer = new FrameLayout(c.context);
            FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, timelineHeight);
            c.clipContainer.setX(0.0F);
            c.clipContainer.setY(0.0F);
            c.scrollView.addView(c.clipContainer, contentParams);
            (c.rootLayout = new FrameLayout(c.context)).setClipChildren(false);
            c.rootLayout.setClipToPadding(false);
            FrameLayout.LayoutParams trackParams = new FrameLayout.LayoutParams(c.scale.contentWidth, timelineHeight);
            c.clipContainer.addView(c.rootLayout, trackParams);
            c.scrollView.setScrollViewListener(c.scrollListener);
            // The content container and the add button share TimeLineClickListener mode 1; the
            // StartView below uses mode 0.
            c.clipContainer.setOnClickListener(new TimeLineClickListener(c, 1));
            c.toolbarView = new ImageView(c.context);
            FrameLayout.LayoutParams addParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(60.0F),
                DisplayUtils.dpToPx(60.0F));
            // Gravity.END pins the add button to the trailing edge.
            addParams.gravity = Gravity.END;
            addParams.rightMargin = DisplayUtils.dpToPx(2.0F);
            c.toolbarView.setLayoutParams(addParams);
            c.toolbarView.setY(TimelineMetrics.ADD_BUTTON_Y);
            c.toolbarView.setBackground(c.getResources().getDrawable(R.drawable.edit_btn_add));
            c.addView(c.toolbarView);
            c.toolbarView.setVisibility(View.GONE);
            c.toolbarView.setOnClickListener(new TimeLineClickListener(c, 1));
            // The ruler's x is a quarter of the screen minus half a label, which lines up with the
            // playhead, also placed at viewWidth / 4.
            c.ruler = new RulerView(c.context, c.scale);
            TimelineMetrics rulerLayoutMetrics = c.scale;
            int labelWidth = TimelineMetrics.labelWidth;
            FrameLayout.LayoutParams rulerParams = new FrameLayout.LayoutParams(rulerLayoutMetrics.contentWidth
                - rulerLayoutMetrics.viewWidth + labelWidth, TimelineMetrics.RULER_HEIGHT);
            c.ruler.setLayoutParams(rulerParams);
            c.ruler.setX(c.scale.viewWidth / 4.0F - labelWidth / 2.0F);
            c.ruler.setY(DisplayUtils.dpToPx(150.0F));
            TimelineMetrics rulerMetrics = c.scale;
            int rulerScreenWidth = rulerMetrics.viewWidth;
            int doubleWidth = rulerScreenWidth * 2;
            int rulerRange = rulerMetrics.contentWidth - rulerScreenWidth;
            // Only up to two screen widths of labels are laid out. For example, viewWidth 1080 and
            // contentWidth 3000 give min(2160, 1920) = 1920 px.
            int visibleWidth = doubleWidth > rulerRange ? rulerRange : doubleWidth;
            RulerView rulerView = c.ruler;
            int rulerLength = rulerView.viewWidth = rulerRange + labelWidth - labelWidth;
            rulerView.startOffset = 0;
            TimelineMetrics countMetrics = rulerView.config;
            // The zoom level comes from the ruler length, frame rate and max scale, and the tick
            // spacing comes from that level. visibleWidth divided by the spacing gives how many
            // label slots are tried.
            int labelCount = rulerView.zoomLevel = AppContext.computeZoomLevel(rulerLength, countMetrics.frameRate,
                countMetrics.getMaxScale());
            int rulerViewWidth = rulerView.viewWidth;
            TimelineMetrics spacingMetrics = rulerView.config;
            float labelSpacing = AppContext.computeTickSpacing(labelCount, rulerViewWidth, spacingMetrics.durationUs,
                spacingMetrics.frameRate);
            rulerView.labelWidth = labelSpacing;
            int visibleLabels = (int) (visibleWidth / labelSpacing);
            float lastLabelX = -10000.0F;
            float minGap = TimelineMetrics.minLabelSpacing;
            if (labelSpacing < minGap) {
                Math.ceil(minGap / labelSpacing);
            }
            // The first label is always placed; after that, a label is placed only if it is at
            // least minLabelSpacing past the last one. With spacing 40 and a minimum of 100,
            // labels land at 0, 120, 240 and so on.
            for (int index = 0; index < visibleLabels; index++) {
                float labelX = index * rulerView.labelWidth;
                if (labelX - lastLabelX >= TimelineMetrics.minLabelSpacing || index == 0) {
                    rulerView.addLabel(labelX);
                    lastLabelX = labelX;
                }
            }
            // The divider gap is half the space between the first two pooled labels. A divider
            // then sits after each label at its right edge plus that gap.
            ArrayList labels = ViewRecycler.getInstance().listPool;
            if (labels.size() >= 2) {
                View firstLabel = (TextView) labels.get(0);
                rulerView.labelGap = (((TextView) labels.get(1)).getX()
                    - (firstLabel.getX() + TimelineMetrics.labelWidth)) / 2.0F;
                Iterator iterator = labels.iterator();
                while (iterator.hasNext()) {
                    rulerView.addDivider(((TextView) iterator.next()).getX() + TimelineMetrics.labelWidth
                        + rulerView.labelGap);
                }
            }
            c.rootLayout.addView(c.ruler);
            // A 2 dp × 93 dp playhead centred at a quarter of the screen width; the timeline's
            // current time is the time under this line.
            c.playhead = new ImageView(c.context);
            FrameLayout.LayoutParams cursorParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(2.0F),
                DisplayUtils.dpToPx(93.0F));
            c.playhead.setLayoutParams(cursorParams);
            c.playhead.setX(c.scale.viewWidth / 4.0F - DisplayUtils.dpToPx(2.0F) / 2.0F);
            c.playhead.setY(DisplayUtils.dpToPx(54.0F));
            c.playhead.setBackground(c.getResources().getDrawable(R.drawable.timeline_view, c.context.getTheme()));
            c.addView(c.playhead);
            (c.trimView = new ClipEdgeView(c.context, c.scale, timelineEditor)).setCallback(c.clipTrimListener);
            c.rootLayout.addView(c.trimView);
            // The effect-add button is centred on the playhead's x and stays invisible until the
            // timeline shows it.
            c.hlAddButton = new StartView(c.context, c.getContext().getString(R.string.multi_lan_key));
            int startViewWidth = TimelineMetrics.START_VIEW_WIDTH;
            FrameLayout.LayoutParams startParams = new FrameLayout.LayoutParams(startViewWidth,
                TimelineMetrics.START_VIEW_HEIGHT);
            c.addView(c.hlAddButton, startParams);
            c.hlAddButton.setX(c.scale.viewWidth / 4.0F - startViewWidth / 2.0F);
            c.hlAddButton.setY(TimelineMetrics.START_VIEW_Y);
            c.hlAddButton.setVisibility(View.INVISIBLE);
            c.hlAddButton.setOnClickListener(new TimeLineClickListener(c, 0));
            // The point line and the selected tag start invisible; the tag takes touches through
            // EnhanceTouchListener mode 2.
            c.hlTouchLayer = new HlPointLineView(c.context);
            FrameLayout.LayoutParams pointLineParams = new FrameLayout.LayoutParams(TimelineMetrics.size32dp,
                TimelineMetrics.POINT_LINE_HEIGHT);
            c.rootLayout.addView(c.hlTouchLayer, pointLineParams);
            c.hlTouchLayer.setY(TimelineMetrics.POINT_LINE_Y);
            c.hlTouchLayer.setVisibility(View.INVISIBLE);
            c.hlLine = new SelectedTagView(c.context);
            FrameLayout.LayoutParams tagParams = new FrameLayout.LayoutParams(TimelineMetrics.size11dp,
                TimelineMetrics.TAG_HEIGHT);
            c.rootLayout.addView(c.hlLine, tagParams);
            c.hlLine.setY(TimelineMetrics.TAG_Y);
            c.hlLine.setVisibility(View.INVISIBLE);
            c.hlLine.setOnTouchListener(new EnhanceTouchListener(c, 2));
            // The overlap view draws the timeline's shared overlapRanges list and is attached to
            // clipContainer later in onCreate.
            c.overlapView = new CoincideView(c.context, c.overlapRanges);
            FrameLayout.LayoutParams coincideParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, TimelineMetrics.COINCIDE_HEIGHT);
            c.overlapView.setLayoutParams(coincideParams);
            c.overlapView.setY(TimelineMetrics.COINCIDE_Y);
            c.overlapView.setX(c.scale.viewWidth / 4.0F);
            (c.hlTipText = new TextView(c.context)).setTextSize(12.0F);
            c.hlTipText.setTextColor(Color.parseColor("#FF5858"));
            c.hlTipText.setGravity(Gravity.CENTER);
            c.hlTipText.setY(TimelineMetrics.WARNING_TEXT_Y);
            FrameLayout.LayoutParams warningParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            warningParams.gravity = Gravity.CENTER_HORIZONTAL;
            c.hlTipText.setLayoutParams(warningParams);
            c.addView(c.hlTipText);
            c.hlTipText.setVisibility(View.INVISIBLE);
            c.setOnTouchListener(c);
            // Below Android P the timeline draws with a software layer.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                c.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            // Once the callback is set and clips are laid out, the canvas size is computed before
            // the display container is bound. The player is normally still null here, because
            // initPlaybackController runs in onStart.
            c.setCallback(timelineCallback);
            c.updateClips();
            updateVideoSize();
            ((DisplayContainer) viewBinding.displayContainer).bringToFront();
            ((DisplayContainer) viewBinding.displayContainer).bindEditor(editor, playbackController);
            if (!App.eventBusDef().isRegistered(((DisplayContainer) viewBinding.displayContainer))) {
                App.eventBusDef().register(((DisplayContainer) viewBinding.displayContainer));
            }
            // The play icon starts in status 3, and the duration text is filled from the project
            // length.
            setPlayStatus(3);
            updateDurationText();

            ((PlayIconView) viewBinding.btnPlay).bringToFront();
            ((PlayIconView) viewBinding.btnPlay).setOnClickListener(new PlayClickListener(
                this, new RaltaRioValueSupplier(this, 0), new ClipValueSupplier(this, 0), ((PlayIconView) viewBinding.btnPlay)
            ));

            TimeLineView hlTimeLineView = ((TimeLineView) viewBinding.timeLineView);
            // The timeline is switched to mode 2 before effects are drawn. The event handlers
            // below only act while isRaltaRioMode is true.
            hlTimeLineView.mode = 2;
            hlTimeLineView.updateHlEffects();
            hlTimeLineView.toolbarView.setVisibility(View.GONE);
            // The parent check keeps the overlap view from being added twice.
            if (hlTimeLineView.overlapView.getParent() == null) {
                hlTimeLineView.clipContainer.addView(hlTimeLineView.overlapView);
            }
            hlTimeLineView.updateClips();

            ((RaltaRioEditView) viewBinding.effectEditView).setCb(raltaRioEditCallback);
            viewBinding.tvMcContent.setVisibility(View.GONE);
            ((AudioOptionView) viewBinding.audioOptionView).hide();
            // One ClickDispatcher serves all three buttons.
            ClickDispatcher clickDispatcher = new ClickDispatcher(this, 7);
            viewBinding.btnSpeedRight.setOnClickListener(clickDispatcher);
            viewBinding.ivOpenEditVideo.setOnClickListener(clickDispatcher);
            viewBinding.btnMcChange.setOnClickListener(clickDispatcher);
            ((AudioOptionView) viewBinding.audioOptionView).setCb(new AudioOptionCallback(this));
            ((AudioOptionView) viewBinding.audioOptionView).showAddMusicView();
            // An optional effect to apply right away: -1 or an id with no HighLightInfo is
            // skipped.
            int id = getIntent().getIntExtra("HIEFFECT_ID", -1);
            if (id != -1) {
                HighLightInfo highLightInfo = HighLightInfo.ins().getById(id);
                if (highLightInfo != null) {
                    addHighLightInfo(highLightInfo);
                }
            }

            //打点 板块进入_高光特效_首页
            AppUtils.reportEvent("cn_core data", "板块进入_高光特效_首页");
            //打点 高光特效_裁剪
            AppUtils.reportEvent("cn_core data", "高光特效_裁剪");
        }
    }

    @Override
    public final void onDestroy() {
        // onCreate can fail before viewBinding is set, so the container is unregistered only when
        // the binding exists.
        if (viewBinding != null) {
            App.eventBusDef().unregister((DisplayContainer) viewBinding.displayContainer);
        }

        dismissDialogs();
        // Everything under the effect cache directory is deleted when the activity is destroyed.
        String cacheDir = StoragePathManager.getInstance().getRaltaRioCacheDir();
        FileUtil.deleteRecursively(new File(cacheDir));
        super.onDestroy();
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void onReceiveBatchClipAddedEvent(ClipBatchAddedEvent event) {
        ((TimeLineView) viewBinding.timeLineView).updateClips();
        updateDurationText();
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void onReceiveBillingEvent(PurchaseTag event) {
        // Only billing events of kind 1 refresh the template list and the tip view.
        if (event.kind == 1) {
            if (templateView != null) {
                ((SelectHighlightTemplateView) templateView.binding.secondaryPanel).adapter.notifyDataSetChanged();
            }
            if (tipView != null) {
                tipView.refresh();
            }
        }
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void onReceiveClipAddedEvent(ClipAddedEvent event) {
        ((TimeLineView) viewBinding.timeLineView).updateClips();
        updateDurationText();
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void onReceiveClipChangeByRaltaRioEvent(ClipChangeByRaltaRioEvent event) {
        ((TimeLineView) viewBinding.timeLineView).updateClips();
        if (playbackController != null) {
            playbackController.seekTo(((TimeLineView) viewBinding.timeLineView).getCurrentTime());
        }
        updateDurationText();
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void onReceiveClipGlbTimeChangedEvent(ClipGlbTimeChangedEvent event) {
        // The clip redraw runs only when the event asks for it, but the seek, duration text and
        // audio reload always run.
        if (event.shouldCallSuperUpdate) {
            ((TimeLineView) viewBinding.timeLineView).updateClips();
        }
        if (playbackController != null) {
            playbackController.seekTo(((TimeLineView) viewBinding.timeLineView).getCurrentTime());
        }
        updateDurationText();
        // The add-music view reloads its current audio with the same arguments that applyAudio
        // uses, after clip times have changed.
        AudioAddMusicView musicView = ((AudioOptionView) viewBinding.audioOptionView).addMusicView;
        if (musicView != null) {
            Audio audio = musicView.audio;
            if (audio != null) {
                musicView.audio = audio;
                musicView.loadAudio(audio, null, true);
            }
        }
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void onReceiveRaltaRioAddedEvent(RaltaRioAddedEvent event) {
        // A newly added effect is selected automatically, but only while the timeline is in effect
        // mode.
        if (event.raltaRio != null && ((TimeLineView) viewBinding.timeLineView).isRaltaRioMode()) {
            ((TimeLineView) viewBinding.timeLineView).selectRaltaRio(event.raltaRio, true);
        }
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void onReceiveRaltaRioBatchUpdateEvent(RaltaRioBatchUpdateEvent event) {
        if (((TimeLineView) viewBinding.timeLineView).isRaltaRioMode()) {
            ((TimeLineView) viewBinding.timeLineView).updateHlEffects();
        }
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void onReceiveRaltaRioChangeStartTimeEvent(RaltaRioChangeStartTimeEvent event) {
        if (event.raltaRio != null && ((TimeLineView) viewBinding.timeLineView).isRaltaRioMode()) {
            ((TimeLineView) viewBinding.timeLineView).updateHlEffects();
        }
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void onReceiveUserTouchTimelineViewEvent(UserTouchTimelineViewEvent event) {
        // Any timeline touch, down or up, pauses playback.
        if (playbackController != null) {
            playbackController.engine.pause();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The return value is discarded; the call only makes sure the template view exists.
        getOrCreateTemplateView().getVisibility();
        if (initialized) {
            return;
        }

        // Creates the player if none exists, which also runs again after onStop has released it.
        initPlaybackController();
    }

    @Override
    public final void onStop() {
        super.onStop();
        getOrCreateTemplateView().getVisibility();
        // The player is released on every stop; onStart builds a new one.
        stopPlayback(null);
        if (isFinishing()) {
            dismissDialogs();
        }
        if (templateView != null) {
            ((SelectHighlightTemplateView) templateView.binding.secondaryPanel).adapter.notifyDataSetChanged();
        }
    }

    /**
     * The effect needs a clip under the playhead, otherwise nothing is added. Assets are processed
     * through TaskChain into clipCache, the same map object handed to the new effect.
     */
    public final void addRaltaRio(HighLightBin bin, String binPath) {
        long editPoint = ((TimeLineView) viewBinding.timeLineView).getCurrentTime();
        TimelineItemBase clip = editor.clipEditor.getItemAt(editPoint);
        if (clip == null) {
            return;
        }

        HashMap<String, MediaMetadata> clipCache = new HashMap<>();

        TaskChain.of(bin.getAssets()).then(new ActionCallback(binPath, clipCache, 4));

        RaltaRioManager manager = editor.speedEditor;
        String binId = bin.getId();
        HighLightBin byId = HighLightBin.getById(binId);
        // The effect's start converts the playhead from timeline time into source time within that
        // clip.
        long startTime = HlSpeedTimeMap.globalToSrcTime(clip, editPoint, (RaltaRioProject) manager.project);
        int effectId = manager.allocItemId();
        int clipId = clip.id;
        // The effect length is the bin's total time in seconds, converted to microseconds.
        long duration = AppHelper.secondsToMicros(byId.getTotalTime());
        // One random index from 0 to 9 is stored in the shared HlColors.counter and picks both
        // colors, so main and sub colors always come from the same pair.
        int colorIndex = HlColors.counter = HlColors.random.nextInt(10);
        int mainColor = Color.parseColor(HlColors.darkPalette[colorIndex]);
        int subColor = Color.parseColor(HlColors.lightPalette[HlColors.counter]);
        RaltaRio effect = new RaltaRio(effectId, clipId, startTime, duration, binId, mainColor, subColor, clipCache);
        RaltaRioManager effectManager = editor.speedEditor;
        int size = effectManager.project2.hlEffects.size();
        // Appended at the end of hlEffects and mapped by id. RaltaRioAddedEvent comes before the
        // time updates, which follow the same order as deleteRaltaRio.
        effectManager.project2.hlEffects.add(size, effect);
        effectManager.effectsById.put(effect.id, effect);
        App.eventBusDef().post(new RaltaRioAddedEvent(effect));
        ClipManager clipManager = ((RaltaRioController) effectManager.context).clipEditor;
        int clipIndex = clipManager.indexOfClip(effect.lockingTargetClipId);
        clipManager.updateGlbTime(effectManager.project2.clips, clipIndex);
        effectManager.refreshEffects();
        App.eventBusDef().post(new ClipChangeByRaltaRioEvent());
        ClipSpeedUpdater.update(effectManager.project2.clips, clipIndex, EventDispatcher.CLIP_TIME_ALT);
    }

    public final void addHighLightInfo(HighLightInfo info) {
        if (HighLightConfig.highLightBinContainsId(info.getId())) {
            // A bin already in the config is applied at once, using sourceRate or, when it is 0,
            // the project aspect. Otherwise a wait screen is shown and HighLightLoadTask loads it
            // on a background thread.
            addRaltaRio(HighLightConfig.getById(info.getId(), sourceRate != 0 ? sourceRate : editor.speedEditor.getAspectRatio()), info.getName());
        } else {
            setWaitScreen(true);
            ThreadUtils.execute(new HighLightLoadTask(this, info, 0));
        }
    }

    /**
     * Marks the effect's cache clip as used. On deselect, the edit view's current cache is first
     * saved to the manager, so edits are kept before the timeline drops the selection.
     */
    public final void selectRaltaRio(RaltaRio effect, boolean selected) {
        HECacheVideoClip cacheClip = editor.speedEditor.findCacheClipByEffectId(effect.id);
        if (cacheClip != null) {
            cacheClip.used = true;
        }
        if (selected) {
            ((TimeLineView) viewBinding.timeLineView).selectRaltaRio(effect, true);
        } else {
            if (((RaltaRioEditView) viewBinding.effectEditView).getCurSelectAttCache() != null) {
                editor.speedEditor.updateEffect(effect.id, ((RaltaRioEditView) viewBinding.effectEditView).getCurSelectAttCache());
            }
            ((TimeLineView) viewBinding.timeLineView).selectRaltaRio(effect, selected);
        }
    }

    /**
     * The listener is removed before release so no later notifications arrive. The callback goes
     * to release2 together with the main handler, and the field is cleared at once so onStart
     * builds a fresh player.
     */
    public final void stopPlayback(Runnable callback) {
        if (playbackController != null) {
            playbackCallback.onEnded();
            playbackController.engine.removeListener(playbackCallback);
            playbackController.engine.release2(MainHandler.handler, callback);
            playbackController = null;
            (((DisplayContainer) viewBinding.displayContainer)).bindEditor(editor, null);
        } else {
            // With no player, the callback runs synchronously on the caller's thread.
            if (callback != null) {
                callback.run();
            }
        }
    }

    /**
     * The canvas size is derived from the screen width and the project aspect: the first argument
     * for 1080 px is 1080 × 1080 × 1.5 = 1,749,600.
     */
    public final void updateVideoSize() {
        if (editor == null) {
            return;
        }

        float aspectRatio = editor.speedEditor.getAspectRatio();
        float screenWidth = (float) getResources().getDisplayMetrics().widthPixels;
        SizeF realSize = GeometryUtil.computeSize(screenWidth * screenWidth * 1.5F, aspectRatio);
        editor.speedEditor.setCanvasSize(realSize.width, realSize.height);
    }

    public final void updateDurationText() {
        // Length is divided by 1e6 and shown with two decimals, so 12,345,678 becomes 12.35
        // followed by s.
        double duration = (double) editor.speedEditor.getLength() * 1.0 / 1.0E6;
        String str = Strings.newStringBuilder("").append(getResources().getString(R.string.duration)).append(" ").
            append(String.format("%.2f", duration)).append("s").toString();
        viewBinding.tvSpeedValue.setText(str);
    }

    /**
     * The status number is passed straight to the icon; 1 and 3 are the values used in this class.
     */
    public final void setPlayStatus(int status) {
        ((PlayIconView) viewBinding.btnPlay).setStatus(status);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent e) {
        return super.dispatchTouchEvent(e);
    }

    /**
     * Toggles only btnPlay, using GONE when hidden, so the hidden icon takes no layout space.
     */
    public final void setPlayIconVisible(boolean visible) {
        PlayIconView button = ((PlayIconView) viewBinding.btnPlay);
        button.setVisibility(visible ?  View.VISIBLE :  View.GONE);
    }
}
