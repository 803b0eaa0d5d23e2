/*
 * Routes clicks from many screens, panels and list holders through one View.OnClickListener class.
 * Each instance pairs a target object with an integer kind, and onClick switches on kind, casts
 * target to that case's type and runs its click logic. Most cases pick an action by comparing the
 * clicked view's id, or the view itself, with views in the target's binding. Many cases drop taps
 * that AppUtils.isRepeatedClick reports as repeated, and kind 7 uses its own 800 ms window
 * instead. All per-screen state lives in the targets; the dispatcher only holds its two final
 * fields.
 */
package app.tasks;

import app.speed.SpeedAdjustCallback;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.adapter.FileListAdapter;
import app.adapter.SpeedCurveAdapter;
import app.adapter.SpeedCurveAdapter.OnSpeedModeSelectListener;
import app.adapter.TemplateTextAdapter;
import app.binding.EditLayoutBinding;
import app.blur.BlurActivityJob;
import app.blur.ResolutionSelectListener;
import app.clicks.AppUtils;
import app.cut.CutAudioPlayer;
import app.cut.ThumbnailTask;
import app.dialog.CompatibilityModeConfirmDialog;
import app.dialog.CutDurationWarningDialog;
import app.dialog.DurationWarningDialog;
import app.dialog.FullImagePreviewDialog;
import app.dialog.NotEnoughClipsDialog;
import app.dispatch2.EventRouter;
import app.dispatch3.AlertDialogHolder;
import app.export.EffectController;
import app.norvorix.export.DeferredAction;
import app.helper.AppHelper;
import app.raltario.RaltaRioResolutionListener;
import app.listener.TemplateCategoryTabCallback;
import app.motionblur.MotionBlurPlayer;
import app.audio.LocalAudioFragment;
import search.SearchInputHolder;
import app.template.audio.AudioEditPanel;
import app.template.audio.AudioPickResultHandler;
import app.template.audio.VolumeEditPanel;
import app.cyvono.listeners.TemplateActivityListener;
import app.thumb.KvStore;
import app.thumb.ToastUtils;
import app.timing.PlaybackTimer;
import app.ui.ChooseEnhanceTimesView;
import app.ui.FileOptionsView;
import app.videoconvert.ActivityListener;
import app.videoconvert.ConvertPlayTask;
import app.videoconvert.VideoConvertPlayer;
import bravinix.ClipEditPanel;
import playback.engine.PlayerBase;
import preview2.PreviewController;
import template.player.TemplatePlayer;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.basetemplateinfo.TemplateCateBean;
import com.weltetec.garlator.activity.RefillManagerActivity;
import com.weltetec.garlator.activity.blur.SelectBlurModeActivity;
import com.weltetec.garlator.activity.blur.adavnced.AdavncedBlurLiveActivity;
import com.weltetec.garlator.activity.blur.adavnced.AdvancedBlurEnhanceActivity;
import com.weltetec.garlator.activity.camera.CameraActivity;
import com.weltetec.garlator.activity.camera.CameraResultActivity;
import com.weltetec.garlator.activity.cut.CutActivity;
import com.weltetec.garlator.activity.edit.raltario.RaltaRioEditActivity;
import com.weltetec.garlator.activity.edit.raltario.RaltaRioEditActivity.RaltaRioEditCallback;
import com.weltetec.garlator.activity.edit.raltario.RaltaRioEditView;
import com.weltetec.garlator.activity.edit.speed.SpeedAdjustActivity;
import com.weltetec.garlator.activity.edit.speed.SpeedAdjustView;
import com.weltetec.garlator.activity.edit.view.AudioAddMusicView;
import com.weltetec.garlator.activity.edit.view.AudioOptionView;
import com.weltetec.garlator.activity.edit.view.VolumeEditView;
import com.weltetec.garlator.activity.main.MNConductivityActivity;
import com.weltetec.garlator.activity.main.MainActivity;
import com.weltetec.garlator.activity.main.TemplateCategoryPageActivity;
import com.weltetec.garlator.activity.mediaselector.MediaLoaderActivity;
import com.weltetec.garlator.activity.personalise.PersonaliseAdActivity;
import com.weltetec.garlator.activity.rife.RifeEnterActivity;
import com.weltetec.garlator.activity.rife.RifeResultFullScreenActivity;
import com.weltetec.garlator.activity.template.EditTemplateActivity;
import com.weltetec.garlator.activity.templatemediaselector.CyvoNoSelectActivity;
import com.weltetec.garlator.activity.templatemediaselector.CyvoNoSelectAlbumView;
import com.weltetec.garlator.activity.videoconvert.FormatConversionActivity;
import com.weltetec.garlator.activity.videoconvert.VideoConvertPlayActivity;
import com.weltetec.garlator.activity.videoconvert.VideoConvertResultActivity;
import com.weltetec.garlator.compatibility.activity.blur.adavnced.CMAdavncedBlurActivity;
import com.weltetec.garlator.config.solrinix.SpeedCurveConfig;
import com.weltetec.garlator.entity.project.ProjectBase;
import com.weltetec.garlator.view.PlayIconView;
import com.weltetec.garlator.view.SelectAlbumView;

import java.util.List;
import java.util.Objects;

/**
 * Shared click listener; {@code kind} selects which screen's handler runs for {@code target}.
 */
public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Selects the switch case in onClick; values 0 to 28 have their own case, and any other value
     * falls to the default case.
     */
    public final int kind;
    /**
     * The object that the chosen case casts and acts on; its runtime type must match the type that
     * case expects, or the cast throws ClassCastException on the first click.
     */
    public final Object target;

    /**
     * The target comes first and the kind second, so a handler for the camera screen would be
     * built as new ClickDispatcher(cameraActivity, 4).
     */
    public ClickDispatcher(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Every case ends in a return, so one click runs exactly one case's logic, and nothing runs
     * after the switch.
     */
    @Override
    public final void onClick(View view) {
        // Both locals are flags used only by case 23: z ends up true when every selection flag is
        // set or nothing is selected, and i becomes 1 when enough media is chosen and no flag is
        // set.
        boolean z = true;
        int i = 0;
        // The cases do not fall through into each other, because each branch returns before
        // reaching the next label.
        switch (this.kind) {
            // Opens a full-screen preview of the stored bitmap, creating the dialog on the first
            // tap and reusing it afterwards.
            case 0:
                RefillManagerActivity refillManagerActivity = (RefillManagerActivity) this.target;
                // The bitmap is copied into the dialog only when it is first created, so a cached
                // dialog keeps showing the bitmap it was built with.
                if (refillManagerActivity.previewDialog == null) {
                    Bitmap bitmap = refillManagerActivity.previewBitmap;
                    FullImagePreviewDialog fullImagePreviewDialog = new FullImagePreviewDialog();
                    fullImagePreviewDialog.setCancelable(false);
                    // Style 1 is DialogFragment.STYLE_NO_TITLE, combined with the app's
                    // full-screen theme.
                    fullImagePreviewDialog.setStyle(1, R.style.FullScreenDialog);
                    fullImagePreviewDialog.previewBitmap = bitmap;
                    refillManagerActivity.previewDialog = fullImagePreviewDialog;
                }
                // The cached dialog is shown again through the fragment manager under the same tag
                // on every tap.
                refillManagerActivity.previewDialog.show(refillManagerActivity.getSupportFragmentManager(), "FullImagePreviewDialog");
                return;
            // Switches between the two blur mode tabs; mode 0 belongs to the advanced button and
            // mode 1 to the basic button.
            case 1:
                SelectBlurModeActivity selectBlurModeActivity = (SelectBlurModeActivity) this.target;
                int requestPickAdvanced = SelectBlurModeActivity.REQUEST_PICK_ADVANCED;
                Objects.requireNonNull(selectBlurModeActivity);
                // When AppUtils.isRepeatedClick reports a repeated tap, the click is dropped
                // without touching the tabs.
                if (!AppUtils.isRepeatedClick()) {
                    int id = view.getId();
                    if (id == selectBlurModeActivity.binding.adavncedMbBtn.getId()) {
                        // Tapping the tab that is already selected changes nothing, so the tabs
                        // and video are only refreshed on a real mode change.
                        if (selectBlurModeActivity.selectedMode != 0) {
                            selectBlurModeActivity.selectedMode = 0;
                            selectBlurModeActivity.updateModeTabs(0);
                            selectBlurModeActivity.showVideoForMode(0);
                        }
                    } else if (id == selectBlurModeActivity.binding.basicMbBtn.getId() && selectBlurModeActivity.selectedMode != 1) {
                        selectBlurModeActivity.selectedMode = 1;
                        selectBlurModeActivity.updateModeTabs(1);
                        selectBlurModeActivity.showVideoForMode(1);
                        return;
                    }
                    return;
                }
                return;
            // Toggles playback of the motion blur preview, and does nothing before the player
            // exists.
            case 2:
                AdavncedBlurLiveActivity adavncedBlurLiveActivity = (AdavncedBlurLiveActivity) this.target;
                MotionBlurPlayer motionBlurPlayer = adavncedBlurLiveActivity.player;
                if (motionBlurPlayer != null) {
                    // A pending render counts as playing, so the tap pauses; otherwise it resumes.
                    if (motionBlurPlayer.renderPending) {
                        adavncedBlurLiveActivity.pausePlayback();
                    } else {
                        adavncedBlurLiveActivity.resumePlayback();
                    }
                    return;
                }
                return;
            // Handles four views on the enhance screen; any other view id, or a repeated tap, does
            // nothing.
            case 3:
                AdvancedBlurEnhanceActivity advancedBlurEnhanceActivity = (AdvancedBlurEnhanceActivity) this.target;
                int defaultIndex = AdvancedBlurEnhanceActivity.DEFAULT_INDEX;
                Objects.requireNonNull(advancedBlurEnhanceActivity);
                if (!AppUtils.isRepeatedClick()) {
                    int enhanceViewId = view.getId();
                    // The overlay shows the relative path of the displayed video as a short toast.
                    if (enhanceViewId == ((ConstraintLayout) advancedBlurEnhanceActivity.binding.overlayView).getId()) {
                        ToastUtils.showShortToast(advancedBlurEnhanceActivity.displayVideoRelPath);
                        return;
                    } else if (enhanceViewId == ((ConstraintLayout) advancedBlurEnhanceActivity.binding.container).getId()) {
                        // The enhance-times view is built once, wired to the ad helper and
                        // attached to the root layout; later taps reuse the same instance.
                        if (advancedBlurEnhanceActivity.dialogHelper == null) {
                            ChooseEnhanceTimesView chooseEnhanceTimesView = new ChooseEnhanceTimesView(advancedBlurEnhanceActivity);
                            advancedBlurEnhanceActivity.dialogHelper = chooseEnhanceTimesView;
                            chooseEnhanceTimesView.setCb(advancedBlurEnhanceActivity.adHelper);
                            advancedBlurEnhanceActivity.binding.getRoot().addView(advancedBlurEnhanceActivity.dialogHelper);
                        }
                        // The view is made visible and raised above its siblings each time, since
                        // it may have been hidden or covered since the last tap.
                        View enhanceView = advancedBlurEnhanceActivity.dialogHelper;
                        enhanceView.setVisibility(View.VISIBLE);
                        enhanceView.bringToFront();
                        // Reports the named event each time the enhance view is opened.
                        AppUtils.reportEvent("cn_core data", "动态模糊增强_进入");
                        return;
                    } else if (enhanceViewId == advancedBlurEnhanceActivity.binding.coverImage.getId()) {
                        // Opens the main screen without finishing this one, so the enhance screen
                        // stays in the back stack.
                        advancedBlurEnhanceActivity.startActivity(new Intent(advancedBlurEnhanceActivity, MainActivity.class));
                        return;
                    } else if (enhanceViewId == advancedBlurEnhanceActivity.binding.thumbnailImage.getId()) {
                        // The screen finishes first and the playback timer is reset after.
                        advancedBlurEnhanceActivity.finish();
                        PlaybackTimer.reset();
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            // Handles camera switching, flash, the two capture modes and the record button, after
            // a repeated-tap check.
            case 4:
                CameraActivity cameraActivity = (CameraActivity) this.target;
                int cameraRequestCode = CameraActivity.REQUEST_CODE;
                Objects.requireNonNull(cameraActivity);
                if (!AppUtils.isRepeatedClick()) {
                    int cameraViewId = view.getId();
                    if (cameraViewId == cameraActivity.binding.switchCameraButton.getId()) {
                        // The target side is worked out from the current field before anything
                        // changes, so a back camera yields false here and the front camera is
                        // selected.
                        boolean useBackCamera = !cameraActivity.isBackCamera;
                        // A lit flash is turned off before switching; if setFlash throws, the
                        // flash state and button are left as they were and the switch still goes
                        // ahead.
                        if (cameraActivity.isFlashOn) {
                            try {
                                cameraActivity.setFlash(false);
                                cameraActivity.isFlashOn = false;
                                cameraActivity.binding.flashButton.setSelected(false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The camera is switched using the value computed above, and isBackCamera
                        // is flipped only afterwards to match it.
                        cameraActivity.switchCamera(useBackCamera);
                        // The flash button is visible only for the back camera.
                        cameraActivity.binding.flashButton.setVisibility(useBackCamera ? View.VISIBLE : View.GONE);
                        // The preview view is hidden and then shown again in the same click, after
                        // the camera switch has been requested.
                        cameraActivity.binding.previewView.setVisibility(View.GONE);
                        cameraActivity.binding.previewView.setVisibility(View.VISIBLE);
                        // Flipping the field again rather than assigning useBackCamera gives the
                        // same result, since useBackCamera was its negation.
                        cameraActivity.isBackCamera = !cameraActivity.isBackCamera;
                        return;
                    } else if (cameraViewId == cameraActivity.binding.flashButton.getId()) {
                        // The flash state and button are only updated when setFlash returns
                        // normally; an exception is printed and leaves both unchanged.
                        boolean flashOn = !cameraActivity.isFlashOn;
                        try {
                            cameraActivity.setFlash(flashOn);
                            cameraActivity.isFlashOn = flashOn;
                            cameraActivity.binding.flashButton.setSelected(flashOn);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    } else if (cameraViewId == cameraActivity.binding.primaryModeButton.getId()) {
                        // The primary mode stores its value in currentModeValue before
                        // selectMode(true) runs, so selectMode can read the new value.
                        cameraActivity.currentModeValue = cameraActivity.primaryModeValue;
                        cameraActivity.selectMode(true);
                        return;
                    } else if (cameraViewId == cameraActivity.binding.secondaryModeButton.getId()) {
                        cameraActivity.currentModeValue = cameraActivity.secondaryModeValue;
                        cameraActivity.selectMode(false);
                        return;
                    } else if (cameraViewId == cameraActivity.binding.recordButton.getId()) {
                        // Capture starts only while nothing is recording. Taps while it records
                        // are ignored.
                        if (!cameraActivity.isRecording) {
                            cameraActivity.capture();
                            return;
                        }
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            // Closes the camera result screen on any click.
            case 5:
                int cameraResultRequestCode = CameraResultActivity.REQUEST_CODE;
                ((CameraResultActivity) this.target).finish();
                return;
            // Handles the cut screen; the play icon is handled before the repeated-tap check, so
            // play and pause react even to quick taps.
            case 6:
                CutActivity cutActivity = (CutActivity) this.target;
                int cutRequestCode = CutActivity.DEFAULT_STATE;
                Objects.requireNonNull(cutActivity);
                int cutViewId = view.getId();
                // Play and pause need the audio player; before it exists the icon does nothing.
                if (cutViewId == cutActivity.binding.playIcon.getId()) {
                    CutAudioPlayer cutAudioPlayer = cutActivity.audioPlayer;
                    if (cutAudioPlayer != null) {
                        if (cutAudioPlayer.player.isPlaying()) {
                            PreviewController previewController = cutActivity.audioPlayer.player;
                            if (previewController != null) {
                                previewController.pause();
                            }
                        } else {
                            // Status 2 is set on the play icon before playback starts.
                            cutActivity.setPlayStatus(2);
                            // The end works out to selectedEnd, for example (5000000 - 2000000) +
                            // 2000000 = 5000000.
                            long playEnd = (cutActivity.selectedEnd - cutActivity.selectedStart) + cutActivity.selectedStart;
                            // Playback resumes from the current time only inside [selectedStart,
                            // playEnd); with start 2000000, end 5000000 and current 6000000, it
                            // restarts at 2000000.
                            long playStart = (cutActivity.audioPlayer.player.currentTime >= playEnd || cutActivity.audioPlayer.player.currentTime < cutActivity.selectedStart) ? cutActivity.selectedStart : cutActivity.audioPlayer.player.currentTime;
                            cutActivity.audioPlayer.player.play(playStart, playEnd, 0, 0L, false);
                        }
                    }
                }
                // The back, confirm and compatibility buttons do nothing on a repeated tap.
                if (!AppUtils.isRepeatedClick()) {
                    if (cutViewId == cutActivity.binding.btnBack.getId()) {
                        // Back releases the player and passes a ThumbnailTask with code 1 for the
                        // release to run.
                        cutActivity.releasePlayer(new ThumbnailTask(cutActivity, 1));
                        return;
                    } else if (cutViewId == cutActivity.binding.btnConfirm.getId()) {
                        // The selected length is checked against the lower and upper limits before
                        // the cut is confirmed.
                        long cutDuration = cutActivity.cutEndTime - cutActivity.cutStartTime;
                        // minDuration is multiplied by 1000 to reach the units of cutDuration,
                        // while maxDuration is compared as it is.
                        if (cutDuration < cutActivity.minDuration * 1000L) {
                            new DurationWarningDialog(cutActivity).show();
                            return;
                        } else if (cutDuration > cutActivity.maxDuration) {
                            CutDurationWarningDialog cutDurationWarningDialog = new CutDurationWarningDialog(cutActivity);
                            int microsToSeconds = (int) AppHelper.microsToSeconds(cutActivity.maxDuration);
                            cutDurationWarningDialog.durationLimit = microsToSeconds;
                            // The text is only set when the dialog's content view exists;
                            // otherwise the dialog is shown with its default text.
                            if (cutDurationWarningDialog.contentView != null) {
                                String str = String.format(cutDurationWarningDialog.getContext().getString(R.string.cut_duration_over_warning), Integer.valueOf(microsToSeconds));
                                cutDurationWarningDialog.contentView.setText(str);
                            }
                            cutDurationWarningDialog.show();
                            return;
                        } else if (cutActivity.showCanvasAspectDialog) {
                            cutActivity.getFormatView().showFormats();
                            cutActivity.getFormatView().setChooseVideoFormatViewListener(new EventRouter(cutActivity, 7));
                            return;
                        } else {
                            // A length within limits and no aspect step confirms the cut with -1.
                            cutActivity.confirmCut(-1);
                            return;
                        }
                    } else if (cutViewId == cutActivity.binding.compatibilityTip.getId()) {
                        // The compatibility dialog is created once, made non-cancelable and given
                        // the activity's listener, then reused on later taps.
                        if (cutActivity.compatDialog == null) {
                            CompatibilityModeConfirmDialog newInstance = CompatibilityModeConfirmDialog.newInstance();
                            cutActivity.compatDialog = newInstance;
                            newInstance.setCancelable(false);
                            cutActivity.compatDialog.listener = cutActivity.compatListener;
                        }
                        cutActivity.compatDialog.show(cutActivity.getSupportFragmentManager(), "CompatibilityModeConfirm");
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            // Handles the RaltaRio edit screen, guarding taps with an 800 ms window kept in
            // lastClickTime.
            case 7:
                RaltaRioEditActivity raltaRioEditActivity = (RaltaRioEditActivity) this.target;
                PlayerBase playerBase = raltaRioEditActivity.playbackController;
                // The playback controller is released on every click, before the time check, so
                // even an ignored tap releases it.
                if (playerBase != null) {
                    playerBase.release();
                }
                long currentTimeMillis = System.currentTimeMillis();
                // Only accepted taps update lastClickTime: taps at 1000 and 1500 ms leave it at
                // 1000, so a tap at 1900 ms (900 apart) is accepted.
                if (currentTimeMillis - raltaRioEditActivity.lastClickTime >= 800) {
                    raltaRioEditActivity.lastClickTime = currentTimeMillis;
                    EditLayoutBinding editLayoutBinding = raltaRioEditActivity.viewBinding;
                    // Views are matched by reference rather than by id.
                    if (view == editLayoutBinding.btnSpeedRight) {
                        raltaRioEditActivity.onBackPressed();
                        return;
                    } else if (view == editLayoutBinding.ivOpenEditVideo) {
                        // The resolution listener is set before the tip view is shown, and both
                        // calls use getOrCreateTipView, so they act on the same view.
                        raltaRioEditActivity.getOrCreateTipView().setChooseResolutionViewListener(new RaltaRioResolutionListener(raltaRioEditActivity));
                        raltaRioEditActivity.getOrCreateTipView().show(false);
                        return;
                    } else if (view == editLayoutBinding.btnMcChange) {
                        ((AudioOptionView) editLayoutBinding.audioOptionView).showWithAudio(((ProjectBase) raltaRioEditActivity.editor.speedEditor.project).audioOption, true);
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            // Deletes the shown RaltaRio item through the listener, then returns the view to mode
            // 0.
            case 8:
                RaltaRioEditView raltaRioEditView = (RaltaRioEditView) this.target;
                RaltaRioEditView.EditListener editListener = raltaRioEditView.listener;
                // The listener is cast to RaltaRioEditActivity.TimelineListener and is given the
                // item's id.
                if (editListener != null) {
                    ((RaltaRioEditActivity.TimelineListener) editListener).deleteRaltaRio(raltaRioEditView.raltaRio.id);
                }
                // Mode reset and refresh happen even without a listener, so the view leaves its
                // current mode either way.
                raltaRioEditView.mode = 0;
                raltaRioEditView.refreshState();
                return;
            // Handles the audio option panel: three panels pick modes 0 to 2, two icons confirm or
            // hide, and two panels pick the last or the third mode.
            case 9:
                AudioOptionView audioOptionView = (AudioOptionView) this.target;
                int noMode = AudioOptionView.NO_MODE;
                Objects.requireNonNull(audioOptionView);
                if (!AppUtils.isRepeatedClick()) {
                    int audioViewId = view.getId();
                    // Each mode panel passes a fixed index to setMode: fourth gives 0, third gives
                    // 1, fifth gives 2.
                    if (audioViewId == audioOptionView.binding.fourthPanel.getId()) {
                        audioOptionView.setMode(0);
                        return;
                    } else if (audioViewId == audioOptionView.binding.thirdPanel.getId()) {
                        audioOptionView.setMode(1);
                        return;
                    } else if (audioViewId == audioOptionView.binding.fifthPanel.getId()) {
                        audioOptionView.setMode(2);
                        return;
                    } else if (audioViewId == audioOptionView.binding.secondIcon.getId()) {
                        audioOptionView.confirm();
                        return;
                    } else if (audioViewId == audioOptionView.binding.firstIcon.getId()) {
                        audioOptionView.hide();
                        AppUtils.reportEvent("cn_core data", "音乐_确认使用新音乐");
                        return;
                    } else if (audioViewId == audioOptionView.binding.seventhPanel.getId()) {
                        // Mode 3 is never restored from lastMode; it becomes 0 before the callback
                        // and the selection use it.
                        if (audioOptionView.lastMode == 3) {
                            audioOptionView.lastMode = 0;
                        }
                        AudioOptionView.Callback callback = audioOptionView.callback;
                        if (callback != null) {
                            callback.onModeChanged(audioOptionView.lastMode);
                        }
                        audioOptionView.updateSelection(audioOptionView.lastMode);
                        return;
                    } else if (audioViewId == audioOptionView.binding.sixthPanel.getId()) {
                        AudioOptionView.Callback callback2 = audioOptionView.callback;
                        // The callback only hears about mode 3 when it exists and its audio model
                        // holds audio, while the selection moves to 3 in every case.
                        if (!(callback2 == null || callback2.getAudioModel().getAudio() == null)) {
                            audioOptionView.callback.onModeChanged(3);
                        }
                        audioOptionView.updateSelection(3);
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            // Runs the add-music action and then reports an event that depends on the hosting
            // activity.
            case 10:
                AudioAddMusicView audioAddMusicView = (AudioAddMusicView) this.target;
                int[] labelIds = AudioAddMusicView.LABEL_IDS;
                // The edit action runs before the host is checked, so it happens even when
                // activity is null.
                audioAddMusicView.onEditClick();
                BaseActivity baseActivity = audioAddMusicView.activity;
                if (baseActivity != null) {
                    // SpeedAdjustActivity is tested before RaltaRioEditActivity; hosts of any
                    // other type report no event.
                    if (baseActivity instanceof SpeedAdjustActivity) {
                        AppUtils.reportEvent("cn_core data", "音乐_点击添加新音乐按钮_速度调节");
                        return;
                    } else if (baseActivity instanceof RaltaRioEditActivity) {
                        AppUtils.reportEvent("cn_core data", "音乐_点击添加新音乐按钮_高光特效");
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            // Closes the volume editor on any click.
            case 11:
                VolumeEditView volumeEditView = (VolumeEditView) this.target;
                VolumeEditView.VolumeCallback volumeCallback = volumeEditView.callback;
                // The listener is told before the view is hidden.
                if (volumeCallback != null) {
                    volumeCallback.onVolumeAdjusted();
                }
                volumeEditView.setVisibility(View.GONE);
                return;
            // Opens the app rating flow; an exception is printed and the screen is left as it is.
            case 12:
                int conductivityRequestCode = MNConductivityActivity.REQUEST_CODE;
                MNConductivityActivity conductivityActivity = (MNConductivityActivity) this.target;
                Objects.requireNonNull(conductivityActivity);
                try {
                    app.promo.AppUtils.rateApp(conductivityActivity);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            // Handles the media picker's album toggle, back, top bar, done and system file
            // buttons.
            case 13:
                MediaLoaderActivity mediaLoaderActivity = (MediaLoaderActivity) this.target;
                int mediaDefaultValue = MediaLoaderActivity.DEFAULT_VALUE;
                Objects.requireNonNull(mediaLoaderActivity);
                AppUtils.isRepeatedClick();
                int mediaViewId = view.getId();
                // Both the folder name and the triangle toggle the album list.
                if (mediaViewId == mediaLoaderActivity.viewBinding.folderNameTV.getId() || mediaViewId == mediaLoaderActivity.viewBinding.triangleIV.getId()) {
                    SelectAlbumView selectAlbumView = mediaLoaderActivity.viewBinding.vSelectAlbum;
                    if (selectAlbumView.getVisibility() == View.VISIBLE) {
                        selectAlbumView.hide();
                    } else {
                        selectAlbumView.setVisibility(View.VISIBLE);
                    }
                    ImageView imageView = mediaLoaderActivity.viewBinding.triangleIV;
                    // The triangle's selected state is flipped on every toggle, so it follows the
                    // list opening and closing.
                    imageView.setSelected(!imageView.isSelected());
                    return;
                } else if (mediaViewId == mediaLoaderActivity.viewBinding.navBackRL.getId()) {
                    // RESULT_CANCELED, with an empty intent.
                    mediaLoaderActivity.setResult(Activity.RESULT_CANCELED, new Intent());
                    mediaLoaderActivity.finish();
                    return;
                } else if (mediaViewId == mediaLoaderActivity.viewBinding.topColumnRL.getId()) {
                    mediaLoaderActivity.viewBinding.vSelectAlbum.hide();
                    mediaLoaderActivity.viewBinding.triangleIV.setSelected(false);
                    return;
                } else if (mediaViewId == mediaLoaderActivity.viewBinding.navDoneRL.getId()) {
                    // In camera mode the done button does nothing; otherwise the current selection
                    // is passed to onMediaSelected.
                    if (!mediaLoaderActivity.isCameraMode) {
                        mediaLoaderActivity.onMediaSelected(mediaLoaderActivity.selectedMedia);
                        return;
                    }
                    return;
                } else if (mediaViewId == mediaLoaderActivity.viewBinding.navSystemFile.getId()) {
                    // Asks the system for any openable file of any type through
                    // ACTION_GET_CONTENT.
                    Intent intent = new Intent("android.intent.action.GET_CONTENT");
                    intent.setType("*/*");
                    intent.addCategory("android.intent.category.OPENABLE");
                    // The result comes back to this activity under request code 100.
                    mediaLoaderActivity.startActivityForResult(intent, 100);
                    return;
                } else {
                    return;
                }
            // Closes the personalised ads screen on any click.
            case 14:
                PersonaliseAdActivity personaliseAdActivity = (PersonaliseAdActivity) this.target;
                int personaliseRequestCode = PersonaliseAdActivity.REQUEST_CODE;
                personaliseAdActivity.finish();
                return;
            // Closes the RIFE entry screen on any click.
            case 15:
                RifeEnterActivity rifeEnterActivity = (RifeEnterActivity) this.target;
                String[] permissions = RifeEnterActivity.PERMISSIONS;
                rifeEnterActivity.finish();
                return;
            // Toggles full-screen playback of the RIFE result, and does nothing before the effect
            // controller exists.
            case 16:
                RifeResultFullScreenActivity rifeResultFullScreenActivity = (RifeResultFullScreenActivity) this.target;
                EffectController effectController = rifeResultFullScreenActivity.effectController;
                if (effectController != null) {
                    // A playing timeline is paused and the click ends there.
                    if (effectController.timeline.isPlaying()) {
                        rifeResultFullScreenActivity.effectController.timeline.pause();
                        return;
                    }
                    ((PlayIconView) rifeResultFullScreenActivity.binding.playIcon).setStatus(2);
                    // The end is the source duration divided by the playback speed; 10000000 at
                    // speed 2.0 gives 5000000.
                    long endTime = (long) (rifeResultFullScreenActivity.sourceTrackInfo.durationUs / rifeResultFullScreenActivity.speed);
                    // Playback restarts at 0 once the current time has reached the end, and
                    // resumes from the current time otherwise.
                    long startTime = rifeResultFullScreenActivity.effectController.timeline.currentTime >= endTime ? 0L : rifeResultFullScreenActivity.effectController.timeline.currentTime;
                    rifeResultFullScreenActivity.effectController.timeline.playRange(startTime, endTime);
                    return;
                }
                return;
            // Focuses the search field and asks the input method to show the keyboard for it.
            case 17:
                SearchInputHolder searchInputHolder = (SearchInputHolder) this.target;
                // Focus is requested first, because showSoftInput acts on the view that holds
                // focus.
                searchInputHolder.searchInput.requestFocus();
                // The service name "input_method" is Context.INPUT_METHOD_SERVICE, and SHOW_FORCED
                // asks for the keyboard even without an explicit user request.
                View searchInput = searchInputHolder.searchInput;
                ((InputMethodManager) searchInput.getContext().getSystemService("input_method")).showSoftInput(searchInput, InputMethodManager.SHOW_FORCED);
                return;
            // Moves the audio pager back to its first page.
            case 18:
                ((LocalAudioFragment) this.target).viewPager.setCurrentItem(0);
                return;
            // Opens the audio picker with an AudioPickResultHandler of code 0, then reports the
            // named event.
            case 19:
                AudioEditPanel audioEditPanel = (AudioEditPanel) this.target;
                int[] menuLabels = AudioEditPanel.MENU_LABELS;
                Objects.requireNonNull(audioEditPanel);
                audioEditPanel.openAudioGroup(new AudioPickResultHandler(audioEditPanel, 0));
                AppUtils.reportEvent("cn_core data", "音乐_点击添加新音乐按钮_模板");
                return;
            // Closes the volume panel: it is hidden, listeners are told, and only then are its
            // resources released.
            case 20:
                VolumeEditPanel volumeEditPanel = (VolumeEditPanel) this.target;
                volumeEditPanel.hide();
                volumeEditPanel.notifyClosed();
                volumeEditPanel.release();
                return;
            // Closes the clip panel and restores the template screen it was opened from.
            case 21:
                ClipEditPanel clipEditPanel = (ClipEditPanel) this.target;
                clipEditPanel.hide();
                clipEditPanel.notifyClosed();
                EditTemplateActivity editTemplateActivity = clipEditPanel.activity;
                if (editTemplateActivity != null) {
                    TemplatePlayer templatePlayer = editTemplateActivity.player;
                    if (templatePlayer != null) {
                        // Passing null to updateRange clears the clip range on the template player
                        // before the controls come back.
                        templatePlayer.updateRange(null);
                    }
                    clipEditPanel.activity.setControlsVisible(true);
                }
                clipEditPanel.release();
                return;
            // Forwards the click to the holder's negative button listener, if one is set.
            case 22:
                AlertDialogHolder alertDialogHolder = (AlertDialogHolder) this.target;
                DialogInterface.OnClickListener onClickListener = alertDialogHolder.negativeListener;
                if (onClickListener != null) {
                    // -2 is DialogInterface.BUTTON_NEGATIVE, and the holder itself is passed as
                    // the dialog.
                    onClickListener.onClick(alertDialogHolder, -2);
                    return;
                }
                return;
            // Handles the template media picker: album toggle, back, mask, next and three tabs.
            case 23:
                CyvoNoSelectActivity cyvoNoSelectActivity = (CyvoNoSelectActivity) this.target;
                int templateRequestCode = CyvoNoSelectActivity.REQUEST_CODE;
                Objects.requireNonNull(cyvoNoSelectActivity);
                AppUtils.isRepeatedClick();
                int templateViewId = view.getId();
                // Taps on the album title or arrow skip all other checks and go to the album
                // toggle in the else branch.
                if (!(templateViewId == cyvoNoSelectActivity.binding.albumTitle.getId() || templateViewId == cyvoNoSelectActivity.binding.albumArrow.getId())) {
                    if (templateViewId == cyvoNoSelectActivity.binding.backButton.getId()) {
                        cyvoNoSelectActivity.finish();
                        return;
                    } else if (templateViewId == cyvoNoSelectActivity.binding.albumMask.getId()) {
                        cyvoNoSelectActivity.binding.albumView.hide();
                        cyvoNoSelectActivity.binding.albumArrow.setSelected(false);
                        return;
                    } else if (templateViewId == cyvoNoSelectActivity.binding.nextButton.getId()) {
                        // The flag scan runs only when some media is selected; with none selected
                        // z stays true and the next tap does nothing.
                        List selectedMedia = cyvoNoSelectActivity.config.selectedMedia;
                        if (selectedMedia != null && selectedMedia.size() != 0) {
                            // A single unset flag sets z to false and stops the scan; flags [true,
                            // true] leave z true.
                            for (int index = 0; index < cyvoNoSelectActivity.config.selectedFlags.size(); index++) {
                                if (!cyvoNoSelectActivity.config.selectedFlags.get(index)) {
                                    z = false;
                                    break;
                                }
                            }
                        }
                        // When every flag is set, or nothing is selected, the click ends without
                        // opening the editor or the dialog.
                        if (z) {
                            return;
                        }
                        // With fewer items than requiredCount, i stays 0 and the not-enough-clips
                        // dialog is shown.
                        if (cyvoNoSelectActivity.config.selectedMedia.size() >= cyvoNoSelectActivity.requiredCount) {
                            int index = 0;
                            // The loop sets i to 1 only when it passes the end without finding a
                            // set flag; flags [false, false] with enough media give 1, and [true,
                            // false] give 0.
                            while (true) {
                                if (index >= cyvoNoSelectActivity.config.selectedFlags.size()) {
                                    i = 1;
                                    break;
                                } else if (cyvoNoSelectActivity.config.selectedFlags.get(index)) {
                                    break;
                                } else {
                                    index++;
                                }
                            }
                        }
                        // The editor opens only when enough media is selected and no flag is set.
                        if (i != 0) {
                            cyvoNoSelectActivity.goToEdit();
                            return;
                        }
                        // The dialog is created once and reused, but its listener is replaced with
                        // a new TemplateActivityListener on each show.
                        if (cyvoNoSelectActivity.notEnoughClipsDialog == null) {
                            cyvoNoSelectActivity.notEnoughClipsDialog = new NotEnoughClipsDialog(cyvoNoSelectActivity);
                        }
                        NotEnoughClipsDialog notEnoughClipsDialog = cyvoNoSelectActivity.notEnoughClipsDialog;
                        notEnoughClipsDialog.listener = new TemplateActivityListener(cyvoNoSelectActivity);
                        notEnoughClipsDialog.show();
                        return;
                    } else if (templateViewId == cyvoNoSelectActivity.binding.firstTab.getId()) {
                        // Tab indexes follow the binding names, with the third tab mapped to 2 and
                        // the second to 1.
                        cyvoNoSelectActivity.switchTab(0, false, false, true);
                        return;
                    } else if (templateViewId == cyvoNoSelectActivity.binding.thirdTab.getId()) {
                        cyvoNoSelectActivity.switchTab(2, false, false, true);
                        return;
                    } else if (templateViewId == cyvoNoSelectActivity.binding.secondTab.getId()) {
                        cyvoNoSelectActivity.switchTab(1, false, false, true);
                        return;
                    } else {
                        return;
                    }
                } else {
                    CyvoNoSelectAlbumView cyvoNoSelectAlbumView = cyvoNoSelectActivity.binding.albumView;
                    if (cyvoNoSelectAlbumView.getVisibility() == View.VISIBLE) {
                        cyvoNoSelectAlbumView.hide();
                    } else {
                        cyvoNoSelectAlbumView.setVisibility(View.VISIBLE);
                    }
                    ImageView albumArrow = cyvoNoSelectActivity.binding.albumArrow;
                    albumArrow.setSelected(!albumArrow.isSelected());
                    return;
                }
            // Handles the converted video player; the play icon toggles before the repeated-tap
            // check, so it reacts even to quick taps.
            case 24:
                VideoConvertPlayActivity videoConvertPlayActivity = (VideoConvertPlayActivity) this.target;
                int convertPlayRequestCode = VideoConvertPlayActivity.REQUEST_CODE;
                Objects.requireNonNull(videoConvertPlayActivity);
                int convertViewId = view.getId();
                if (convertViewId == ((PlayIconView) videoConvertPlayActivity.binding.playIcon).getId()) {
                    videoConvertPlayActivity.togglePlay();
                }
                // Back and mute are ignored on a repeated tap.
                if (!AppUtils.isRepeatedClick()) {
                    if (convertViewId == videoConvertPlayActivity.binding.backButton.getId()) {
                        // Back releases the player and passes a ConvertPlayTask with code 1 to run
                        // after the release.
                        videoConvertPlayActivity.releaseAndRun(new ConvertPlayTask(videoConvertPlayActivity, 1));
                        return;
                    } else if (convertViewId == ((ImageView) videoConvertPlayActivity.binding.muteButton).getId()) {
                        // The mute button's selected state holds the muted flag, so the new value
                        // is its negation.
                        boolean muted = !((ImageView) videoConvertPlayActivity.binding.muteButton).isSelected();
                        ((ImageView) videoConvertPlayActivity.binding.muteButton).setSelected(muted);
                        VideoConvertPlayer videoConvertPlayer = videoConvertPlayActivity.convertPlayer;
                        // The new flag reaches the player as a DeferredAction of code 1 passed to
                        // executeOnEvent, after the button has already changed.
                        videoConvertPlayer.player.executeOnEvent(new DeferredAction(videoConvertPlayer, muted, 1));
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            // Closes the conversion result screen on any click.
            case 25:
                int convertResultRequestCode = VideoConvertResultActivity.REQUEST_CODE;
                ((VideoConvertResultActivity) this.target).finish();
                return;
            // Opens the file options view for the tapped row of the format conversion list.
            case 26:
                FileListAdapter.FileViewHolder fileViewHolder = (FileListAdapter.FileViewHolder) this.target;
                int fileViewType = FileListAdapter.FileViewHolder.DEFAULT_TYPE;
                int adapterPosition = fileViewHolder.getAdapterPosition();
                FileListAdapter.Listener listener = fileViewHolder.listener;
                // A position of -1 means the holder is not bound to a row, and the tap is ignored,
                // as it is without a listener.
                if (listener != null && adapterPosition != -1) {
                    String absPath = fileViewHolder.adapter.files.get(adapterPosition).getAbsPath();
                    ActivityListener activityListener = (ActivityListener) listener;
                    FormatConversionActivity formatConversionActivity = activityListener.activity;
                    int conversionRequestCode = FormatConversionActivity.REQUEST_CODE;
                    FileOptionsView fileOptionsView = formatConversionActivity.getFileOptionsView();
                    boolean showConvertOptions = activityListener.activity.showConvertOptions;
                    // The path is stored on the options view before it is shown, for the options
                    // to act on.
                    fileOptionsView.filePath = absPath;
                    // The convert option and its divider are shown or hidden together, based on
                    // the activity's showConvertOptions flag.
                    if (showConvertOptions) {
                        fileOptionsView.binding.convertOptionBtn.setVisibility(View.VISIBLE);
                        fileOptionsView.binding.renameOptionLine.setVisibility(View.VISIBLE);
                    } else {
                        fileOptionsView.binding.convertOptionBtn.setVisibility(View.GONE);
                        fileOptionsView.binding.renameOptionLine.setVisibility(View.GONE);
                    }
                    fileOptionsView.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            // Selects the curve speed mode in the speed curve list and sets up the speed adjust
            // view for it.
            case 27:
                SpeedCurveAdapter.CurveViewHolder curveViewHolder = (SpeedCurveAdapter.CurveViewHolder) this.target;
                int curveViewType = SpeedCurveAdapter.CurveViewHolder.DEFAULT_TYPE;
                Objects.requireNonNull(curveViewHolder);
                if (!AppUtils.isRepeatedClick()) {
                    SpeedCurveAdapter adapter = curveViewHolder.adapter;
                    OnSpeedModeSelectListener onSpeedModeSelectListener = adapter.selectListener;
                    // The view is only reset when the adapter was not already in mode 1; a second
                    // tap on the curve item only toggles its expanded state.
                    if (onSpeedModeSelectListener != null && adapter.selectedMode != 1) {
                        SpeedAdjustCallback speedAdjustCallback = (SpeedAdjustCallback) onSpeedModeSelectListener;
                        SpeedAdjustView speedAdjustView = speedAdjustCallback.view;
                        int defaultMode = SpeedAdjustView.DEFAULT_STATE;
                        Objects.requireNonNull(speedAdjustView);
                        List<SpeedCurveConfig> configs = SpeedCurveConfig.getConfigs();
                        // Each config with a non-zero id stores its nodes in curveNodeMap under
                        // that id, replacing earlier nodes.
                        for (int index = 0; index < configs.size(); index++) {
                            if (configs.get(index).id != 0) {
                                speedAdjustView.speedParam.curveNodeMap.put(configs.get(index).id, configs.get(index).nodes);
                            }
                        }
                        // The seek bar takes the standard speed before the speed parameters are
                        // reset and config 1 is applied.
                        speedAdjustView.binding.speedSeekBar.setData((float) speedAdjustView.speedParam.stdSpeed);
                        SpeedAdjustView.resetSpeedParam(speedAdjustView);
                        speedAdjustView.applyCurveConfig(SpeedCurveConfig.getConfigById(1));
                        SpeedCurveAdapter speedCurveAdapter = speedAdjustView.curveAdapter;
                        Objects.requireNonNull(speedCurveAdapter);
                        List<SpeedCurveConfig> configs2 = SpeedCurveConfig.getConfigs();
                        // Whenever configs exist, selectedCurve is set to config 1; only if that
                        // lookup returns null does it fall back to the list's second item and
                        // refresh the list.
                        if (!(configs2 == null || (speedCurveAdapter.selectedCurve = SpeedCurveConfig.getConfigById(1)) != null)) {
                            speedCurveAdapter.selectedCurve = configs2.get(1);
                            speedCurveAdapter.notifyDataSetChanged();
                        }
                        // Curve mode hides the seek bar and shows the curve view, then refreshes
                        // the speed type views and text.
                        speedAdjustView.binding.speedSeekBar.setVisibility(View.GONE);
                        speedAdjustView.binding.curveView.setVisibility(View.VISIBLE);
                        speedAdjustView.updateSpeedTypeViews();
                        speedAdjustView.updateSpeedText();
                    }
                    // The previous mode is kept to refresh its row after selectedMode moves to 1.
                    int previousMode = adapter.selectedMode;
                    adapter.selectedMode = 1;
                    // From mode 0 the expanded flag ends true and rows 0 and 1 are refreshed; from
                    // mode 1 it only flips and row 1 is refreshed.
                    adapter.curveExpanded = !adapter.curveExpanded;
                    if (previousMode != 1) {
                        adapter.curveExpanded = true;
                        adapter.notifyItemChanged(previousMode);
                    }
                    adapter.notifyItemChanged(adapter.selectedMode);
                    return;
                }
                return;
            // Opens the template category for the tapped tab in the category list.
            case 28:
                TemplateTextAdapter.TemplateTextHolder templateTextHolder = (TemplateTextAdapter.TemplateTextHolder) this.target;
                TemplateTextAdapter templateTextAdapter = templateTextHolder.adapter;
                TemplateTextAdapter.TemplateTextListener templateTextListener = templateTextAdapter.listener;
                // A holder that is being removed or rebound has no position, and the tap is ignored.
                if (templateTextListener != null && templateTextHolder.getAdapterPosition() >= 0) {
                    // The category is read from cates at the holder's current adapter position.
                    TemplateCateBean templateCateBean = templateTextAdapter.cates.get(templateTextHolder.getAdapterPosition());
                    TemplateCategoryTabCallback templateCategoryCallback = (TemplateCategoryTabCallback) templateTextListener;
                    TemplateCategoryPageActivity templateCategoryPageActivity = templateCategoryCallback.activity;
                    int categoryRequestCode = TemplateCategoryPageActivity.REQUEST_CODE;
                    templateCategoryPageActivity.openCategory(templateCateBean, false);
                    return;
                }
                return;
            // Every kind outside 0 to 28 lands here and casts the target to
            // CMAdavncedBlurActivity.
            default:
                CMAdavncedBlurActivity cMAdavncedBlurActivity = (CMAdavncedBlurActivity) this.target;
                int blurRequestCode = CMAdavncedBlurActivity.DEFAULT_ID;
                Objects.requireNonNull(cMAdavncedBlurActivity);
                if (!AppUtils.isRepeatedClick()) {
                    // The thumbnail releases the player and passes a BlurActivityJob with code 0.
                    if (view.getId() == cMAdavncedBlurActivity.binding.thumbnail.getId()) {
                        cMAdavncedBlurActivity.releasePlayer(new BlurActivityJob(cMAdavncedBlurActivity, 0));
                        return;
                    } else if (view.getId() == cMAdavncedBlurActivity.binding.iconImage.getId()) {
                        // Before the player has resumed, job 3 runs instead of the drag panel.
                        if (cMAdavncedBlurActivity.resumed) {
                            cMAdavncedBlurActivity.updateDragMasks();
                            return;
                        } else {
                            cMAdavncedBlurActivity.releasePlayer(new BlurActivityJob(cMAdavncedBlurActivity, 3));
                            return;
                        }
                    } else if (view.getId() != ((RelativeLayout) cMAdavncedBlurActivity.binding.container).getId()) {
                        return;
                    } else {
                        // Only the first time (no dialog shown yet) goes straight to the job.
                        if ((KvStore.getInstance().getIntegerOrNull("adavnced_user_video_dialog_showing_times").intValue() != 0 ? 0 : 1) != 0) {
                            cMAdavncedBlurActivity.releasePlayer(new BlurActivityJob(cMAdavncedBlurActivity, 3));
                            return;
                        } else if (!cMAdavncedBlurActivity.resumed) {
                            cMAdavncedBlurActivity.getResolutionSelectView().setChooseResolutionViewListener(new ResolutionSelectListener(cMAdavncedBlurActivity));
                            cMAdavncedBlurActivity.getResolutionSelectView().show();
                            cMAdavncedBlurActivity.getResolutionSelectView().refresh();
                            return;
                        } else {
                            cMAdavncedBlurActivity.updateDragMasks();
                            return;
                        }
                    }
                } else {
                    return;
                }
        }
    }
}
