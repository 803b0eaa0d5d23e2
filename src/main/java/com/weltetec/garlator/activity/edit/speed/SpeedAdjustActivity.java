/*
 * Runs the speed-adjustment screen: it reads a video path and an optional trim range from the
 * launching Intent, builds a one-clip project wrapped in a SpeedContext, and binds that project to
 * a preview player, the speed curve view and the display container. The player lifecycle goes
 * through initPlayer, seekTo and stopPlayback, and currentTime is kept as the shared playhead, so
 * a player built later resumes where the old one stopped. EventBus subscribers keep the audio
 * waveform, the time remapping view and the pro badge in step with edits made elsewhere.
 * startExport writes the project to a new public file, and onExportResult handles the outcome by
 * showing a failure dialog, a final tip, or a retry at a lower resolution level.
 */
package com.weltetec.garlator.activity.edit.speed;

import app.speed.ConfirmCallback;
import app.speed.ExportEndRunnable;
import app.speed.RifeDialogListener;
import app.speed.SpeedAdjustClickListener;
import app.speed.SpeedAdjustRunnable;
import app.speed.SpeedEditClickListener;
import app.speed.update.ClipSpeedUpdater;
import app.fade.TaskRunnable;
import app.tasks.BaseActivity;
import app.speed3.AudioSpeedEditor;
import app.speed3.SpeedContext;
import app.garlator.GarlaTorEditor;
import app.garlator.GarlaTorExporter;
import app.timing.AdStats;
import app.timing.PlaybackTimer;
import app.helper.AppHelper;
import app.common.CommonUtils;
import app.clicks.AppUtils;
import app.promo.StoragePathManager;
import app.promo.VideoResolution;
import app.thumb.KvStore;
import app.thumb.SystemUtils;
import app.thumb.ThreadUtils;
import app.thumb.ToastUtils;
import app.ui.LoadingView;
import app.ui.OpticalFlowPreviewView;
import app.dialog.CompatibilityModeConfirmDialog;
import app.dialog.MessageDialog;
import app.dialog.QuitConfirmDialog;
import app.dialog.SavingDialog;
import app.dialog.SimpleMessageDialog;
import app.callbacks.ActionCallback;
import app.callbacks.CallbackRouter;
import app.cut.ProgressNotifier;
import app.startup.StartupTask;
import app.videoexport.AppFeatureManager;
import app.videoexport.ExportListener;
import app.videoexport.ExportResult;
import app.vip.VipStore;
import app.billing.PurchaseTag;
import databinding.ActivitySpeedAdjustBinding;
import media.MediaMetadata;
import media.MediaType;
import preview2.PreviewController;
import playback.engine.PlayerBase;
import geometry.SizeF;
import compat.CompatibilityStats;
import files.FileUtil;
import json.JsonUtil;
import gl.GlUtil;
import geometry.GeometryUtil;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.resutil.http.PostMan;
import com.weltetec.resutil.http.entity.ExportedFailedInfo;
import com.weltetec.resutil.http.entity.ReportBugRequest;
import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.edit.event.UpdatePreviewSettingEvent;
import com.weltetec.garlator.activity.edit.event.clip.AudioOptionChangeEvent;
import com.weltetec.garlator.activity.edit.event.clip.AudioResetEvent;
import com.weltetec.garlator.activity.edit.event.clip.AudioSrcTimeChangeEvent;
import com.weltetec.garlator.activity.edit.event.clip.ClipGlbTimeChangedEvent;
import com.weltetec.garlator.activity.edit.event.clip.ClipSpeedChangedEvent;
import com.weltetec.garlator.activity.edit.event.clip.RecoverClipsAudioEvent;
import com.weltetec.garlator.activity.edit.view.AudioAddMusicView;
import com.weltetec.garlator.activity.edit.view.AudioOptionView;
import com.weltetec.garlator.entity.attachment.Audio;
import com.weltetec.garlator.entity.attachment.LocalMusic;
import com.weltetec.garlator.entity.clip.ClipBase;
import com.weltetec.garlator.entity.clip.VideoClip;
import com.weltetec.garlator.entity.project.ProjectBase;
import com.weltetec.garlator.entity.project.SpeedProject;
import com.weltetec.garlator.entity.speed.SpeedParam;
import com.weltetec.garlator.view.CompatibleResolutionSelectView;
import com.weltetec.garlator.view.PlayIconView;
import com.weltetec.garlator.view.displayedit.DisplayContainer;
import com.prilaren.audio.AudioInfo;
import com.prilaren.audio.SoundInfo;
import com.prilaren.vavcomposition.export.ExportConfig;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpeedAdjustActivity extends BaseActivity {
    /**
     * Request code matched in onActivityResult to recognise a returning audio pick.
     */
    public static final int REQUEST_CODE_AUDIO = 4001;
    /**
     * Project plus its editors; speedEditor and timelineEditor both act on its target, which is
     * cast to SpeedProject or ProjectBase wherever the raw project is needed.
     */
    public SpeedContext editProject;
    /**
     * Null whenever no preview player exists: stopPlayback clears it and initPlayer builds a new
     * one.
     */
    public GarlaTorEditor player;
    public int aspectType;
    public ActivitySpeedAdjustBinding viewBinding;
    /**
     * True while a finger is down on the speed curve; dispatchTouchEvent then drops extra
     * pointers.
     */
    public boolean multiTouchBlocked;
    /**
     * Playhead in microseconds, updated by seekTo and by playback progress, and kept while the
     * player is null so a rebuilt player can seek back to it.
     */
    public long currentTime;
    /**
     * Always refers to either originalClip or alternateClip; switchClip moves it between the two.
     */
    public VideoClip currentClip;
    public VideoClip originalClip;
    /**
     * Built lazily from alternateMetadata on the first switch and then reused.
     */
    public VideoClip alternateClip;
    /**
     * Source range of the clip in use, in microseconds; switchClip resets it to the whole
     * alternate media or restores the trim from the Intent.
     */
    public long beginTime;
    public long endTime;
    /**
     * onStart rebuilds the player only while this is false; onExportResult resets it before
     * calling initPlayer.
     */
    public boolean playerReleased;
    public MediaMetadata mediaMetadata;
    public MediaMetadata alternateMetadata;
    public long lastPosition;
    /**
     * Created on first use by getAdvancedSettingView; null until then, which onStart and onStop
     * check.
     */
    public OpticalFlowPreviewView advancedSettingView;
    public LoadingView secondaryPanel;
    /**
     * Sent by reportExportFailure as the originally chosen resolution.
     */
    public int resolutionLevel;
    public CompatibleResolutionSelectView billingView;
    /**
     * One dialog reused across export retries, so a retry updates the dialog already on screen.
     */
    public SavingDialog savingDialog;
    /**
     * Holds the quit confirmation dialog that handleBack creates on first need.
     */
    public QuitConfirmDialog compatibilityDialog;
    public CompatibilityModeConfirmDialog exportFailedListener;

    /**
     * Forwards engine callbacks to the speed view; onProgress also records the position in
     * currentTime so the playhead survives a player rebuild.
     */
    public final PreviewController.PlaybackListener playbackListener = new PreviewController.PlaybackListener() {
        @Override
        public final void onProgress(long glbPositionUs) {
            currentTime = glbPositionUs;
            viewBinding.vSpeedAdjust.updateProgress(glbPositionUs);
        }

        // Play status 1 is set on resume, and 3 on both pause and end.
        @Override
        public final void onResumed() {
            viewBinding.vSpeedAdjust.setPlayStatus(1);
        }

        @Override
        public final void onPaused() {
            viewBinding.vSpeedAdjust.setPlayStatus(3);
        }

        @Override
        public final void onEnded() {
            viewBinding.vSpeedAdjust.setPlayStatus(3);
        }

        // Supplies the main-thread handler for the engine's notifications, so these callbacks can
        // touch views.
        @Override
        public final Handler getNotifyHandler() {
            return ThreadUtils.mainHandler;
        }
    };

    /**
     * Passed to the speed view in onCreate; onCreate also calls it directly on the first visit.
     */
    public final SpeedAdjustView.SpeedTouchCallback speedAdjustListener = new CurveTouchListener();

    /**
     * Receives touch, seek and panel callbacks from SpeedAdjustView and turns them into changes on
     * this activity.
     */
    public final class CurveTouchListener implements SpeedAdjustView.SpeedTouchCallback {
        public final SpeedAdjustActivity activity = SpeedAdjustActivity.this;

        /**
         * With z false the button toggles: a playing player is released, otherwise playback starts
         * over the range from currentTime to the project length. With z true a playing player is
         * only released.
         */
        public final void onPlayBtnClick(PlayIconView playButton, boolean z) {
            PlayerBase playerBase = player;
            if (playerBase == null) {
                return;
            }
            if (!z) {
                if (playerBase.isPlaying()) {
                    player.release();
                } else {
                    playButton.setStatus(2);
                    // Wraps to the start at the end: with a length of 5_000_000 and currentTime
                    // also 5_000_000, playback restarts at 0.
                    long startTime = currentTime;
                    long endTime = editProject.speedEditor.getLength();
                    if (startTime == endTime) {
                        startTime = 0;
                    }
                    // The third argument is true only when the project's audioOption equals 2.
                    player.seekRange(startTime, endTime, ((ProjectBase) editProject.target).audioOption == 2);

                    SpeedParam speedParam = currentClip.speedParam;
                    // The tip appears only for a standard-type speed below 1.0, while no alternate
                    // clip exists and the stored not-show flag is unset.
                    if (speedParam.speedType == SpeedParam.SPEED_TYPE_STD && speedParam.stdSpeed < 1.0 && alternateClip == null
                            && !KvStore.getInstance().getBoolean("KEY_ADVANCED_SETTING_TIP_NOT_SHOW")) {
                        viewBinding.vSpeedAdjust.binding.flAdvancedSettingTip.setVisibility(View.VISIBLE);
                    }
                }
                return;
            }

            if (playerBase.isPlaying()) {
                player.release();
            }
        }

        /**
         * Paired with onTouchUp so that a single-finger drag on the curve cannot be broken by a
         * second pointer.
         */
        public final void onTouchDown() {
            multiTouchBlocked = true;
        }

        public final void onTouchUp() {
            multiTouchBlocked = false;
        }

        /**
         * Goes through seekTo, so currentTime moves even when no player exists.
         */
        public final void onSeek(long j) {
            seekTo(j);
        }

        /**
         * Brings the lazily made panel to the front before the clip check, so an early return
         * still leaves it on top.
         */
        public final void onShowAdvancedSetting() {
            OpticalFlowPreviewView v = getAdvancedSettingView(SpeedAdjustActivity.this);
            v.bringToFront();
            // Looks the clip up again by id and returns unless the timeline holds a VideoClip
            // under that id.
            ClipBase clip = editProject.timelineEditor.findClipById(currentClip.id);
            if (clip == null || !(clip instanceof VideoClip)) {
                return;
            }
            boolean isCfOpen = ((VideoClip) clip).getCfType() == 0;
            // The analytics event is sent only when the panel is opened from a hidden state, not
            // when it is already showing.
            if (!getAdvancedSettingView(SpeedAdjustActivity.this).isShowing())
                AppUtils.reportEvent("cn_core data", "速度调节_模式选择_触发");
            getAdvancedSettingView(SpeedAdjustActivity.this).show(isCfOpen);
        }

        /**
         * The close button and the overlay always change visibility together.
         */
        public final void onDeDuplicationShow(boolean z) {
            if (z) {
                viewBinding.btnCloseDeduplication.setVisibility(View.VISIBLE);
                viewBinding.flDeDuplication.setVisibility(View.VISIBLE);
            } else {
                viewBinding.btnCloseDeduplication.setVisibility(View.GONE);
                viewBinding.flDeDuplication.setVisibility(View.GONE);
            }
        }

        /**
         * Called after the speed type changes, which decides whether export needs VIP.
         */
        public final void tick() {
            updateBillingVisibility();
        }

        /**
         * The preview takes no touches while the audio panel is open.
         */
        public final void setAudioPanelHidden(boolean hidden) {
            viewBinding.displayContainer.setPermitTouch(hidden);
        }
    }

    /**
     * Turns on compatibility mode, hands RESULT_CANCELED with the open_compatibility_mode extra to
     * the caller and finishes; onActivityResult forwards the same extra upward in turn.
     */
    public CompatibilityModeConfirmDialog.ConfirmListener compatibilityModeListener = new CompatibilityModeConfirmDialog.ConfirmListener() {
        @Override
        public final void onConfirm() {
            CompatibilityStats.getInstance().setCompatibilityMode(true);
            Activity activity = SpeedAdjustActivity.this;
            activity.setResult(RESULT_CANCELED, new Intent().putExtra("open_compatibility_mode", true));
            activity.finish();
            AppUtils.reportEvent("cn_core data", "兼容模式_打开_导出页");
        }
    };

    /**
     * Handles a finished export. With success false it shows a failure dialog; with success true
     * it either ends the retry chain at level 2 or reruns startExport at the next lower level.
     */
    public static void onExportResult(SpeedAdjustActivity activity, int resolutionLevel, boolean success, int frameRate, boolean frameInterpolation, String outputPath) {
        if (!success) {
            activity.savingDialog.dismiss();
            MessageDialog dialog = MessageDialog.newInstance(
                    activity.getString(R.string.exported_failed_dialog_title),
                    activity.getString(R.string.exported_failed_dialog_content),
                    activity.getString(R.string.exported_failed_dialog_btn_one),
                    activity.getString(R.string.exported_failed_dialog_btn_two)
            );

            // The dialog's callback receives the failed level, frame rate, interpolation flag and
            // output path.
            dialog.listener = new ConfirmCallback(activity, resolutionLevel, frameRate, frameInterpolation, outputPath);
            dialog.show(activity.getSupportFragmentManager(), "Failed to export");
        } else {
            // Level 2 is also the fallback for any level not listed below; for example level 5
            // leads to a retry at 2.
            int newResolutionLevel = 2;
            // At level 2 the chain stops: the dialog closes, a tip is shown, the output file is
            // deleted and the preview is brought back.
            if (resolutionLevel == 2) {
                activity.savingDialog.dismiss();
                SimpleMessageDialog msgDialog = SimpleMessageDialog
                        .newInstance(
                                activity.getString(R.string.exported_failed_tip_text),
                                activity.getString(R.string.ok));
                msgDialog.show(activity.getSupportFragmentManager(), "reexport failed");
                // A failed delete is only printed, so the preview recovery below still runs.
                try {
                    FileUtil.deleteFile(outputPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // initPlayer builds a new player only when none exists.
                activity.playerReleased = false;
                activity.initPlayer();
                if (success) {
                    // Sends the level just used and the activity's resolutionLevel as the original
                    // one.
                    activity.reportExportFailure("导出失败", resolutionLevel, activity.resolutionLevel);
                }
            } else {
                // Retry the export with the next level of the fallback chain.
                if (resolutionLevel == 16) {
                    // Traced through: 16 retries at 13, then 10, then 8, then 5, then 2, and the
                    // next result at level 2 stops the chain.
                    newResolutionLevel = 13;
                } else if (resolutionLevel == 13) {
                    newResolutionLevel = 10;
                } else if (resolutionLevel == 10) {
                    newResolutionLevel = 8;
                } else if (resolutionLevel == 8) {
                    newResolutionLevel = 5;
                }
                // The retry always passes useOpticalFlow as true and keeps the caller's frame rate
                // and interpolation flag.
                activity.startExport(newResolutionLevel, true, frameRate, frameInterpolation);
            }
        }
    }

    /**
     * Creates the panel once, adds it to rlContainer, hides it at once and sets its callback;
     * every later call returns the same instance.
     */
    public static OpticalFlowPreviewView getAdvancedSettingView(SpeedAdjustActivity activity) {
        if (activity.advancedSettingView == null) {
            OpticalFlowPreviewView view = activity.advancedSettingView = new OpticalFlowPreviewView(activity);
            activity.viewBinding.rlContainer.addView(view);
            activity.advancedSettingView.hide();
            activity.advancedSettingView.setCb(new RifeDialogListener(activity));
        }
        return activity.advancedSettingView;
    }

    /**
     * While multiTouchBlocked is set, secondary pointer down and up events are consumed here and
     * never reach any view; all other events pass through.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        if (multiTouchBlocked) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Swaps the clip on the timeline, resets the source range for the clip now in use, then
     * rebinds the speed view and seeks to the clip's global begin time.
     */
    public final void switchClip(boolean btnSelected) {
        if (btnSelected) {
            if (alternateClip == null) {
                // The alternate clip is created once and reused on later switches.
                alternateClip = (VideoClip) editProject.timelineEditor.createClip(alternateMetadata);
            }
            editProject.timelineEditor.replaceClip(originalClip, alternateClip);
            beginTime = 0;
            endTime = alternateMetadata.durationUs;
            // syncClip gets the newly current clip first and the clip it replaced second.
            editProject.timelineEditor.syncClip(currentClip = alternateClip, originalClip);
        } else {
            editProject.timelineEditor.replaceClip(alternateClip, originalClip);
            // Reads the same extras as onCreate, so switching back restores the original trim.
            beginTime = getIntent().getLongExtra("cut_activity_begin_time", 0);
            endTime = getIntent().getLongExtra("cut_activity_end_time", mediaMetadata.durationUs);
            // An end time of 0 means the whole media duration.
            if (endTime == 0) {
                endTime = mediaMetadata.durationUs;
            }
            editProject.timelineEditor.syncClip(currentClip = originalClip, alternateClip);
        }

        viewBinding.vSpeedAdjust.bind(editProject, currentClip);
        seekTo(currentClip.glbBeginTime);
    }

    /**
     * Switches between the original and the alternate clip according to the selection state.
     */
    public final void onSpeedModeToggle() {
        viewBinding.btnFaq.setVisibility(View.GONE);
        boolean btnSelected = viewBinding.btnSelectDuplication.isSelected();
        // Acts only when the button state disagrees with the clip in use; a matching state changes
        // nothing.
        if (currentClip == originalClip && btnSelected) {
            if (alternateClip == null) {
                // When no alternate clip exists yet, the wait screen is shown and playback stops,
                // with a TaskRunnable as the callback run after the release.
                setWaitScreen(true);
                stopPlayback(new TaskRunnable(this, 12));
            } else {
                switchClip(true);
            }
        } else if (currentClip == alternateClip && !btnSelected) {
            switchClip(false);
        }
    }

    /**
     * Built on first use and added to the root layout; later calls return the same view.
     */
    public final CompatibleResolutionSelectView getBillingView() {
        if (billingView == null) {
            billingView = new CompatibleResolutionSelectView(this);
            viewBinding.getRoot().addView(billingView);
        }
        return billingView;
    }

    /**
     * Lazily built like getBillingView and added to the root layout once.
     */
    public final LoadingView getSecondaryPanel() {
        if (secondaryPanel == null) {
            secondaryPanel = new LoadingView(this);
            viewBinding.getRoot().addView(secondaryPanel);
        }
        return secondaryPanel;
    }

    /**
     * Does nothing when a player exists. Otherwise it builds one over the project, registers the
     * listener, seeks to the saved currentTime and binds the display container to it.
     */
    public final void initPlayer() {
        if (player != null) {
            return;
        }
        player = new GarlaTorEditor((SpeedProject) editProject.target);
        player.engine.addListener(playbackListener);
        player.engine.seekTo(currentTime);
        DisplayContainer container = viewBinding.displayContainer;
        if (container != null) {
            container.bindEditor(editProject, player);
        }
    }

    /**
     * False only when the project uses keyframe speed and the user is not VIP;
     * updateBillingVisibility shows the pro badge in that case.
     */
    public final boolean isPlaybackAllowed() {
        return !editProject.speedEditor.hasKeyframeSpeed() || VipStore.vip;
    }

    /**
     * Attaches the audio, sets audio option 3 and posts a reset event; if the audio panel is open
     * its add-music view also reloads the new audio.
     */
    public final void replaceAudio(Audio audio) {
        editProject.speedEditor.attachAudio(audio);
        editProject.speedEditor.setAudioOption(3, false);
        App.eventBusDef().post(new AudioResetEvent(audio));
        AudioOptionView audioOptionView = viewBinding.vSpeedAdjust.binding.audioOptionView;
        if (audioOptionView.isShowing()) {
            AudioAddMusicView addMusicView = audioOptionView.addMusicView;
            if (addMusicView != null) {
                addMusicView.audio = audio;
                addMusicView.loadAudio(audio, null, true);
            }
        }
    }

    /**
     * A result with RESULT_OK and the audio request code replaces the project audio; a cancelled
     * result carrying open_compatibility_mode passes that flag up to the caller and finishes.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_AUDIO) {
            AudioInfo audioInfo = CommonUtils.createAudioInfo(data);
            if (audioInfo != null) {
                SoundInfo soundInfo = audioInfo.soundInfo;
                switch (audioInfo.audioType) {
                    // Type 11 picks library audio: owner.from 1 builds music, 2 builds a sound,
                    // and any other value adds nothing.
                    case 11: {
                        if (soundInfo != null) {
                            int from = soundInfo.owner.from;
                            if (from == 1) {
                                replaceAudio(editProject.speedEditor.createMusic(soundInfo.id));
                            } else if (from == 2) {
                                replaceAudio(editProject.speedEditor.createSound(soundInfo.id));
                            }
                        }
                        break;
                    }
                    // Types 12 and 13 both use the local file path, read as audio metadata and
                    // wrapped in a LocalMusic with a fresh item id.
                    case 12:
                    case 13: {
                        if (soundInfo != null) {
                            String path = soundInfo.localPath;
                            AudioSpeedEditor speedEditor = editProject.speedEditor;
                            MediaMetadata audioMetadata = new MediaMetadata(MediaType.AUDIO, path, path, 0);
                            replaceAudio(new LocalMusic(speedEditor.allocItemId(), 0L, audioMetadata));
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
                // Sent for every parsed result, including an unknown type that added nothing.
                AppUtils.reportEvent("cn_core data", "音乐_添加新音乐");
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (data != null && data.getBooleanExtra("open_compatibility_mode", false)) {
                Intent intent = new Intent();
                intent.putExtra("open_compatibility_mode", true);
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        }
    }

    /**
     * Builds the view binding, reads the Intent, creates the project with one trimmed clip and
     * wires the listeners; an unusable or missing video shows a toast and finishes before any of
     * the wiring.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        View view = getLayoutInflater().inflate(R.layout.activity_speed_adjust, null, false);
        ActivitySpeedAdjustBinding binding = null;
        int id;
        // Looks up every required view and stops at the first one that is missing.
        missingId:
        {
            id = R.id.btn_back;
            ImageView btnBack = (ImageView) CommonUtils.findChildViewById(view, id);
            if (btnBack == null) {
                break missingId;
            }
            id = R.id.btn_close_deduplication;
            ImageView btnCloseDeduplication = (ImageView) CommonUtils.findChildViewById(view, id);
            if (btnCloseDeduplication == null) {
                break missingId;
            }
            id = R.id.btn_export;
            RelativeLayout btnExport = (RelativeLayout) CommonUtils.findChildViewById(view, id);
            if (btnExport == null) {
                break missingId;
            }
            id = R.id.btn_faq;
            ImageView btnFaq = (ImageView) CommonUtils.findChildViewById(view, id);
            if (btnFaq == null) {
                break missingId;
            }
            id = R.id.btn_select_duplication;
            ImageView btnSelectDuplication = (ImageView) CommonUtils.findChildViewById(view, id);
            if (btnSelectDuplication == null) {
                break missingId;
            }
            id = R.id.debug1080Btn;
            TextView debug1080Btn = (TextView) CommonUtils.findChildViewById(view, id);
            if (debug1080Btn == null) {
                break missingId;
            }
            id = R.id.debug480Btn;
            TextView debug480Btn = (TextView) CommonUtils.findChildViewById(view, id);
            if (debug480Btn == null) {
                break missingId;
            }
            id = R.id.debug720Btn;
            TextView debug720Btn = (TextView) CommonUtils.findChildViewById(view, id);
            if (debug720Btn == null) {
                break missingId;
            }
            id = R.id.debugInfoTV;
            TextView debugInfoTV = (TextView) CommonUtils.findChildViewById(view, id);
            if (debugInfoTV == null) {
                break missingId;
            }
            id = R.id.debugOriBtn;
            TextView debugOriBtn = (TextView) CommonUtils.findChildViewById(view, id);
            if (debugOriBtn == null) {
                break missingId;
            }
            id = R.id.displayContainer;
            DisplayContainer displayContainer = (DisplayContainer) CommonUtils.findChildViewById(view, id);
            if (displayContainer == null) {
                break missingId;
            }
            RelativeLayout rootLayout = (RelativeLayout) view;
            id = R.id.exportProIV;
            ImageView exportProIV = (ImageView) CommonUtils.findChildViewById(view, id);
            if (exportProIV == null) {
                break missingId;
            }
            id = R.id.fl_de_duplication;
            FrameLayout flDeDuplication = (FrameLayout) CommonUtils.findChildViewById(view, id);
            if (flDeDuplication == null) {
                break missingId;
            }
            id = R.id.fl_de_duplication_bottom;
            FrameLayout flDeDuplicationBottom = (FrameLayout) CommonUtils.findChildViewById(view, id);
            if (flDeDuplicationBottom == null) {
                break missingId;
            }
            id = R.id.topColumnRL;
            RelativeLayout topColumnRL = (RelativeLayout) CommonUtils.findChildViewById(view, id);
            if (topColumnRL == null) {
                break missingId;
            }
            id = R.id.tvTitle;
            TextView tvTitle = (TextView) CommonUtils.findChildViewById(view, id);
            if (tvTitle == null) {
                break missingId;
            }
            id = R.id.vSpeedAdjust;
            SpeedAdjustView vSpeedAdjust = (SpeedAdjustView) CommonUtils.findChildViewById(view, id);
            if (vSpeedAdjust == null) {
                break missingId;
            }
            binding = new ActivitySpeedAdjustBinding(rootLayout, btnBack, btnCloseDeduplication,
                    btnExport, btnFaq, btnSelectDuplication, debug1080Btn, debug480Btn,
                    debug720Btn, debugInfoTV, debugOriBtn, displayContainer, rootLayout,
                    exportProIV, flDeDuplication, flDeDuplicationBottom, topColumnRL,
                    tvTitle, vSpeedAdjust);
        }
        // id still holds the last ID looked up, so the exception names the view that was missing.
        if (binding == null) {
            String resourceName = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        setContentView((viewBinding = binding).getRoot());
        // Guarded because EventBus rejects registering the same subscriber twice.
        if (!App.eventBusDef().isRegistered(this)) {
            App.eventBusDef().register(this);
        }

        editProject = new SpeedContext(new SpeedProject());
        boolean mediaSupported = false;
        Intent intent = getIntent();
        //判断解码格式是否支持
        String[] paths = intent.getStringArrayExtra("media_path");
        // Only the first path is used; a missing or empty array leaves mediaSupported false and
        // the screen finishes.
        if (paths != null && paths.length != 0) {
            String mediaPath = paths[0];
            mediaMetadata = MediaMetadata.create(MediaType.VIDEO, mediaPath);
            if (mediaMetadata.isValid()) {
                aspectType = intent.getIntExtra("ASPECT_TYPE", -1);
                // -1 leaves the canvas aspect unset; type 0 takes the video's own display aspect
                // and any other type takes the preset from getAspectRatio.
                if (aspectType != -1) {
                    float presetAspect = ClipSpeedUpdater.getAspectRatio(aspectType);
                    float displayAspect = aspectType == 0 ? (float) mediaMetadata.getDisplayAspectRatio() : presetAspect;
                    editProject.speedEditor.setCanvasAspect(aspectType, displayAspect);
                }

                beginTime = intent.getLongExtra("cut_activity_begin_time", 0);
                endTime = intent.getLongExtra("cut_activity_end_time", mediaMetadata.durationUs);
                // As in switchClip, an end time of 0 means the full duration.
                if (endTime == 0) {
                    endTime = mediaMetadata.durationUs;
                }

                originalClip = (VideoClip) editProject.timelineEditor.createClip(mediaMetadata);
                currentClip = originalClip;
                originalClip.srcStartTime = beginTime;
                originalClip.srcEndTime = endTime;
                // Inserted at index 0; later code reads clips.get(0) as this clip.
                editProject.timelineEditor.insertClip(originalClip, 0);

                editProject.speedEditor.setAudioOption(0, true);

                seekTo(currentClip.glbBeginTime);
                viewBinding.displayContainer.post(new SpeedAdjustRunnable(this, 0));

                // Buckets the trimmed length in seconds: 45 s reports the first event, 90 s the
                // second and 150 s the third.
                float clipDuration = AppHelper.microsToSeconds(endTime - beginTime);
                if (clipDuration < 60) {
                    AppUtils.reportEvent("cn_core data", "综合编辑页_导入_小于1分钟");
                } else if (60 <= clipDuration && clipDuration <= 120) {
                    AppUtils.reportEvent("cn_core data", "综合编辑页_导入_1到2分钟");
                } else if (clipDuration > 120) {
                    AppUtils.reportEvent("cn_core data", "综合编辑页_导入_大于2分钟");
                }
                mediaSupported = true;
            }
        }

        // Also guards a null clip, so the code below can use currentClip freely.
        if (!mediaSupported || currentClip == null) {
            ToastUtils.showShortToast(getString(R.string.tip_file_not_supported));
            finish();
            return;
        }

        updateCanvasSize();
        viewBinding.displayContainer.bringToFront();
        // player is still null here; onStart calls initPlayer, which binds the container again
        // with the real player.
        viewBinding.displayContainer.bindEditor(editProject, player);
        viewBinding.displayContainer.setPermitTouch(true);
        //添加监听器
        if (!App.eventBusDef().isRegistered(viewBinding.displayContainer)) {
            App.eventBusDef().register(viewBinding.displayContainer);
        }
        viewBinding.vSpeedAdjust.setCb(speedAdjustListener);
        SpeedAdjustView speedAdjustView = viewBinding.vSpeedAdjust;
        // On the first visit the mode selection is shown once.
        if (KvStore.getInstance().getBooleanDefTrue("SPEED_FIRST_ENTER")) {
            SpeedAdjustView.SpeedTouchCallback callback = speedAdjustView.touchCallback;
            if (callback != null) {
                callback.onShowAdvancedSetting();
            }
            KvStore.getInstance().putBoolean("SPEED_FIRST_ENTER", false);
        }
        viewBinding.vSpeedAdjust.bind(editProject, currentClip);

        viewBinding.vSpeedAdjust.binding.audioOptionView.showAddMusicView();
        ClipBase clipBase = editProject.timelineEditor.findClipById(currentClip.id);
        // The debug views are hidden and the back listener set only when the clip is found as a
        // VideoClip.
        if (clipBase != null && clipBase instanceof VideoClip) {
            boolean isCfOpen = ((VideoClip) clipBase).getCfType() == 0;
            viewBinding.vSpeedAdjust.setEighthSelected(isCfOpen);
            viewBinding.debugInfoTV.setVisibility(View.GONE);
            viewBinding.btnBack.setOnClickListener(new SpeedEditClickListener(this, 0));
            viewBinding.debugOriBtn.setVisibility(View.GONE);
            viewBinding.debug1080Btn.setVisibility(View.GONE);
            viewBinding.debug480Btn.setVisibility(View.GONE);
            viewBinding.debug720Btn.setVisibility(View.GONE);
        }

        // One listener instance is shared by the close button, the overlay, the container and the
        // export button.
        SpeedEditClickListener clickListener = new SpeedEditClickListener(this, 0);
        viewBinding.btnCloseDeduplication.setOnClickListener(clickListener);
        viewBinding.flDeDuplication.setOnClickListener(clickListener);
        viewBinding.rlContainer.setOnClickListener(clickListener);
        viewBinding.btnSelectDuplication.setOnClickListener(new SpeedAdjustClickListener(this, 1));
        viewBinding.btnExport.setOnClickListener(clickListener);
        viewBinding.btnFaq.setOnClickListener(new SpeedAdjustClickListener(this, 0));
        viewBinding.flDeDuplicationBottom.setClickable(true);

        ThreadUtils.execute(StartupTask.PRELOAD_TUTORIAL_VIDEOS);
        AppUtils.reportEvent("cn_core data", "板块进入_速度调节_首页");
        AppUtils.reportEvent("cn_core data", "速度调节_裁剪");
    }

    /**
     * Unregisters the display container's subscription and resets the AdStats reported flag before
     * the base teardown.
     */
    @Override
    public final void onDestroy() {
        if (viewBinding.displayContainer != null) {
            App.eventBusDef().unregister(viewBinding.displayContainer);
        }
        AdStats.reported = false;
        super.onDestroy();
    }

    /**
     * Back first closes an open audio panel; only otherwise does it go to handleBack. Back is
     * always consumed.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            AudioOptionView audioOptionView = viewBinding.vSpeedAdjust.binding.audioOptionView;
            boolean handled;
            if (audioOptionView.isShowing()) {
                audioOptionView.hide();
                handled = true;
            } else {
                handled = false;
            }
            if (!handled) {
                handleBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * For options other than 3 the time remapping reloads from the first clip's metadata, and
     * errors such as an empty clip list are ignored. For option 3 the waveform shows the first
     * audio from its start time across the clip's full duration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveAudioOptionChangeEvent(AudioOptionChangeEvent event) {
        SpeedAdjustView touchView = viewBinding.vSpeedAdjust;
        if (event.audioOption != 3) {
            try {
                MediaMetadata mediaMetadata = ((VideoClip) ((ProjectBase) editProject.target).clips.get(0)).mediaMetadata;
                touchView.loadTimeRemapping(mediaMetadata, mediaMetadata.durationUs);
            } catch (Exception e) { }
        } else {
            MediaMetadata mediaMetadata = currentClip.mediaMetadata;
            List<Audio> audios = ((ProjectBase) editProject.target).audios;
            if (audios != null && audios.size() > 0) {
                Audio audio = ((ProjectBase) editProject.target).audios.get(0);
                touchView.setAudioMmd(audio.mmd);
                // With srcStartTime 2_000_000 and a duration of 10_000_000 the visible range runs
                // from 2_000_000 to 12_000_000.
                touchView.binding.timeRemappingView.binding.audioWavView.updateVisibleRange(audio.srcStartTime, mediaMetadata.durationUs + audio.srcStartTime, audio.mmd.durationUs);
            }
        }
    }

    /**
     * Moves the waveform's visible range to the event's new start time with the same span as
     * above; any error is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveAudioSrcStartTimeChangeEvent(AudioSrcTimeChangeEvent event) {
        try {
            MediaMetadata mediaMetadata = ((VideoClip) ((ProjectBase) editProject.target).clips.get(0)).mediaMetadata;
            ProjectBase project = (ProjectBase) editProject.target;
            if (project.audios != null && project.audios.size() > 0) {
                Audio audio = ((ProjectBase) editProject.target).audios.get(0);
                viewBinding.vSpeedAdjust.binding.timeRemappingView.binding.audioWavView.updateVisibleRange(event.srcStartTime, mediaMetadata.durationUs + event.srcStartTime, audio.mmd.durationUs);
            }
        } catch (Exception e) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBillingEvent(PurchaseTag event) {
        // Only events of kind 1 refresh the billing view and the pro badge.
        if (event.kind == 1) {
            if (billingView != null) {
                billingView.refresh();
            }
            updateBillingVisibility();
        }
    }

    /**
     * Reloads the add-music view's current audio so its display follows the clip's new timing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveClipGlbTimeChangedEvent(ClipGlbTimeChangedEvent event) {
        AudioAddMusicView addMusicView = viewBinding.vSpeedAdjust.binding.audioOptionView.addMusicView;
        if (addMusicView != null) {
            Audio audio = addMusicView.audio;
            if (audio != null) {
                addMusicView.audio = audio;
                addMusicView.loadAudio(audio, null, true);
            }
        }
    }

    /**
     * Keeps the playhead at the same fraction of the timeline: at 3 s of an old 6 s length the
     * factor is 0.5, and a new length of 12 s seeks to 6 s.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveClipSpeedChangedEvent(ClipSpeedChangedEvent event) {
        if (player != null) {
            float sizdFactor = currentTime * 1.0f / event.oldDur;
            seekTo(((long) (sizdFactor * editProject.speedEditor.getLength())));
            Log.i(TAG, "onReceiveClipSpeedChangedEvent: " + currentTime);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRecoverClipsAudioEvent(RecoverClipsAudioEvent event) {
        // Reads the first clip of the event's list as a VideoClip.
        MediaMetadata mediaMetadata = ((VideoClip) event.clipBaseList.get(0)).mediaMetadata;
        viewBinding.vSpeedAdjust.loadTimeRemapping(mediaMetadata, mediaMetadata.durationUs);
    }

    /**
     * Rebuilds the preview unless playerReleased is set, and reloads the compare video when the
     * mode panel is open.
     */
    @Override
    public final void onStart() {
        super.onStart();
        if (!playerReleased) {
            initPlayer();
        }
        if (advancedSettingView != null && advancedSettingView.isShowing()) {
            advancedSettingView.loadCompareVideo();
        }
    }

    /**
     * Releases the player with no callback and pauses the panel's preview; currentTime stays as it
     * was for the next onStart.
     */
    @Override
    public final void onStop() {
        super.onStop();
        stopPlayback(null);
        if (advancedSettingView != null && advancedSettingView.isShowing()) {
            advancedSettingView.binding.previewVV.pause();
        }
    }

    /**
     * A speed change asks for confirmation first; otherwise playback stops and SpeedAdjustRunnable
     * runs after the release.
     */
    public final void handleBack() {
        if (editProject.speedEditor.hasSpeedChange()) {
            if (compatibilityDialog == null) {
                compatibilityDialog = new QuitConfirmDialog(this);
            }
            QuitConfirmDialog dialog = compatibilityDialog;
            // The reused dialog gets a new listener on every back press.
            dialog.listener = new CallbackRouter(this, 9);
            dialog.show();
        } else {
            stopPlayback(new SpeedAdjustRunnable(this, 1));
        }
    }

    /**
     * Marks playback ended before removing the listener so the play icon ends paused. The engine
     * runs the callback through the main handler, and the field is cleared at once; with no player
     * the callback runs right away on this thread.
     */
    public final void stopPlayback(Runnable callback) {
        if (player != null) {
            playbackListener.onEnded();
            player.engine.removeListener(playbackListener);
            player.engine.release2(ThreadUtils.mainHandler, callback);
            player = null;
            viewBinding.displayContainer.bindEditor(editProject, null);
        } else if (callback != null) {
            callback.run();
        }
    }

    /**
     * currentTime is stored even without a player, so initPlayer seeks there later.
     */
    public final void seekTo(long timeUs) {
        PlayerBase playerBase = player;
        if (playerBase != null) {
            playerBase.seekTo(timeUs);
        }
        currentTime = timeUs;
    }

    /**
     * Builds a report from device fields, the names of both resolution levels, CPU, memory and the
     * first clip's file extension, and posts it with the details as JSON in ext; both responses
     * are only logged.
     */
    public final void reportExportFailure(String tag, int exportedResolution, int exportedResolutionSave) {
        ReportBugRequest request = new ReportBugRequest();
        request.appName = "GarlaTor Android Export";
        request.appVersion = "1.2.5";
        request.deviceBrand = Build.MANUFACTURER;
        request.deviceVersion = Build.MODEL;
        request.os = Build.VERSION.SDK_INT + "";
        ExportedFailedInfo failedInfo = new ExportedFailedInfo();
        failedInfo.exportedTag = tag;
        failedInfo.lastExportedResolution = VideoResolution.resolutionCodeToName(exportedResolution);
        failedInfo.originalExportedResolution = VideoResolution.resolutionCodeToName(exportedResolutionSave);
        failedInfo.cpu = AppFeatureManager.getInstance().getCpuInfo();
        failedInfo.runningMemory = SystemUtils.getTotalMemoryText(getContext());
        failedInfo.videoFormat = ((VideoClip) ((ProjectBase) editProject.target).clips.get(0)).getMediaMetadata().fileExtension;
        request.ext = JsonUtil.toJson(failedInfo);
        PostMan.getInstance().postRequest(request, new Callback() {
            @Override
            public final void onFailure(Call call, IOException e) {
                Log.e(TAG, "onFailure: ");
            }

            @Override
            public final void onResponse(Call call, Response response) throws IOException {
                Log.e(TAG, "onResponse: ");
            }
        });
    }

    /**
     * Level 0 sets the preview size straight from fitSize; levels 1, 2 and 3 use a 720, 1280 or
     * 1920 target, and any other level throws. The clips' visible areas are then scaled from the
     * old size to the new one and a preview-setting event is posted.
     */
    public final void applyResolution(int resolutionLevel) {
        AudioSpeedEditor speedEditor = editProject.speedEditor;
        float speedScale = speedEditor.speedScale;
        // A speed scale below 1 is replaced with 1000.
        if (speedScale < 1) {
            speedScale = 1000.0f;
        }
        float displayAspect = speedEditor.getAspectRatio();
        SizeF stdAdjust = GeometryUtil.fitSize(speedScale, displayAspect);
        if (resolutionLevel == 0) {
            ProjectBase proj = (ProjectBase) speedEditor.project;
            float newW = stdAdjust.width, newH = stdAdjust.height;
            float oldW = proj.prw, oldH = proj.prh;
            proj.prw = newW;
            proj.prh = newH;
            AppUtils.scaleVisibleAreas(proj.clips, oldW, oldH, newW, newH);
        } else {
            float width = 1920.0f;
            float height = 1280.0f;
            float width2 = 720.0f;
            // Holds the larger side; above 1920 all three targets scale by the same ratio, so 3840
            // gives r = 2 and targets 3840, 2560 and 1440.
            float shortPixel = Math.max(stdAdjust.width, stdAdjust.height);
            if (shortPixel > 1920.0f) {
                float r = shortPixel * 1.0f / 1920.0f;
                width = 1920.0f * r;
                height = 1280.0f * r;
                width2 = 720.0f * r;
            }
            float[] sizeAdjust = new float[2];
            float newW;
            if (resolutionLevel == 3) {
                newW = width;
            } else if (resolutionLevel == 2) {
                newW = height;
                ProjectBase proj = (ProjectBase) speedEditor.project;
                GeometryUtil.fitInto(sizeAdjust, height, proj.prw, proj.prh);
            } else {
                if (resolutionLevel != 1) {
                    throw new RuntimeException("should not reach here.");
                }
                ProjectBase proj = (ProjectBase) speedEditor.project;
                GeometryUtil.fitInto(sizeAdjust, width2, proj.prw, proj.prh);
                newW = width2;
            }
            float newH;
            // For level 2 with aspect 0.5625 the portrait branch sets the height to 1280 and the
            // width to 720.
            if (displayAspect > 1) {
                // 如果为横屏时，视频宽度为newW，视频高度为 newW / displayAspect;
                newH = newW / displayAspect;
            } else {
                // 如果为竖屏时，视频高度为newW，视频宽度为 newW * displayAspect;
                newH = newW;
                newW = displayAspect * newW;
            }
            GeometryUtil.fitInto(sizeAdjust, width, newW, newH);
            ProjectBase proj = (ProjectBase) speedEditor.project;
            float newPrw = sizeAdjust[0], newPrh = sizeAdjust[1];
            float oldW = proj.prw, oldH = proj.prh;
            proj.prw = newPrw;
            proj.prh = newPrh;
            AppUtils.scaleVisibleAreas(proj.clips, oldW, oldH, newPrw, newPrh);
        }
        App.eventBusDef().post(new UpdatePreviewSettingEvent(null));
    }

    /**
     * Derives the canvas from the screen width squared times 1.5 and the project aspect; it does
     * nothing before the project exists.
     */
    public final void updateCanvasSize() {
        SpeedContext context = editProject;
        if (context == null) {
            return;
        }
        float aspect = context.speedEditor.getAspectRatio();
        float screenW = getResources().getDisplayMetrics().widthPixels;
        SizeF canvasSize = GeometryUtil.fitSize(screenW * screenW * 1.5f, aspect);
        editProject.speedEditor.setCanvasSize(canvasSize.width, canvasSize.height);
    }

    /**
     * Prepares a fresh output file, checks the export size against the GL texture limit, resizes
     * the canvas to the export size and starts the exporter, with the saving dialog and progress
     * updates on the UI thread.
     */
    public final void startExport(int resolutionLevel, boolean useOpticalFlow, int frameRate, boolean frameInterpolation) {
        long duration = editProject.speedEditor.getLength();
        // Timelines of 800 ms or less export at 60 fps: a 500_000 µs result uses 60 whatever
        // frameRate is.
        int exportFrameRate = duration <= TimeUnit.MILLISECONDS.toMicros(800) ? 60 : frameRate;
        int[] range = ExportConfig.Factory.calcSize(resolutionLevel, editProject.speedEditor.getAspectRatio());
        String fileName = StoragePathManager.getInstance().newVideoFilePath();
        String outputPath = StoragePathManager.getInstance().getPublicDir() + fileName;
        try {
            // A stale file at the path is deleted before a new one is created; an IO failure shows
            // a toast and ends the export.
            if (FileUtil.access(outputPath, 0)) {
                FileUtil.deleteFile(outputPath);
            }
            FileUtil.createFile(outputPath);
        } catch (IOException e) {
            Log.e(TAG, "onBtnExportClicked: ", e);
            ToastUtils.showShortToast(getString(R.string.unknown_error_tip));
            return;
        }
        PlaybackTimer.setSession(new PlaybackTimer.Range(range[0], range[1]));
        ExportConfig config = ExportConfig.Factory.create(resolutionLevel, editProject.speedEditor.getAspectRatio(), outputPath, duration, exportFrameRate, frameInterpolation);
        int maxTextureSize = GlUtil.getMaxTextureSize(false);
        // Either side above the maximum texture size stops the export and rebuilds the preview.
        if (config.width > maxTextureSize || config.height > maxTextureSize) {
            ToastUtils.showShortToast(getResources().getString(R.string.editactivity_export_failed_tip));
            initPlayer();
            return;
        }
        editProject.speedEditor.setCanvasSize(config.width, config.height);
        GarlaTorExporter exporter = new GarlaTorExporter((SpeedProject) editProject.target);
        if (savingDialog == null) {
            savingDialog = new SavingDialog(this);
        }
        SavingDialog dialog = savingDialog;
        dialog.savingLabel = getString(R.string.saving);
        // The dialog's listener is bound to this exporter, replacing one from an earlier run.
        dialog.listener = new ActionCallback(exporter, dialog, 7);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        exporter.export(config, new SpeedExportListener() {
            public long lastUpdateTime;

            @Override
            public final void onProgress(long current, long total) {
                long timestamp = System.currentTimeMillis();
                // Throttles dialog updates to one every 40 ms or more; callbacks every 10 ms give
                // about one UI update in five.
                if (timestamp - lastUpdateTime > 40) {
                    runOnUiThread(new ProgressNotifier(this, dialog, current, total, 2));
                    lastUpdateTime = timestamp;
                }
                PlaybackTimer.onProgress(current * 1.0f / total);
            }

            @Override
            public final void onResult(ExportConfig config2, ExportResult result, Uri videoUri) {
                // Passes everything a retry needs, including level, flags, path and frame rate, to
                // the runnable on the UI thread.
                runOnUiThread(new ExportEndRunnable(this, exporter, result, dialog, videoUri, config, fileName, config2, resolutionLevel, useOpticalFlow, outputPath, frameRate, frameInterpolation));
            }
        });
    }

    /**
     * The export's listener, which hands its follow-up work back to this screen.
     */
    public abstract class SpeedExportListener implements ExportListener {
        public final SpeedAdjustActivity activity = SpeedAdjustActivity.this;
    }

    /**
     * The pro badge is hidden exactly when isPlaybackAllowed returns true.
     */
    public final void updateBillingVisibility() {
        if (isPlaybackAllowed()) {
            viewBinding.exportProIV.setVisibility(View.GONE);
        } else {
            viewBinding.exportProIV.setVisibility(View.VISIBLE);
        }
    }
}
