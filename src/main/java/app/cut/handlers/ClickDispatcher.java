/*
 * A single click listener that serves many screens, views and dialogs; kind, fixed at
 * construction, picks the branch, and each branch casts target to its own type, so a kind paired
 * with the wrong target fails with ClassCastException on the first click. Cut and speed-adjust
 * screens get play, back, next and export handling with repeat-click throttling. Test players,
 * resolution pickers and the template column forward the choice to their listeners. Most dialog
 * branches dismiss and call a listener. Any kind above 28 falls to the default branch, which
 * treats target as a VideoNotSupportDialog.
 */
package app.cut.handlers;

import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.weltetec.garlator.activity.main.MainActivity;
import com.weltetec.garlator.compatibility.activity.cut.CMCutActivity;
import com.weltetec.garlator.compatibility.activity.edit.speed.CMSpeedAdjustActivity;
import com.weltetec.garlator.compatibility.view.displayedit.CMDisplayContainer;
import com.weltetec.garlator.entity.FrameCvModel;
import com.weltetec.garlator.manager.wechatpay.WxBillingManager;
import com.weltetec.garlator.test.SoftDecodeTestActivity;
import com.weltetec.garlator.test.rife.RifeTestActivity;
import com.weltetec.garlator.view.ChooseFrameRateView;
import com.weltetec.garlator.view.CompatibleResolutionSelectView;
import com.weltetec.garlator.view.EditTutorialView;
import com.weltetec.garlator.view.ResolutionSelectView;

import rife.CallbackAdapter;
import app.clicks.AppUtils;
import databinding.ActivityCmSpeedAdjustBinding;
import app.dialog.BindingDialog;
import app.dialog.CompatibilityModeConfirmDialog;
import app.dialog.DigitalInputDialog;
import app.dialog.DurationWarningDialog;
import app.dialog.ExitDialog;
import app.dialog.InputDialog;
import app.dialog.InvalidFrameDialog;
import app.dialog.MessageDialog;
import app.dialog.PermissionDenyDialog;
import app.dialog.PrivacyDialog;
import app.dialog.PrivacyTipDialog;
import app.dialog.PrivilegesUsedFragment;
import app.dialog.ProcessingDialog;
import app.dialog.ProcessingWithEstimateDialog;
import app.dialog.UnsupportedFeatureDialog;
import app.dialog.QaDialog;
import app.dialog.RifeModeDownloadingDialog;
import app.dialog.SimpleMessageDialog;
import app.dialog.TranscodeDialog;
import app.dialog.TwoButtonDialog;
import app.dialog.UnsavedFrameDialog;
import app.dialog.VideoInfoDialog;
import app.dialog.VideoNotSupportDialog;
import app.download.DownloadManager;
import app.enhance.EnhanceCallback;
import app.dispatch2.EventRouter;
import files.FileUtil;
import app.norvorix.export.FrameModelManager;
import app.norvorix.export.FrameRateKey;
import app.norvorix.export.FrameRateSelectListener;
import app.tasks.DispatchRunnable;
import app.preview2.AudioMixPlayer;
import preview.PreviewController;
import media.video.ProjectPlayerBase;
import app.preview.SoftDecodePlayer;
import app.speed.ui.SpeedAdjustCallback;
import app.thumb.DeviceUtils;
import app.ui.DragConfirmListener;
import app.ui.DialogCallbackAdapter;
import app.ui.SettingView;
import app.ui.TemplateColumnView;

public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Branch selector for onClick; see the case list for which target type each value expects.
     */
    public final int kind;
    /**
     * The view, activity or dialog the chosen branch acts on; it is cast, not checked.
     */
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                CMCutActivity cMCutActivity = (CMCutActivity) this.target;
                int id = view.getId();
                // The play icon toggles playback; this branch does not return, so the click also
                // goes on to the repeated-click check below.
                if (id == cMCutActivity.binding.playIcon.getId()) {
                    AudioMixPlayer audioMixPlayer = cMCutActivity.audioMixPlayer;
                    if (audioMixPlayer != null) {
                        if (audioMixPlayer.player.isPlaying()) {
                            PreviewController previewController = cMCutActivity.audioMixPlayer.player;
                            if (previewController != null) {
                                previewController.pausePlayback();
                            }
                        } else {
                            // The icon is switched to state 2 before play starts.
                            cMCutActivity.updatePlayIcon(2);
                            long j = cMCutActivity.cutEnd;
                            long j2 = cMCutActivity.cutStart;
                            // j becomes the cut length and j2 becomes cutStart plus that length,
                            // which is cutEnd; e.g. cutStart 2000000 and cutEnd 5000000 give j
                            // 3000000 and j2 5000000.
                            j -= j2;
                            j2 += j;
                            // resume from the playhead only while it is inside the play range
                            if (cMCutActivity.audioMixPlayer.player.renderTime < j2 && cMCutActivity.audioMixPlayer.player.renderTime >= cMCutActivity.cutStart) {
                                j = cMCutActivity.audioMixPlayer.player.renderTime;
                            } else {
                                j = cMCutActivity.cutStart;
                            }
                            // Plays from the chosen start up to j2, the cut end.
                            cMCutActivity.audioMixPlayer.player.play(j, j2, 0, 0, false);
                        }
                    }
                }
                if (!AppUtils.isRepeatedClick()) {
                    // The thumbnail acts as the back button.
                    if (id == cMCutActivity.binding.thumbnail.getId()) {
                        // The activity finishes only after releasePlayer has run; TimelineRunnable
                        // kind 1 calls finish().
                        cMCutActivity.releasePlayer(new TimelineRunnable(cMCutActivity, 1));
                        return;
                    } else if (id == cMCutActivity.binding.secondaryImage.getId()) {
                        long duration = cMCutActivity.cutEnd - cMCutActivity.cutStart;
                        // A minDuration of -1 turns the check off; otherwise the cut must be
                        // strictly longer than minDuration * 1000 in the units of cutStart and
                        // cutEnd, e.g. minDuration 2 with a cut of exactly 2000 shows the warning.
                        if (cMCutActivity.minDuration == -1 || cMCutActivity.minDuration * 1000 < duration) {
                            // Without the aspect dialog flag the cut is confirmed at once with -1;
                            // with it, the format view is shown and an EventRouter of kind 21
                            // receives the choice.
                            if (!cMCutActivity.showCanvasAspectDialog) {
                                cMCutActivity.confirmCut(-1);
                                return;
                            }
                            cMCutActivity.getFormatView().showFormats();
                            cMCutActivity.getFormatView().setChooseVideoFormatViewListener(new EventRouter(cMCutActivity, 21));
                            return;
                        }
                        new DurationWarningDialog(cMCutActivity).show();
                        return;
                    }
                }
                return;
            case 1:
                CMSpeedAdjustActivity cMSpeedAdjustActivity = (CMSpeedAdjustActivity) this.target;
                // Playback is paused on every click, even one the throttle below then ignores.
                ProjectPlayerBase projectPlayerBase = cMSpeedAdjustActivity.previewController;
                if (projectPlayerBase != null) {
                    PreviewController previewController2 = projectPlayerBase.renderer;
                    if (previewController2 != null) {
                        previewController2.pausePlayback();
                    }
                }
                long currentTimeMillis = System.currentTimeMillis();
                // ignore clicks that come within 800 ms of the last handled one
                if (currentTimeMillis - cMSpeedAdjustActivity.savedTime >= 800) {
                    // savedTime moves only when a click is accepted, so clicks at 0, 500 and 900
                    // ms handle the first and the third.
                    cMSpeedAdjustActivity.savedTime = currentTimeMillis;
                    ActivityCmSpeedAdjustBinding viewBinding = cMSpeedAdjustActivity.viewBinding;
                    if (view == viewBinding.btnBack) {
                        cMSpeedAdjustActivity.confirmExit();
                        return;
                    } else if (view == viewBinding.btnExport) {
                        // The listener is set before show so the choice made in the billing view
                        // reaches SpeedAdjustCallback.
                        cMSpeedAdjustActivity.getBillingView().setChooseResolutionViewListener(new SpeedAdjustCallback(cMSpeedAdjustActivity));
                        cMSpeedAdjustActivity.getBillingView().show(false);
                        return;
                    } else if (view == viewBinding.rootLayout) {
                        ((CMDisplayContainer) viewBinding.displayContainer).setSelectedMedia(false);
                        return;
                    } else {
                        return;
                    }
                }
                return;
            case 2:
                SoftDecodeTestActivity softDecodeTestActivity = (SoftDecodeTestActivity) this.target;
                SoftDecodePlayer previewController3 = softDecodeTestActivity.player;
                if (previewController3 != null) {
                    // Toggles: a playing player is paused, a paused one restarts.
                    if (previewController3.isPlaying()) {
                        softDecodeTestActivity.player.pause();
                        return;
                    }
                    long j2;
                    softDecodeTestActivity.updatePlayState(2);
                    // At or past the media's end, playback restarts from 0; e.g. currentTime
                    // 10000000 with durationUs 10000000 starts over, while 4000000 resumes there.
                    if (softDecodeTestActivity.player.currentTime >= softDecodeTestActivity.mediaInfo.durationUs) {
                        j2 = 0;
                    } else {
                        j2 = softDecodeTestActivity.player.currentTime;
                    }
                    SoftDecodePlayer softDecodePlayer = softDecodeTestActivity.player;
                    // Plays from the chosen start to the end of the player's source.
                    softDecodePlayer.playRange(j2, softDecodePlayer.source.durationUs);
                    return;
                }
                return;
            case 3:
                RifeTestActivity rifeTestActivity = (RifeTestActivity) this.target;
                ((TextView) rifeTestActivity.binding.tvDefaultMode).setSelected(false);
                ((TextView) rifeTestActivity.binding.tvMode11).setSelected(true);
                rifeTestActivity.mode = 11;
                return;
            case 4:
                ResolutionSelectView resolutionSelectView = (ResolutionSelectView) this.target;
                // With no listener nothing happens and the picker stays visible.
                if (resolutionSelectView.listener != null) {
                    // The listener gets the picker's current resolution before the picker is
                    // hidden.
                    resolutionSelectView.listener.onResolutionChanged(resolutionSelectView.resolution);
                    resolutionSelectView.setVisibility(View.GONE);
                    return;
                }
                return;
            case 5:
                CompatibleResolutionSelectView compatibleResolutionSelectView = (CompatibleResolutionSelectView) this.target;
                // Same as the previous branch, for the compatible-mode resolution picker.
                if (compatibleResolutionSelectView.listener != null) {
                    compatibleResolutionSelectView.listener.onResolutionChanged(compatibleResolutionSelectView.resolution);
                    compatibleResolutionSelectView.setVisibility(View.GONE);
                    return;
                }
                return;
            case 6:
                EditTutorialView editTutorialView = (EditTutorialView) this.target;
                // The tutorial's child views are removed when it is closed.
                editTutorialView.removeAllViews();
                // INVISIBLE keeps the view's layout space.
                editTutorialView.setVisibility(View.INVISIBLE);
                return;
            case 7:
                SettingView.handleClick((SettingView) this.target, view);
                return;
            case 8:
                TemplateColumnView templateColumnView = (TemplateColumnView) this.target;
                // Only a click on the "all" button counts, and repeated clicks are dropped.
                if (!AppUtils.isRepeatedClick() && view.getId() == ((RelativeLayout) templateColumnView.binding.firstView).getId()) {
                    TemplateColumnView.Listener templateListener = templateColumnView.listener;
                    if (templateListener != null) {
                        String templateName = templateColumnView.categoryId;
                        // The listener must be an EventRouter whose target is the MainActivity.
                        MainActivity mainActivity = (MainActivity) ((EventRouter) templateListener).target;
                        // Nothing starts without a category id, or while the main activity is busy
                        // or paused.
                        if (templateName != null && !mainActivity.busy && !mainActivity.paused) {
                            // The category id travels in a DispatchRunnable of kind 4, run through
                            // runAfterCheck.
                            mainActivity.runAfterCheck(new DispatchRunnable(mainActivity, templateName, 4));
                        }
                    }
                }
                return;
            case 9:
                // Only the estimate dialog's own cancelListener2 is called; the dialog is not
                // dismissed here.
                ProcessingDialog.CancelListener cancelListener = ((ProcessingWithEstimateDialog) this.target).cancelListener2;
                if (cancelListener != null) {
                    cancelListener.onCancel();
                    return;
                }
                return;
            case 10:
                InputDialog inputDialog = (InputDialog) this.target;
                if (!AppUtils.isRepeatedClick()) {
                    // The typed code is stored on the dialog even if no listener is set.
                    inputDialog.code = ((EditText) inputDialog.binding.editText).getText().toString();
                    InputDialog.InputListener inputListener = inputDialog.listener;
                    if (inputListener != null) {
                        DialogCallbackAdapter giftCodeInputListener = (DialogCallbackAdapter) inputListener;
                        ((InputMethodManager) inputDialog.context.getSystemService("input_method")).hideSoftInputFromWindow(((EditText) inputDialog.binding.editText).getWindowToken(), 2);
                        // TextUtils.isEmpty is true for null or "", and then a toast says the code
                        // must not be empty.
                        if (!TextUtils.isEmpty(inputDialog.code)) {
                            // The code is redeemed through WxBillingManager; the
                            // DragConfirmListener holds both the callback and the dialog, and the
                            // dialog is not dismissed in this branch.
                            WxBillingManager.getInstance().giftCodeForPro(inputDialog.code, new DragConfirmListener(giftCodeInputListener, inputDialog));
                            return;
                        }
                        inputDialog.showToast("兑换码不能为空");
                        return;
                    }
                    return;
                }
                return;
            case 11:
                PrivacyDialog privacyDialog = (PrivacyDialog) this.target;
                // The privacy dialog records agreement and closes.
                privacyDialog.agreed = true;
                privacyDialog.dismiss();
                return;
            case 12:
                PrivacyTipDialog privacyTipDialog = (PrivacyTipDialog) this.target;
                // The tip dialog records refusal and closes.
                privacyTipDialog.agreed = false;
                privacyTipDialog.dismiss();
                return;
            case 13:
                CompatibilityModeConfirmDialog compatibilityModeConfirmDialog = (CompatibilityModeConfirmDialog) this.target;
                compatibilityModeConfirmDialog.dismiss();
                return;
            case 14:
                UnsavedFrameDialog unsavedFrameDialog = (UnsavedFrameDialog) this.target;
                unsavedFrameDialog.dismiss();
                return;
            case 15:
                VideoInfoDialog videoInfoDialog = (VideoInfoDialog) this.target;
                videoInfoDialog.dismiss();
                return;
            case 16:
                DigitalInputDialog digitalInputDialog = (DigitalInputDialog) this.target;
                int value = digitalInputDialog.value;
                // a valid frame rate lies within 1..240
                value = (value < 1 || value > 240) ? 0 : 1;
                if (value == 0) {
                    // The invalid-frame dialog is created once and reused on later invalid input.
                    if (digitalInputDialog.digitAdapter == null) {
                        digitalInputDialog.digitAdapter = new InvalidFrameDialog(digitalInputDialog.getContext());
                    }
                    // System UI is hidden on that dialog before it is shown; the input dialog
                    // stays open so the user can correct the value.
                    DeviceUtils.hideSystemUi(digitalInputDialog.digitAdapter);
                    if (digitalInputDialog.digitAdapter == null) {
                        digitalInputDialog.digitAdapter = new InvalidFrameDialog(digitalInputDialog.getContext());
                    }
                    digitalInputDialog.digitAdapter.show();
                    return;
                }
                // Only a valid value closes the input dialog.
                digitalInputDialog.dismiss();
                DigitalInputDialog.DigitalInputListener digitalInputListener = digitalInputDialog.listener;
                if (digitalInputListener != null) {
                    CallbackAdapter callbackAdapter = (CallbackAdapter) digitalInputListener;
                    // value held the validity flag, so the real rate is read again here.
                    value = digitalInputDialog.value;
                    // The listener must be a CallbackAdapter whose target is the
                    // ChooseFrameRateView.
                    ChooseFrameRateView chooseFrameRateView = (ChooseFrameRateView) callbackAdapter.target;
                    float f = (float) value;
                    // Entering the current custom rate again changes nothing.
                    if (f != chooseFrameRateView.customFrameRate) {
                        // Cached models are dropped only when the view reports an unsaved custom
                        // rate and has a rate listener.
                        if (chooseFrameRateView.hasUnsavedCustomRate()) {
                            ChooseFrameRateView.FormatRateListener formatRateListener = chooseFrameRateView.formatRateListener;
                            if (formatRateListener != null) {
                                // drop the cached models of the previous custom rate in both modes
                                int oldRate = (int) chooseFrameRateView.customFrameRate;
                                FrameModelManager frameModelManager = ((FrameRateSelectListener) formatRateListener).activity.frameModel;
                                // Example: old rate 48 replaced by 60 removes the entries keyed
                                // (48, initial) and (48, !initial), and deletes their files.
                                FrameRateKey frameRateKey = new FrameRateKey(oldRate, frameModelManager.initial);
                                FrameCvModel frameCvModel = frameModelManager.getModel(frameRateKey);
                                if (frameCvModel != null) {
                                    FileUtil.delete(frameCvModel.getMediaMetadata().filePath);
                                    frameModelManager.models.remove(frameRateKey);
                                }
                                FrameRateKey otherFrameRateKey = new FrameRateKey(oldRate, !frameModelManager.initial);
                                FrameCvModel otherFrameCvModel = frameModelManager.getModel(otherFrameRateKey);
                                if (otherFrameCvModel != null) {
                                    FileUtil.delete(otherFrameCvModel.getMediaMetadata().filePath);
                                    frameModelManager.models.remove(otherFrameRateKey);
                                }
                            }
                        }
                        // The new rate is stored before applyCustomFrameRate runs, so it reads the
                        // new value.
                        chooseFrameRateView.customFrameRate = f;
                        chooseFrameRateView.applyCustomFrameRate();
                        return;
                    }
                    return;
                }
                return;
            case 17:
                BindingDialog bindingDialog = (BindingDialog) this.target;
                int id2 = view.getId();
                // Both buttons call the listener first and then dismiss; clicks on any other view
                // are ignored.
                if (id2 == bindingDialog.btnConfirm.getId()) {
                    if (bindingDialog.listener != null) {
                        bindingDialog.listener.onConfirm();
                    }
                    bindingDialog.dismiss();
                    return;
                } else if (id2 == bindingDialog.btnCancel.getId()) {
                    if (bindingDialog.listener != null) {
                        bindingDialog.listener.onCancel();
                    }
                    bindingDialog.dismiss();
                    return;
                } else {
                    return;
                }
            case 18:
                PrivilegesUsedFragment privilegesUsedFragment = (PrivilegesUsedFragment) this.target;
                privilegesUsedFragment.dismiss();
                // The product is bought for the fragment's hosting activity, taken after dismiss
                // is requested.
                FragmentActivity activity = privilegesUsedFragment.getActivity();
                WxBillingManager.getInstance().purchaseGood("garlator_yearly_renew_c", 1, activity);
                return;
            case 19:
                UnsupportedFeatureDialog progressDialog = (UnsupportedFeatureDialog) this.target;
                progressDialog.dismiss();
                return;
            case 20:
                PermissionDenyDialog permissionDenyDialog = (PermissionDenyDialog) this.target;
                permissionDenyDialog.dismiss();
                return;
            case 21:
                // Same as branch 9, using ProcessingDialog's cancelListener.
                ProcessingDialog.CancelListener cancelListener2 = ((ProcessingDialog) this.target).cancelListener;
                if (cancelListener2 != null) {
                    cancelListener2.onCancel();
                    return;
                }
                return;
            case 22:
                QaDialog qaDialog = (QaDialog) this.target;
                qaDialog.dismiss();
                return;
            case 23:
                RifeModeDownloadingDialog rifeModeDownloadingDialog = (RifeModeDownloadingDialog) this.target;
                rifeModeDownloadingDialog.dismiss();
                // The listener only gates the cancel; it is not called, and the download is
                // cancelled through DownloadManager.
                if (rifeModeDownloadingDialog.listener != null) {
                    DownloadManager.getInstance().cancelDownload();
                    return;
                }
                return;
            case 24:
                ExitDialog exitDialog = (ExitDialog) this.target;
                // confirmed is set before dismiss so the exit choice is recorded on the dialog.
                exitDialog.confirmed = true;
                exitDialog.dismiss();
                return;
            case 25:
                MessageDialog messageDialog = (MessageDialog) this.target;
                messageDialog.dismiss();
                // The secondary-button callback runs after dismiss.
                if (messageDialog.listener != null) {
                    messageDialog.listener.onSecondaryClick();
                    return;
                }
                return;
            case 26:
                SimpleMessageDialog simpleMessageDialog = (SimpleMessageDialog) this.target;
                simpleMessageDialog.dismiss();
                return;
            case 27:
                TwoButtonDialog twoButtonDialog = (TwoButtonDialog) this.target;
                twoButtonDialog.dismiss();
                TwoButtonDialog.ConfirmListener confirmListener = twoButtonDialog.listener;
                if (confirmListener != null) {
                    ((EnhanceCallback) confirmListener).activity.finish();
                    return;
                }
                return;
            case 28:
                // Only the listener's onCancel is called; the transcode dialog is not dismissed
                // here.
                TranscodeDialog.TranscodeListener transcodeListener = ((TranscodeDialog) this.target).listener;
                if (transcodeListener != null) {
                    transcodeListener.onCancel();
                    return;
                }
                return;
            default:
                // Reached for every kind not listed above.
                VideoNotSupportDialog videoNotSupportDialog = (VideoNotSupportDialog) this.target;
                videoNotSupportDialog.dismiss();
                return;
        }
    }

    /**
     * No check ties kind to the target's type; the caller must pair them.
     */
    public ClickDispatcher(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }
}
