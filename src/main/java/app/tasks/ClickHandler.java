/*
 * Routes a view click to one of many screen-specific actions. The constructor pairs a target
 * object with an integer kind, and onClick casts the target to the type that kind expects and runs
 * that branch. Branches reach into the target's bindings, adapters and activities directly,
 * reading and writing their public fields such as selected positions, dialogs and players. Many
 * branches first pass a repeated-click gate and return early when it reports a rapid tap. Dialogs
 * are built on first use and then reused, and longer work is handed to task objects or background
 * runners.
 */
package app.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager2.widget.ViewPager2;

import app.adapter.SpeedCurveAdapter;
import app.adapter.TemplateAdapter;
import app.adapter.TemplateCateAdapter.TemplateCateCallback;
import app.adapter.VideoListAdapter;
import app.ads.AdManager;
import app.audio.FavoriteAudioFragment;
import app.audio.LocalAudioFragment;
import blur.BasicBlurSession;
import blur.BlurSettingCallback;
import app.blur.handlers.BlurActivityTask;
import app.blur.handlers.BlurLoadTask;
import app.blur.handlers.ExportTask;
import app.blur.handlers.ResolutionListener;
import blurmode.BlurModeAdapter;
import app.callbacks.CallbackRouter;
import app.clicks.AppUtils;
import app.dialog.ConvertOptionDialog;
import app.dialog.UseTicketConfirmDialog;
import app.dialog.VideoInfoDialog;
import app.dispatch3.AlertDialogHolder;
import app.dispatch3.FaceRecoLoadTask;
import app.guide.GuideGestureView;
import app.raltario.ActivityStateChecker;
import app.listener.TemplateCategoryPageCallback;
import app.media.ItemClickListener;
import app.media.KeyframeItem;
import app.media.transcode.KeyframeScanner;
import media.MediaMetadata;
import app.mediaselector.VideoAdapter;
import app.promo.InterstitialAdManager;
import app.promo.ResourceTicketManager;
import app.promo.StoragePathManager;
import app.promo.VideoResolution;
import app.share.FileProviderHelper;
import app.share.ShareIntentBuilder;
import app.speed.SpeedAdjustCallback;
import app.task3.ActionRunnable;
import app.thumb.AppShareHelper;
import app.thumb.KvStore;
import app.thumb.SystemUtils;
import app.thumb.TaskRunner;
import app.thumb.ThreadUtils;
import app.thumb.ToastUtils;
import app.timing.PlaybackTimer;
import app.videoconvert.VideoCutTask;
import app.videoexport.AppFeatureManager;
import app.teltador.MediaSelectListener;
import blur.ui.UserVideoBlurDialog;
import guide.GestureTip02Callback;
import guide.GuideGestureManager;
import media.MediaType;

import com.accarunit.slowmotion.cn.R;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.weltetec.basetemplateinfo.TemplateInfoBean;
import com.weltetec.garlator.activity.blur.basic.view.BasicBlurSettingView;
import com.weltetec.garlator.activity.blur.basic.view.BlurAdapterListener;
import com.weltetec.garlator.activity.edit.raltario.RaltaRioEditActivity;
import com.weltetec.garlator.activity.edit.speed.SpeedAdjustView;
import com.weltetec.garlator.activity.edit.speed.timeremapping.TimeReMappingTutorialActivity;
import com.weltetec.garlator.activity.main.TemplateCategoryPageActivity;
import com.weltetec.garlator.activity.main.TemplatePreviewVideoActivity;
import com.weltetec.garlator.compatibility.activity.mediaselector.CMMediaLoaderActivity;
import com.weltetec.garlator.entity.basicblur.BasicBlurInfo;
import com.weltetec.garlator.entity.basicblur.BasicBlurOptionType;
import com.weltetec.garlator.entity.speed.SpeedParam;
import com.weltetec.garlator.view.OutFormatView;
import com.weltetec.garlator.view.PlayIconView;
import com.weltetec.garlator.view.SelectHighlightTemplateView;
import com.weltetec.garlator.view.SelectHighlightView;

import java.io.File;
import java.util.List;
import java.util.TreeMap;

/**
 * Shared click listener for many screens; {@code kind} selects which handler runs on {@code target}.
 */
public final class ClickHandler implements android.view.View.OnClickListener {
    /**
     * Selects the branch in onClick. Values 0 to 28 have their own branches and any other value
     * reaches the default, so the kind and the target's runtime type must agree or the cast throws
     * ClassCastException.
     */
    public final int kind;
    /**
     * The object acted on. It is stored untyped and cast per branch, so one listener class serves
     * activities, view holders, views, fragments and dialogs.
     */
    public final java.lang.Object target;
    public ClickHandler(java.lang.Object target, int kind) { this.target = target; this.kind = kind; }
    /**
     * The clicked view v matters only in branches that tell several buttons apart by id, pass it
     * to a guard, or forward it to another handler.
     */
    @Override public final void onClick(android.view.View v) {
        switch (kind) {
            case 0: {
                com.weltetec.garlator.activity.RefillManagerActivity act = (com.weltetec.garlator.activity.RefillManagerActivity) target;
                // cancelTip decides only whether the toast is shown; the screen closes either way.
                if (act.cancelTip) {
                    ToastUtils.showShortToast(act.tag + "扣款已取消");
                }
                act.finish();
                break;
            }
            case 1: {
                com.weltetec.garlator.activity.billing.BillingBActivity act = (com.weltetec.garlator.activity.billing.BillingBActivity) target;
                // Rapid taps are dropped here, before any button id is compared, so one gate
                // covers every button on this screen.
                if (AppUtils.isFastClick()) return;
                int id = v.getId();
                // The two plan buttons pass true or false to selectPlan, while the three plan
                // items pass their index 0, 1 or 2 to selectIndex.
                if (id == act.binding.primaryButton.getId()) act.selectPlan(true);
                else if (id == act.binding.secondaryButton.getId()) act.selectPlan(false);
                else if (id == act.binding.purchaseButton.getId()) act.restorePurchase(true, true, true, 2);
                else if (id == act.binding.closeButton.getId()) act.finish();
                else if (id == act.binding.firstPlanItem.getId()) act.selectIndex(0);
                else if (id == ((RelativeLayout) act.binding.secondPlanItem).getId()) act.selectIndex(1);
                else if (id == ((RelativeLayout) act.binding.thirdPlanItem).getId()) act.selectIndex(2);
                else if (id == act.binding.ticketButton.getId() && ResourceTicketManager.getInstance().getTicketAmount() > 0) {
                    // The dialog is built once and kept in ticketDialog, with its listener
                    // attached only on creation, so later taps reuse both. This branch is reached
                    // only while the ticket balance is above zero; otherwise the tap does nothing.
                    if (act.ticketDialog == null) {
                        act.ticketDialog = new UseTicketConfirmDialog(act);
                        act.ticketDialog.listener = act.ticketListener;
                    }
                    act.ticketDialog.show();
                }
                break;
            }
            case 2: {
                com.weltetec.garlator.activity.billing.BillingCActivity act = (com.weltetec.garlator.activity.billing.BillingCActivity) target;
                if (AppUtils.isFastClick()) return;
                int id = v.getId();
                // Both purchase buttons buy the goods at the adapter's selectedIndex. They differ
                // only in the boolean passed on. Without goods (no payment server answer) they do
                // nothing.
                if (id == act.binding.primaryPurchaseButton.getId() && !act.adapter.goods.isEmpty())
                    act.startPurchase(act.adapter.goods.get(act.adapter.selectedIndex).goodsId, true);
                else if (id == act.binding.secondaryPurchaseButton.getId() && !act.adapter.goods.isEmpty())
                    act.startPurchase(act.adapter.goods.get(act.adapter.selectedIndex).goodsId, false);
                else if (id == act.binding.purchaseButton.getId()) act.restorePurchase(true, true, true, 2);
                else if (id == act.binding.closeButton.getId()) act.finish();
                else if (id == act.binding.ticketButton.getId() && ResourceTicketManager.getInstance().getTicketAmount() > 0) {
                    // Same lazy creation as the other billing screen: built on the first tap with
                    // tickets available and reused afterwards.
                    if (act.ticketDialog == null) {
                        act.ticketDialog = new UseTicketConfirmDialog(act);
                        act.ticketDialog.listener = act.ticketListener;
                    }
                    act.ticketDialog.show();
                }
                break;
            }
            case 3: {
                com.weltetec.garlator.activity.blur.SelectBlurModeActivity act = (com.weltetec.garlator.activity.blur.SelectBlurModeActivity) target;
                // This screen gates taps with isRepeatedClick rather than isFastClick.
                if (AppUtils.isRepeatedClick()) return;
                int id = v.getId();
                if (id == act.binding.mbBackBtn.getId()) act.finish();
                else if (id == act.binding.selectBtn.getId()) {
                    // selectedMode 0 opens the advanced picker and 1 the basic one; any other
                    // value leaves the tap with no effect.
                    if (act.selectedMode == 0)
                        act.openAdvancedMediaPicker();
                    else if (act.selectedMode == 1)
                        act.openBasicMediaPicker();
                }
                break;
            }
            case 4: {
                com.weltetec.garlator.activity.blur.adavnced.AdavncedBlurActivity act = (com.weltetec.garlator.activity.blur.adavnced.AdavncedBlurActivity) target;
                if (AppUtils.isRepeatedClick()) return;
                // Back does not finish directly; it stops the player and passes a BlurActivityTask
                // to stopPlayer as the follow-up.
                if (v.getId() == act.vb.btnBack.getId())
                    act.stopPlayer(new BlurActivityTask(act, 2));
                else if (v.getId() == act.vb.thumbIV.getId()) {
                    // Once the player is ready the thumbnail tap only lays out the intensity
                    // panel; before that it stops the player and continues in a BlurLoadTask.
                    if (act.playerReady) act.layoutIntensityPanel();
                    else act.stopPlayer(new BlurLoadTask(act, 3));
                } else if (v.getId() == act.vb.processBtn.getId()) {
                    // The stored count picks the route. A key never written reads null, and null
                    // or 0 both count as never shown, which sends the tap straight to the
                    // BlurLoadTask path.
                    Integer dialogShowingTimes = KvStore.getInstance().getIntegerOrNull("adavnced_user_video_dialog_showing_times");
                    boolean dialogNeverShown = dialogShowingTimes == null || dialogShowingTimes.intValue() == 0;
                    if (dialogNeverShown) {
                        act.stopPlayer(new BlurLoadTask(act, 3));
                    } else {
                        // With the dialog shown before and the player not ready, the agreement
                        // view gets a ResolutionListener, is refreshed and then shown. A ready
                        // player instead gets the intensity panel.
                        if (!act.playerReady) {
                            act.getAgreementView().setChooseResolutionViewListener(new ResolutionListener(act));
                            act.getAgreementView().refresh();
                            act.getAgreementView().show();
                        } else {
                            act.layoutIntensityPanel();
                        }
                    }
                }
                break;
            }
            case 5: {
                BlurModeAdapter.BlurModeViewHolder h = (BlurModeAdapter.BlurModeViewHolder) target;
                if (AppUtils.isRepeatedClick()) return;
                // A null infos list makes the tap do nothing, and tapping the row that is already
                // selected also changes nothing.
                if (h.outer.infos != null) {
                    int position = h.getAdapterPosition();
                    if (h.outer.selectedPosition != position) {
                        // The old index is kept so both rows can be rebound at the end. With row 2
                        // selected and row 4 tapped, selectedPosition becomes 4 and rows 2 and 4
                        // are notified.
                        int lastSelected = h.outer.selectedPosition;
                        h.outer.selectedPosition = position;
                        if (h.outer.listener != null) {
                            BasicBlurInfo info = h.outer.infos.get(position);
                            BlurAdapterListener adapterListener = (BlurAdapterListener) h.outer.listener;
                            // The tapped blur info is applied to the setting view, then the
                            // session's current entry gets mode even, so any mode chosen before is
                            // replaced.
                            adapterListener.settingView.applyBlurInfo(info);
                            BasicBlurSession session = adapterListener.settingView.blurController;
                            session.setDiscreteParam(session.currentId, BasicBlurOptionType.mode, "even");
                            // The activity mirrors the change: blur type set to the tapped id,
                            // mode set to even, the pro badge updated, and the player pipeline
                            // refreshed only when a player exists.
                            if (adapterListener.settingView.callback != null) {
                                String blurId = info.id;
                                BlurSettingCallback cb = (BlurSettingCallback) adapterListener.settingView.callback;
                                cb.activity.applyBlurType(blurId);
                                cb.activity.applyMode("even");
                                cb.activity.updateProBadge();
                                if (cb.activity.player != null) {
                                    cb.activity.player.pipeline.refresh();
                                }
                            }
                            // The setting view's mode selection is set to even last, after the
                            // session and the activity were updated.
                            BasicBlurSettingView.updateModeSelection(adapterListener.settingView, "even");
                        }
                        h.outer.notifyItemChanged(lastSelected);
                        h.outer.notifyItemChanged(h.outer.selectedPosition);
                    }
                }
                break;
            }
            case 6: {
                com.weltetec.garlator.activity.camera.CameraResultActivity ac = (com.weltetec.garlator.activity.camera.CameraResultActivity) target;
                // The photo is moved, not copied, into the public directory under its own file
                // name. The directory string is joined to the name directly, so it must end with a
                // separator.
                File orgFile = new File(ac.photoPath);
                String targetPath = StoragePathManager.getInstance().getPublicDir() + orgFile.getName();
                try {
                    boolean result = orgFile.renameTo(new File(targetPath));
                    // A false return from renameTo and an exception take the same path: the
                    // failure toast is shown and the method returns, leaving the screen open.
                    if (!result) {
                        ToastUtils.showShortToast(ac.getString(R.string.frameconver_save_failed));
                        return;
                    }
                } catch (Exception er) {
                    ToastUtils.showShortToast(ac.getString(R.string.frameconver_save_failed));
                    return;
                }
                // Scanning the new path registers it with the media store so the moved photo can
                // appear in galleries.
                MediaScannerConnection.scanFile(ac, new String[]{targetPath}, null, null);
                // The interstitial is anchored to the preview container and carries an
                // ActionRunnable built from the saved path and source type. The activity finishes
                // right after the ad is requested, and the event is reported last with a label
                // chosen by slowMotion.
                InterstitialAdManager.showInterstitialAdOnEnter(ac.binding.previewContainer, new ActionRunnable(ac, targetPath, ac.sourceType, 1));
                ac.finish();
                if (ac.slowMotion) {
                    AppUtils.reportEvent("cn_core data", "相机保存_慢速");
                } else {
                    AppUtils.reportEvent("cn_core data", "相机保存_循环");
                }
                break;
            }
            case 7: {
                com.weltetec.garlator.activity.edit.raltario.RaltaRioEditView hv = (com.weltetec.garlator.activity.edit.raltario.RaltaRioEditView) target;
                // Without a timeline listener the tap does nothing; otherwise the listener's
                // activity supplies the template view that is shown.
                if (hv.listener != null) {
                    RaltaRioEditActivity a = ((RaltaRioEditActivity.TimelineListener) hv.listener).activity;
                    a.getOrCreateTemplateView().setCb(new ActivityStateChecker(a));
                    a.getOrCreateTemplateView().bringToFront();
                    SelectHighlightView templateView = a.getOrCreateTemplateView();
                    SelectHighlightTemplateView scv = (SelectHighlightTemplateView) templateView.binding.secondaryPanel;
                    // Both the panel and its adapter get position -1, which is not a valid row
                    // index. After the full data refresh no template is marked when the panel
                    // opens.
                    scv.selectedPosition = -1;
                    scv.adapter.selectedPosition = -1;
                    scv.adapter.notifyDataSetChanged();
                    // The inner panel is made visible before its container.
                    scv.setVisibility(View.VISIBLE);
                    templateView.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 8: {
                com.weltetec.garlator.activity.edit.speed.timeremapping.TimeReMappingTutorialActivity a = (com.weltetec.garlator.activity.edit.speed.timeremapping.TimeReMappingTutorialActivity) target;
                a.finishTutorial();
                break;
            }
            case 9: {
                com.weltetec.garlator.activity.edit.speed.timeremapping.TutorialAdapter.TutorialViewHolder h = (com.weltetec.garlator.activity.edit.speed.timeremapping.TutorialAdapter.TutorialViewHolder) target;
                // The adapter listener is a CallbackRouter whose target is the tutorial activity.
                // The holder's isLast flag decides between finishing the tutorial and paging.
                if (h.outer.listener != null) {
                    boolean isLast = h.isLast;
                    TimeReMappingTutorialActivity tutorial = (TimeReMappingTutorialActivity) ((CallbackRouter) h.outer.listener).target;
                    if (isLast) {
                        tutorial.finishTutorial();
                        AppUtils.reportEvent("cn_core data", "重映射_教程完成");
                    } else {
                        // Moves one page forward, for example from page 1 to page 2.
                        int currentItem = ((ViewPager2) tutorial.binding.viewPager).getCurrentItem();
                        ((ViewPager2) tutorial.binding.viewPager).setCurrentItem(currentItem + 1);
                    }
                }
                break;
            }
            case 10: {
                com.weltetec.garlator.activity.main.MNConductivityActivity toBill = (com.weltetec.garlator.activity.main.MNConductivityActivity) target;
                toBill.finish();
                break;
            }
            case 11: {
                com.weltetec.garlator.activity.main.TemplateCategoryPageActivity a = (com.weltetec.garlator.activity.main.TemplateCategoryPageActivity) target;
                if (AppUtils.isRepeatedClick()) return;
                int id = v.getId();
                // Only the back button is handled; taps on any other view using this listener are
                // passed over.
                if (id == ((ImageView) a.binding.backButton).getId()) a.finish();
                break;
            }
            case 12: {
                com.weltetec.garlator.activity.personalise.PersonaliseAdActivity ac = (com.weltetec.garlator.activity.personalise.PersonaliseAdActivity) target;
                // The new state is the inverse of the switch's current selected state, and it is
                // written back to the switch before use.
                boolean selected = !((ImageView) ac.binding.switchButton).isSelected();
                ((ImageView) ac.binding.switchButton).setSelected(selected);
                // The same state is sent three ways: as the string 1 or 0 on the ad manager, as a
                // rebuilt config pushed to the ad SDK, and as a stored boolean under
                // KEY_PERSONALISE_AD_OPEN.
                String typeStr = selected ? "1" : "0";
                AdManager adManager = AdManager.INSTANCE;
                adManager.personalAdsType = typeStr;
                TTAdSdk.updateAdConfig(adManager.buildConfig(adManager.extraData));
                KvStore.getInstance().putBoolean("KEY_PERSONALISE_AD_OPEN", selected);
                break;
            }
            case 13: {
                com.weltetec.garlator.activity.rife.RifeEnterActivity ac = (com.weltetec.garlator.activity.rife.RifeEnterActivity) target;
                ac.enter(false);
                break;
            }
            case 14: {
                // The pager's static handler receives both the pager and the clicked view.
                com.weltetec.garlator.activity.splash.SplashVideoPager.onNextClick((com.weltetec.garlator.activity.splash.SplashVideoPager) target, v);
                break;
            }
            case 15: {
                com.weltetec.garlator.activity.template.EditTemplateActivity a = (com.weltetec.garlator.activity.template.EditTemplateActivity) target;
                // Playback is paused and the wait screen turned on before the export runnable is
                // queued on the TaskRunner.
                a.pausePlayer();
                a.setWaitScreen(true);
                TaskRunner.execute(new app.garlator.callbacks.ExportRunnable(a, 0));
                break;
            }
            case 16: {
                FavoriteAudioFragment a = (FavoriteAudioFragment) target;
                // Both audio fragments handle this click the same way, by moving their pager to
                // page index 1.
                a.viewPager.setCurrentItem(1);
                break;
            }
            case 17: {
                LocalAudioFragment a = (LocalAudioFragment) target;
                a.viewPager.setCurrentItem(1);
                break;
            }
            case 18: {
                AlertDialogHolder alert = (AlertDialogHolder) target;
                // Forwards the click to the holder's listener as if the positive button had been
                // pressed, passing the holder as the dialog. With no listener nothing happens.
                if (alert.listener != null) {
                    alert.listener.onClick(alert, DialogInterface.BUTTON_POSITIVE);
                }
                break;
            }
            case 19: {
                com.weltetec.garlator.activity.template.pretreat.cartoon.FaceRecoExistActivity ac = (com.weltetec.garlator.activity.template.pretreat.cartoon.FaceRecoExistActivity) target;
                // ClickGuard checks the clicked view itself, unlike the static gates used by the
                // other branches.
                if (ui.click.ClickGuard.isRapidClick(v)) {
                    return;
                }
                // The wait screen is turned on before the face recognition load task is queued on
                // ThreadUtils.
                ac.setWaitScreen(true);
                ThreadUtils.execute(new FaceRecoLoadTask(ac,1));
                break;
            }
            case 20: {
                com.weltetec.garlator.activity.videoconvert.VideoConvertCutActivity ac = (com.weltetec.garlator.activity.videoconvert.VideoConvertCutActivity) target;
                // The play icon is handled before the repeat gate below, so its play and pause
                // toggle is not held back by that gate.
                if (v.getId() == ((PlayIconView) ac.binding.sixthDivider).getId()) {
                    if (ac.player != null) {
                        if (ac.player.isPlaying()) {
                            if (ac.player.player != null) {
                                ac.player.player.pause();
                            }
                        } else {
                            ac.setPlayStatus(2);
                            // Playback restarts inside the cut range, and end works out to
                            // cursorEndTime. With a range of 2000 to 8000, end is 2000 + 8000 -
                            // 2000 = 8000. A current time of 9000 or 1000 lies outside, so
                            // playback starts at 2000; a current time of 5000 lies inside, so
                            // playback resumes there.
                            long start = ac.cursorStartTime;
                            long end = start + ac.cursorEndTime - ac.cursorStartTime;
                            if (ac.player.player.currentTime >= end || ac.player.player.currentTime < ac.cursorStartTime) {
                                start = ac.cursorStartTime;
                            } else {
                                start = ac.player.player.currentTime;
                            }
                            ac.player.seekRange(start, end);
                        }

                    }
                }
                // The remaining buttons share the repeat gate.
                if (AppUtils.isRepeatedClick()) {
                    return;
                }
                if (v.getId() == ac.binding.firstIcon.getId()) {
                    // Leaving releases the player with a VideoCutTask as its follow-up, and the
                    // playback timer is reset.
                    ac.releasePlayer(new VideoCutTask(ac, 0));
                    PlaybackTimer.reset();
                } else if (v.getId() == ac.binding.secondIcon.getId()) {
                    AppUtils.reportEvent("cn_core data", "格式转换_convert_裁剪");
                    OutFormatView outFormatView = (OutFormatView) ac.binding.ninthDivider;
                    int width = ac.videoInfo.getWidth();
                    int height = ac.videoInfo.getHeight();

                    boolean is2160P = AppFeatureManager.getInstance().isSupport2160P();
                    boolean is1440P = AppFeatureManager.getInstance().isSupport1440P();
                    // max is the largest side that still allows the original size: 1920 by
                    // default, 3840 with 2160P support, else 2560 with 1440P support. A 2560 by
                    // 1440 video with only 1440P support fits, so the original entry is put first
                    // and index 0 is selected. Without either support, 2560 exceeds 1920, so the
                    // entry is removed and index 3 is selected.
                    int max = 1920;
                    if (is2160P) {
                        max = 3840;
                    } else if (is1440P) {
                        max = 2560;
                    }
                    int selection = 3;
                    if (width > max || height > max) {
                        // The contains checks stop the original entry from being added twice or
                        // removed when it is absent.
                        if (outFormatView.outFormats.contains(VideoResolution.getOriginalResolutionName())) {
                            outFormatView.outFormats.remove(VideoResolution.getOriginalResolutionName());
                        }
                    } else {
                        if (!outFormatView.outFormats.contains(VideoResolution.getOriginalResolutionName())) {
                            outFormatView.outFormats.add(0, VideoResolution.getOriginalResolutionName());
                        }
                        selection = 0;
                    }
                    // The output panel opens reset: resolution as chosen above, frame rate at
                    // index 1, and each of the three tips hidden with its triangle unselected.
                    outFormatView.binding.spResolution.setSelection(selection);
                    outFormatView.binding.spFps.setSelection(1);
                    outFormatView.binding.ivOfTriangle.setSelected(false);
                    outFormatView.binding.tipOutputFormat.setVisibility(View.GONE);
                    outFormatView.binding.ivVeTriangle.setSelected(false);
                    outFormatView.binding.tipVideoEncode.setVisibility(View.GONE);
                    outFormatView.binding.ivAeTriangle.setSelected(false);
                    outFormatView.binding.tipAudioEncode.setVisibility(View.GONE);
                    outFormatView.setVisibility(View.VISIBLE);
                } else if (v.getId() == ac.binding.fifthLabel.getId()) {
                    // The option dialog is created once and kept in failedDialog, with its
                    // callback set only on creation. It is then shown with 1 and the source file
                    // path.
                    if (ac.failedDialog == null) {
                        ac.failedDialog = new ConvertOptionDialog(ac);
                        ac.failedDialog.callback = ac.dialogListener;
                    }
                    ac.failedDialog.show(1, ac.videoInfo.filePath);
                }
                break;
            }
            case 21: {
                com.weltetec.garlator.activity.videoconvert.VideoConvertResultActivity ac = (com.weltetec.garlator.activity.videoconvert.VideoConvertResultActivity) target;
                new AppShareHelper(ac);
                // The result path is turned into a content URI by the file provider helper and
                // shared with the video wildcard type. An IllegalArgumentException from building
                // the URI or sharing is printed and swallowed, so no share sheet appears.
                String data = ac.resultInfo.path;
                try {
                    ShareIntentBuilder.Builder builder = new ShareIntentBuilder.Builder(ac);
                    builder.contentType = "video/*";
                    builder.fileUri = FileProviderHelper.getUriForFile(ac, new File(data));
                    builder.title = "Share video using";
                    new ShareIntentBuilder(builder).share();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 22: {
                com.weltetec.garlator.activity.videoconvert.VideoInfoActivity act = (com.weltetec.garlator.activity.videoconvert.VideoInfoActivity) target;
                act.finish();
                break;
            }
            case 23: {
                VideoListAdapter.VideoViewHolder h = (VideoListAdapter.VideoViewHolder) target;
                // The adapter position is read at click time and passed, with 5, to an ExportTask
                // run on ThreadUtils. A holder with no listener ignores the tap.
                if (h.listener != null) {
                    int position = h.getAdapterPosition();
                    MediaSelectListener callback = (MediaSelectListener) h.listener;
                    ThreadUtils.execute(new ExportTask(callback, position, 5));
                }
                break;
            }
            case 24: {
                SpeedCurveAdapter.ModeViewHolder mh = (SpeedCurveAdapter.ModeViewHolder) target;
                // Only positions 0, 2 and 3 change the mode; any other position, and a tap on the
                // mode already selected, leaves everything as it was.
                if (AppUtils.isRepeatedClick()) return;
                int position = mh.getAdapterPosition();
                if (position == 0) {
                    if (mh.outer.selectedMode != position) {
                        if (mh.outer.selectListener != null) {
                            SpeedAdjustView adjustView = ((SpeedAdjustCallback) mh.outer.selectListener).view;
                            // Standard mode starts from a copy of the current parameters with
                            // speed type standard, curve 0 and speed 1.0. After the update the
                            // seek bar is set from the view's stored parameters, and the time
                            // remapping view is hidden.
                            SpeedParam param = new SpeedParam(adjustView.speedParam);
                            param.speedType = SpeedParam.SPEED_TYPE_STD;
                            param.curveType = 0;
                            param.stdSpeed = 1.0;
                            adjustView.updateSpeedParam(param, true);
                            adjustView.binding.curveView.setNodes(adjustView.speedParam.getCurNodes());
                            adjustView.binding.speedSeekBar.setData((float) adjustView.speedParam.stdSpeed);
                            adjustView.binding.timeRemappingView.setVisibility(View.GONE);
                            adjustView.binding.speedSeekBar.setVisibility(View.VISIBLE);
                            adjustView.updateSpeedTypeViews();
                            adjustView.updateSpeedText();
                        }
                        // The old mode index is notified as well as the new one, so both rows
                        // redraw their selection.
                        int curPosition = mh.outer.selectedMode;
                        mh.outer.selectedMode = position;
                        mh.outer.notifyItemChanged(curPosition);
                        mh.outer.notifyItemChanged(mh.outer.selectedMode);
                    }
                } else if (position == 2) {
                    if (mh.outer.selectedMode != position) {
                        if (mh.outer.selectListener != null) {
                            SpeedAdjustView adjustView = ((SpeedAdjustCallback) mh.outer.selectListener).view;
                            // Time remapping resets curve and speed the same way, but it shows the
                            // remapping view loaded with the key frame nodes and hides the seek
                            // bar.
                            SpeedParam param = new SpeedParam(adjustView.speedParam);
                            param.speedType = SpeedParam.SPEED_TYPE_TIME_REMAP;
                            param.curveType = 0;
                            param.stdSpeed = 1.0;
                            adjustView.updateSpeedParam(param, true);
                            adjustView.binding.curveView.setNodes(adjustView.speedParam.getCurNodes());
                            adjustView.binding.speedSeekBar.setData((float) param.stdSpeed);
                            adjustView.binding.timeRemappingView.setNodes(adjustView.speedParam.keyFrameNodes);
                            adjustView.binding.timeRemappingView.setVisibility(View.VISIBLE);
                            adjustView.binding.speedSeekBar.setVisibility(View.GONE);
                            adjustView.updateSpeedTypeViews();
                            adjustView.updateSpeedText();
                            // First entry into time remapping shows the gesture guide once
                            if (GuideGestureManager.enabled || KvStore.getInstance().getBoolean("TIME_REMAPPING_GG")) {
                                Context context = adjustView.getContext();
                                ViewGroup parent = (ViewGroup) adjustView.getParent();
                                GuideGestureManager.step1 = new GuideGestureView(context);
                                GuideGestureManager.step2 = new GuideGestureView(context);
                                GuideGestureManager.step3 = new GuideGestureView(context);
                                // Each target rectangle is measured up from the bottom of the
                                // parent. If the parent were 2000 px tall and dp2px(285) gave 855,
                                // firstTop would be 1145 and the first rectangle would run 40 dp
                                // down from there. The second and third share a top; the third
                                // spans the same width as the first, and the second is a narrow
                                // box near the left edge.
                                float firstTop = parent.getHeight() - SystemUtils.dp2px(285.0F);
                                RectF firstRect = new RectF(SystemUtils.dp2px(56.0F), firstTop, SystemUtils.getScreenWidth() - SystemUtils.dp2px(25.0F),
                                        SystemUtils.dp2px(40.0F) + firstTop);
                                float secondTop = parent.getHeight() - SystemUtils.dp2px(231.7F);
                                RectF secondRect = new RectF(SystemUtils.dp2px(17.0F), secondTop, SystemUtils.dp2px(36.3F),
                                        SystemUtils.dp2px(19.0F) + secondTop);
                                float thirdTop = parent.getHeight() - SystemUtils.dp2px(231.7F);
                                RectF thirdRect = new RectF(SystemUtils.dp2px(56.0F), thirdTop, SystemUtils.getScreenWidth() - SystemUtils.dp2px(25.0F),
                                        SystemUtils.dp2px(40.0F) + thirdTop);
                                // Only step1 is shown here. The GestureTip02Callback receives the
                                // parent, the third and second rectangles and their tops. The last
                                // two numbers are a point 56 dp in and 20 dp below firstTop, each
                                // moved 30 px up and left.
                                GuideGestureManager.step1.show(parent, new GestureTip02Callback(parent, thirdRect, thirdTop, secondRect, secondTop), firstRect,
                                        SystemUtils.dp2px(56.0F) - 30, firstTop + SystemUtils.dp2px(20.0F) - 30.0F,
                                        "gesture01.webp");
                                // The flag is cleared after the guide is built, so the guide
                                // appears only once unless GuideGestureManager.enabled is set.
                                KvStore.getInstance().putBoolean("TIME_REMAPPING_GG", false);
                            }
                            // This entry event is reported only when a listener exists, because it
                            // sits inside that block.
                            AppUtils.reportEvent("cn_core data", "板块进入_重映射");
                        }
                        int curPosition = mh.outer.selectedMode;
                        mh.outer.selectedMode = position;
                        mh.outer.notifyItemChanged(curPosition);
                        mh.outer.notifyItemChanged(mh.outer.selectedMode);
                    }
                } else if (position == 3) {
                    if (mh.outer.selectedMode != position) {
                        if (mh.outer.selectListener != null) {
                            SpeedAdjustView adjustView = ((SpeedAdjustCallback) mh.outer.selectListener).view;
                            SpeedParam param = new SpeedParam(adjustView.speedParam);
                            // Freeze mode keeps the current speed values but gets a new, empty
                            // freeze map, so no freeze points carry over from the copied
                            // parameters.
                            param.freezeInfoMap = new TreeMap<>();
                            param.speedType = SpeedParam.SPEED_TYPE_FREEZE;
                            adjustView.updateSpeedParam(param, true);
                            adjustView.binding.timeRemappingView.setVisibility(View.GONE);
                            adjustView.binding.speedSeekBar.setVisibility(View.VISIBLE);
                            adjustView.updateSpeedTypeViews();
                            adjustView.updateSpeedText();
                        }
                        int curPosition = mh.outer.selectedMode;
                        mh.outer.selectedMode = position;
                        mh.outer.notifyItemChanged(curPosition);
                        mh.outer.notifyItemChanged(mh.outer.selectedMode);
                        // Unlike the time remapping event, this one is sent after the selection
                        // change, whether or not a listener exists.
                        AppUtils.reportEvent("cn_core data", "板块进入_冻结帧");
                    }
                }
                break;
            }
            case 25: {
                TemplateAdapter.TemplateViewHolder h = (TemplateAdapter.TemplateViewHolder) target;
                if (AppUtils.isRepeatedClick()) {
                    return;
                }
                // A holder that is being removed or rebound has no position, and the tap is ignored.
                if (h.outer.listener != null && h.getAdapterPosition() >= 0) {
                    // The template and the page are looked up at tap time. The preview screen
                    // opens for result with request code 10 and receives the template id, the
                    // page's category and the source value 2.
                    TemplateInfoBean templateInfoBean = h.outer.templates.get(h.getAdapterPosition());
                    TemplateCateCallback cateCallback = (TemplateCateCallback) h.outer.listener;
                    if (cateCallback.outer.listener != null) {
                        TemplateCategoryPageActivity page = ((TemplateCategoryPageCallback) cateCallback.outer.listener).activity;
                        Intent intent = new Intent(page, TemplatePreviewVideoActivity.class);
                        intent.putExtra("template_info_id", templateInfoBean.getId());
                        intent.putExtra("template_info_category", page.category);
                        intent.putExtra("template_preview_come_from", 2);
                        page.startActivityForResult(intent, 10);
                    }
                }
                break;
            }
            case 26: {
                com.weltetec.garlator.compatibility.activity.blur.adavnced.CMAdavncedBlurActivity ca = (com.weltetec.garlator.compatibility.activity.blur.adavnced.CMAdavncedBlurActivity) target;
                // With no player the tap does nothing; otherwise it pauses a playing preview or
                // starts playback.
                if (ca.player != null) {
                    if (ca.player.isPlaying()) {
                        if (ca.player != null) {
                            ca.player.pause();
                        }
                    } else {
                        ca.playPreview();
                    }
                }
                break;
            }
            case 27: {
                com.weltetec.garlator.compatibility.activity.mediaselector.CMMediaLoaderActivity a = (com.weltetec.garlator.compatibility.activity.mediaselector.CMMediaLoaderActivity) target;
                // The result is not used on this screen
                AppUtils.isRepeatedClick();
                int id = v.getId();
                // The title and the arrow both toggle the album list. The arrow's selected state
                // is flipped on every such tap, so it matches the list only while the two start in
                // step.
                if (id == a.binding.titleLabel.getId() || id == ((ImageView) a.binding.seekHandle).getId()) {
                    com.weltetec.garlator.compatibility.view.CMSelectAlbumView albumView = (com.weltetec.garlator.compatibility.view.CMSelectAlbumView) a.binding.surfaceView;
                    if (albumView.getVisibility() == View.VISIBLE) {
                        albumView.hide();
                    } else {
                        albumView.setVisibility(View.VISIBLE);
                    }
                    ImageView albumArrow = (ImageView) a.binding.seekHandle;
                    albumArrow.setSelected(!albumArrow.isSelected());
                } else if (id == a.binding.thumbnail.getId()) {
                    // The thumbnail closes the picker with RESULT_CANCELED and an empty intent.
                    a.setResult(Activity.RESULT_CANCELED, new Intent());
                    a.finish();
                } else if (id == a.binding.footerLayout.getId()) {
                    ((com.weltetec.garlator.compatibility.view.CMSelectAlbumView) a.binding.surfaceView).hide();
                    ((ImageView) a.binding.seekHandle).setSelected(false);
                } else if (id == a.binding.checkIcon.getId() && !a.multiSelect) {
                    // The check icon confirms the current selection only in single-select mode;
                    // with multiSelect on, this branch is skipped.
                    a.handleSelectedMedia(a.selectedItems);
                }
                break;
            }
            case 28: {
                VideoAdapter.VideoHolder vh = (VideoAdapter.VideoHolder) target;
                // Key frames are extracted synchronously inside onClick from the item's path, read
                // as a video, and joined one per line. For example, three frames give three lines,
                // each ending with a newline.
                if (vh.listener != null) {
                    int position = vh.getAdapterPosition();
                    ItemClickListener listener = (ItemClickListener) vh.listener;
                    KeyframeItem item = listener.activity.mediaList.get(position);
                    List picInfos = KeyframeScanner.instance.extractKeyFrames(new MediaMetadata(MediaType.VIDEO, item.path, item.path, 0));
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < picInfos.size(); i++) {
                        builder.append(picInfos.get(i));
                        builder.append("\n");
                    }
                    CMMediaLoaderActivity activity = listener.activity;
                    // The activity's shared dialog is created on first use, filled with the key
                    // frame text and then shown.
                    if (activity.loadingDialog == null) {
                        activity.loadingDialog = new VideoInfoDialog(activity);
                    }
                    activity.loadingDialog.info = "关键帧: \n" + builder;
                    CMMediaLoaderActivity sameActivity = listener.activity;
                    if (sameActivity.loadingDialog == null) {
                        sameActivity.loadingDialog = new VideoInfoDialog(sameActivity);
                    }
                    sameActivity.loadingDialog.show();
                }
                break;
            }
            default: {
                // Any kind without its own branch lands here and treats the target as a blur
                // dialog to dismiss.
                UserVideoBlurDialog dialog = (UserVideoBlurDialog) target;
                dialog.dismiss();
                break;
            }
        }
    }
}
