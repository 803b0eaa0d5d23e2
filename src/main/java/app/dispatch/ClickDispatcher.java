/*
 * Routes clicks from many screens through one View.OnClickListener. The constructor stores a host
 * object and a kind, and onClick casts the host to the type that kind expects before running that
 * screen's handler. Both fields are final, so an instance keeps the same handler for its whole
 * life. Pairing a kind with a host of another class makes the cast throw ClassCastException only
 * when a click arrives. Some cases pass follow-up work to the runnables in this package through
 * the host's releasePlayer, and many cases only dismiss a dialog, sometimes after setting a flag
 * or before calling its listener.
 */
package app.dispatch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import app.ads.AdManager;
import app.billing.SplashDialogListener;
import app.blur.handlers.BlurActivityCallback;
import app.callbacks.CallbackRouter;
import app.clicks.AppUtils;
import app.dialog.AdvancedBlurUserVideoDialog;
import app.dialog.BaseDialogFragment;
import app.dialog.CutDurationWarningDialog;
import app.dialog.ExitDialog;
import app.dialog.ConvertChooseDialog;
import app.dialog.ConvertOptionDialog;
import app.dialog.ConvertingProgressDialog;
import app.dialog.GenericDialog;
import app.dialog.InputDialog;
import app.dialog.InvalidFrameDialog;
import app.dialog.MessageDialog;
import app.dialog.OptimizeMediaFailedDialog;
import app.dialog.PermissionDenyDialog;
import app.dialog.PrivacyDialog;
import app.dialog.PrivacyTipDialog;
import app.dialog.PrivilegesUsedFragment;
import app.dialog.FormatConversionProgressDialog;
import app.dialog.RefillSuccessDialog;
import app.dialog.RestoreSuccessDialog;
import app.dialog.RifeModeDownloadFailedDialog;
import app.dialog.SingleButtonDialog;
import app.dialog.TwoButtonDialog;
import app.dialog.VideoCacheDialog;
import app.dialog.UnsavedFrameDialog;
import app.dialog.UnsupportedVideoDialog;
import app.helper.AppHelper;
import app.teltador.ActivityRef;
import app.teltador.AlbumCallback;
import selector.SMediaSelectionPreparer;
import app.preview.PreviewController;
import app.promo.EnhanceTimesTable;
import app.speed3.SpeedTimeMapper;
import app.ui.ChooseEnhanceTimesView;
import app.ui.LoginPromptCallback;
import app.ui.SelectionOverlayView;
import app.ui.SettingView;
import app.preview.PreviewWarmupTask;
import app.vip.VipStore;

import com.weltetec.garlator.activity.blur.adavnced.AdvancedBlurEnhanceActivity;
import com.weltetec.garlator.activity.edit.speed.SpeedAdjustActivity;
import com.weltetec.garlator.activity.edit.speed.SpeedAdjustListener;
import com.weltetec.garlator.activity.edit.speed.SpeedAdjustView;
import com.weltetec.garlator.entity.speed.SpeedAdjustable;
import com.weltetec.garlator.test.SoftDecodeTestActivity;
import com.weltetec.garlator.test.VideoConvertPreviewTestActivity;
import com.weltetec.garlator.test.VideoSpeedTestActivity;
import com.weltetec.garlator.view.ChooseEnhanceTimesSeekBarView;
import com.weltetec.garlator.view.ResolutionSelectView;
import com.weltetec.garlator.view.TimeFreezeView;
import com.weltetec.wechat.login.WxDataManager;

import rife.CallbackAdapter;

//
// Shared click listener; kind selects which handler runs for target.
//
public final class ClickDispatcher
    implements View.OnClickListener {

    /**
     * The host whose views and callbacks the chosen case reads. Its runtime class must match the
     * cast that kind selects.
     */
    public final Object target;

    @Override
    public final void onClick(View view) {

        // kind is fixed in the constructor. Values 0 to 28 have their own case. Any other value
        // falls to default, which expects a VideoCacheDialog.
        switch(kind) {

            // Opens the media selector for SoftDecodeTestActivity with one item allowed, 3840
            // passed to maxResolution, and the result returned to the activity under request code
            // 100.
            case 0: {
                SoftDecodeTestActivity host = (SoftDecodeTestActivity)target;
                ActivityRef ref = ActivityRef.of(host);
                SMediaSelectionPreparer picker = new SMediaSelectionPreparer(ref);
                picker.selectionMode(1);
                picker.maxResolution(3840);
                picker.multiSelect(false);
                picker.forResult(100);
                break;
            }

            // The play icon toggles between pause and playback of the trimmed range. The thumbnail
            // passes a ConvertPreviewLayoutRunnable of kind 1, whose run finishes the activity, to
            // releasePlayer.
            case 1: {
                VideoConvertPreviewTestActivity host = (VideoConvertPreviewTestActivity)target;
                int id = view.getId();
                if(id == host.binding.playIcon.getId()) {
                    preview2.PreviewController player = host.player;
                    if(player != null) {
                        if(player.isPlaying()) {
                            host.player.pause();
                        } else {
                            host.setPlayStatus(2);
                            long endTime = host.rightTrimUs;
                            long startTime = host.leftTrimUs;
                            long end = endTime - startTime + startTime;
                            // Playback resumes from the current position only when it lies in
                            // [leftTrimUs, end), and otherwise restarts at the left trim. Example:
                            // with a trim of 2,000,000 to 5,000,000 µs and the player at
                            // 6,000,000, playback starts again at 2,000,000.
                            long start = host.player.currentTime < end && host.player.currentTime >= host.leftTrimUs ? host.player.currentTime : host.leftTrimUs;
                            host.player.play(start, end, 0, 0L, false);
                        }
                    }
                }
                // The play toggle above runs on every click. The navigation below is skipped when
                // AppUtils.isFastClick reports a rapid repeat.
                if(!AppUtils.isFastClick()) {
                    if(id == host.binding.thumbnail.getId()) {
                        host.releasePlayer(new ConvertPreviewLayoutRunnable(host, 1));
                    } else {
                        host.binding.secondaryImage.getId();
                    }
                }
                break;
            }

            // The same play toggle for VideoSpeedTestActivity, except that the end point scales
            // the cut length by speedRatio.
            case 2: {
                VideoSpeedTestActivity host = (VideoSpeedTestActivity)target;
                int id = view.getId();
                if(id == host.binding.playBtn.getId()) {
                    PreviewWarmupTask player = host.player;
                    if(player != null) {
                        if(player.onPlay()) {
                            host.player.pause();
                        } else {
                            host.updateControlStatus(2);
                            long endTime = host.rightCutTime;
                            long startTime = host.leftCutTime;
                            // Example: a cut of 1,000,000 to 3,000,000 µs at speedRatio 2.0 gives
                            // end = 1,000,000 + 1,000,000 = 2,000,000. The quotient is cast to
                            // long before the start is added.
                            long end = (long)((endTime - startTime) / host.speedRatio) + startTime;
                            long start = host.player.currentTimeUs < end && host.player.currentTimeUs >= host.leftCutTime ? host.player.currentTimeUs : host.leftCutTime;
                            host.player.play(start, end, 0, 0L, false);
                        }
                    }
                }
                if(!AppUtils.isFastClick()) {
                    // Back hands a SpeedTestThumbnailRunnable of kind 1 to releasePlayer, and that
                    // runnable finishes the activity. The confirm button matches no branch and
                    // does nothing.
                    if(id == host.binding.btnBack.getId()) {
                        host.releasePlayer(new SpeedTestThumbnailRunnable(host, 1));
                    } else if(id != host.binding.btnConfirm.getId()) {
                        if(id == host.binding.btnWaitRender.getId()) {
                            // Flips the button's selected state and sets the label to match. The
                            // new state is stored in useSoftDecode, the wait screen is shown, and
                            // the player is rebuilt through SpeedTestTaskRunnable kind 2.
                            boolean waitRender = !host.binding.btnWaitRender.isSelected();
                            host.binding.btnWaitRender.setSelected(waitRender);
                            if(waitRender) {
                                host.binding.btnWaitRender.setText("\u7b49\u5f85\u6e32\u67d3");
                            } else {
                                host.binding.btnWaitRender.setText("\u4e0d\u7b49\u5f85\u6e32\u67d3");
                            }
                            host.useSoftDecode = waitRender;
                            host.setWaitScreen(true);
                            host.releasePlayer(new SpeedTestTaskRunnable(host, 2));
                        } else if(id == host.binding.btnUseSoft.getId()) {
                            boolean softDecode = !host.binding.btnUseSoft.isSelected();
                            host.binding.btnUseSoft.setSelected(softDecode);
                            if(softDecode) {
                                host.binding.btnUseSoft.setText("\u89e3\u7801:\u8f6f\u89e3");
                            } else {
                                host.binding.btnUseSoft.setText("\u89e3\u7801:\u786c\u89e3");
                            }
                            // A selected button gives decodeType 2 and an unselected one gives 1.
                            // The player is then rebuilt the same way, with kind 1.
                            host.decodeType = !softDecode ? 1 : 2;
                            host.setWaitScreen(true);
                            host.releasePlayer(new SpeedTestTaskRunnable(host, 1));
                        }
                    }
                }
                break;
            }

            // Close hides the view. The enhance button looks up the multiplier for the seek bar's
            // current position in EnhanceTimesTable.timesList, then hides the view whether or not
            // a listener is set.
            case 3: {
                ChooseEnhanceTimesView host = (ChooseEnhanceTimesView)target;
                if(!AppUtils.isFastClick()) {
                    int id = view.getId();
                    if(id == ((ImageView)host.binding.closeButton).getId()) {
                        host.hide();
                    } else if(id == ((ConstraintLayout)host.binding.enhanceButton).getId()) {
                        ChooseEnhanceTimesView.Listener callback = host.listener;
                        if(callback != null) {
                            int times = (Integer)EnhanceTimesTable.timesList.get(((ChooseEnhanceTimesSeekBarView)host.binding.seekBar)
                                    .getPresentIntensityPosition());
                            // The listener must be a BlurActivityCallback. Any other Listener
                            // implementation throws ClassCastException here.
                            BlurActivityCallback handler = (BlurActivityCallback)callback;
                            // VIP users start enhancing directly. Others watch a reward ad first,
                            // and its close starts the enhancement with the same times.
                            if(VipStore.vip) {
                                AdvancedBlurEnhanceActivity.startExport(handler.activity, times);
                            } else {
                                AdManager.INSTANCE.showRewardAd(handler.activity.binding.getRoot(), new app.enhance.RunnableCallback(() -> AdvancedBlurEnhanceActivity.startExport(handler.activity, times), 0));
                            }
                        }
                        host.hide();
                    }
                }
                break;
            }

            // GONE hides the resolution selector and also frees its layout space.
            case 4: {
                View host = (ResolutionSelectView)target;
                host.setVisibility(View.GONE);
                break;
            }

            // Runs only when a listener is set and pendingTime equals srcTime. It then seeks the
            // speed curve to that source time and selects the freeze marker there.
            case 5: {
                SelectionOverlayView host = (SelectionOverlayView)target;
                if(host.listener != null) {
                    Long clickedId = host.pendingTime;
                    if(clickedId != null && clickedId.longValue() == host.srcTime) {
                        SpeedAdjustListener listener = (SpeedAdjustListener)host.listener;
                        long srcTime = host.getSrcTime();
                        // Maps the source time onto the global timeline. A nonzero result has the
                        // freeze duration at that point subtracted, converted from seconds to
                        // microseconds. Example: a global time of 4,000,000 µs with a 1.5 s freeze
                        // gives 2,500,000.
                        long targetTime = SpeedTimeMapper.srcToGlobalTime(listener.view.item, srcTime);
                        Float freeze = ((SpeedAdjustable)listener.view.item).getSpeedParam().freezeInfoMap.get(srcTime);
                        if(targetTime != 0L) {
                            targetTime -= AppHelper.secondsToMicros(freeze);
                        }
                        SpeedAdjustView.SpeedTouchCallback callback = listener.view.touchCallback;
                        // The seek and the progress update need a touch callback. The freeze
                        // selection below runs either way.
                        if(callback != null) {
                            ((SpeedAdjustActivity.CurveTouchListener)callback).onSeek(targetTime);
                            listener.view.updateProgress(targetTime);
                        }
                        ((TimeFreezeView)listener.view.holder.freezeOverlay).selectFreezeAt(srcTime, freeze);
                    }
                }
                break;
            }

            // When the union id from WxDataManager is null or empty, a RefillSuccessDialog is
            // shown with a LoginPromptCallback as its listener. Otherwise the refill manager opens
            // directly.
            case 6: {
                SettingView host = (SettingView)target;
                if(TextUtils.isEmpty(WxDataManager.getInstance().getUserWeixinUnionId())) {
                    RefillSuccessDialog dialog = new RefillSuccessDialog(host.getContext());
                    dialog.show();
                    dialog.listener = new LoginPromptCallback(host);
                } else {
                    host.openRefillManager();
                }
                break;
            }

            // Cases 7, 8, 14, 15, 17, 22, 23 and 27 only dismiss their dialog.
            case 7: {
                AdvancedBlurUserVideoDialog host = (AdvancedBlurUserVideoDialog)target;
                host.dismiss();
                break;
            }

            case 8: {
                Dialog host = (InputDialog)target;
                host.dismiss();
                break;
            }

            // agreed is set to false before dismiss, so any dismiss handling that reads it sees
            // false. Case 10 sets it to true in the same order.
            case 9: {
                PrivacyDialog host = (PrivacyDialog)target;
                host.agreed = false;
                host.dismiss();
                break;
            }

            case 10: {
                PrivacyTipDialog host = (PrivacyTipDialog)target;
                host.agreed = true;
                host.dismiss();
                break;
            }

            // Dismisses first, then asks the AlbumCallback's activity to transcode album.path into
            // album.outputPath. A listener of any other type fails the cast.
            case 11: {
                ConvertChooseDialog host = (ConvertChooseDialog)target;
                host.dismiss();
                ConvertChooseDialog.ChooseListener callback = host.listener;
                if(callback != null) {
                    AlbumCallback album = (AlbumCallback)callback;
                    album.activity.transcodeAndReturn(album.path, album.outputPath);
                }
                break;
            }

            // The dialog stays open. Only its cancel listener, if one is set, is told about the
            // click.
            case 12: {
                ConvertingProgressDialog.ConvertingCancelListener callback = ((ConvertingProgressDialog)target).listener;
                if(callback != null) {
                    callback.onCancel2();
                }
                break;
            }

            // After dismissing, passes the same clicked view on to the dialog's own click
            // listener.
            case 13: {
                UnsavedFrameDialog host = (UnsavedFrameDialog)target;
                host.dismiss();
                View.OnClickListener listener = host.clickListener;
                if(listener != null) {
                    listener.onClick(view);
                }
                break;
            }

            case 14: {
                Dialog host = (CutDurationWarningDialog)target;
                host.dismiss();
                break;
            }

            case 15: {
                Dialog host = (InvalidFrameDialog)target;
                host.dismiss();
                break;
            }

            // After dismissing, finishes the activity held by the SplashDialogListener.
            case 16: {
                PrivilegesUsedFragment host = (PrivilegesUsedFragment)target;
                host.dismiss();
                PrivilegesUsedFragment.PrivilegesListener callback = host.listener;
                if(callback != null) {
                    Activity activity = ((SplashDialogListener)callback).activity;
                    activity.finish();
                }
                break;
            }

            case 17: {
                BaseDialogFragment host = (OptimizeMediaFailedDialog)target;
                host.dismiss();
                break;
            }

            // Opens the system details settings page for this app, with FLAG_ACTIVITY_NEW_TASK
            // added. getActivity is read after dismiss and must be non-null, because the package
            // URI is built from it.
            case 18: {
                PermissionDenyDialog host = (PermissionDenyDialog)target;
                host.dismiss();
                FragmentActivity activity = host.getActivity();
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
                break;
            }

            // Only the close button dismisses, and clicks from other views routed here are
            // ignored. Case 20 does the same for okBtn.
            case 19: {
                SingleButtonDialog host = (SingleButtonDialog)target;
                if(view.getId() == host.closeButton.getId()) {
                    host.dismiss();
                }
                break;
            }

            case 20: {
                RestoreSuccessDialog host = (RestoreSuccessDialog)target;
                if(view.getId() == host.okBtn.getId()) {
                    host.dismiss();
                }
                break;
            }

            // Close and confirm both just dismiss, and neither acts on a rapid repeat click.
            case 21: {
                UnsupportedVideoDialog host = (UnsupportedVideoDialog)target;
                if(!AppUtils.isFastClick()) {
                    int id = view.getId();
                    if(id == host.closeButton.getId()) {
                        host.dismiss();
                    } else if(id == host.confirmButton.getId()) {
                        host.dismiss();
                    }
                }
                break;
            }

            case 22: {
                Dialog host = (RifeModeDownloadFailedDialog)target;
                host.dismiss();
                break;
            }

            case 23: {
                Dialog host = (GenericDialog)target;
                host.dismiss();
                break;
            }

            // confirmed is cleared before dismiss, so the exit reads as not confirmed.
            case 24: {
                ExitDialog host = (ExitDialog)target;
                host.confirmed = false;
                host.dismiss();
                break;
            }

            // Does not dismiss. Confirm passes host.path to onSuccess and cancel calls onCancel,
            // each only when a callback is set. Clicks from other views do nothing.
            case 25: {
                ConvertOptionDialog host = (ConvertOptionDialog)target;
                int id = view.getId();
                if(id == host.confirmButton.getId()) {
                    ConvertOptionDialog.ConvertCallback callback = host.callback;
                    if(callback != null) {
                        callback.onSuccess(host.path);
                    }
                } else if(id == host.cancelButton.getId()) {
                    ConvertOptionDialog.ConvertCallback callback = host.callback;
                    if(callback != null) {
                        callback.onCancel();
                    }
                }
                break;
            }

            case 26: {
                MessageDialog host = (MessageDialog)target;
                host.dismiss();
                // The dialog is dismissed before onPrimaryClick runs.
                MessageDialog.MessageDialogListener callback = host.listener;
                if(callback != null) {
                    callback.onPrimaryClick();
                }
                break;
            }

            case 27: {
                BaseDialogFragment host = (TwoButtonDialog)target;
                host.dismiss();
                break;
            }

            case 28: {
                // Nothing to do beyond checking the target type.
                FormatConversionProgressDialog host = (FormatConversionProgressDialog)target;
                break;
            }

            // Casts the target to VideoCacheDialog. A set callback must be a CallbackRouter, and
            // its onCancel runs without the dialog being dismissed.
            default: {
                VideoCacheDialog.Callback callback = ((VideoCacheDialog)target).callback;
                if(callback != null) {
                    ((CallbackRouter)callback).onCancel();
                }
                break;
            }
        }
    }

    /**
     * Works together with target: this value decides which cast onClick applies.
     */
    public final int kind;

    /**
     * Nothing is checked here. A host that does not match kind only fails when a click arrives.
     */
    public ClickDispatcher(Object host, int kind) {
        this.target = host;
        this.kind = kind;
    }
}
