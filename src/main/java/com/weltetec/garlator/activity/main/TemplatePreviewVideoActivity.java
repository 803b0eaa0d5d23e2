/*
 * Shows a category's templates as a vertical pager of preview videos and leads the user from a
 * chosen template into its media picker and edit screen. onCreate reads a template id and category
 * from the launching intent, loads that category's template list from its data store, and finishes
 * if the template cannot be resolved. initDownload plays the current page's preview file, or
 * downloads it first, and displayVideo moves the one shared SimpleVideoView into that page's
 * container. prepareResource makes sure the template's resource is on disk, then openEditor maps
 * the category to a picker request code, and onActivityResult sends the picker's result on to the
 * matching edit screen. currentPosition, templates, containers and videoView are state shared by
 * all of these, so currentPosition must be set before any of them runs.
 */
package com.weltetec.garlator.activity.main;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.download.DownloadManager;
import v2.DownloadRequest;
import app.common.CallbackDispatcher;
import app.common.CommonUtils;
import app.common.PathConfig;
import app.thumb.ToastUtils;
import app.clicks.AppUtils;
import app.vip.VipStore;
import app.promo.ResourceTicketManager;
import app.thumb.SystemUtils;
import app.tasks.BaseActivity;
import app.listener.ChainedRunnable;
import app.listener.PreviewActivityHolder;
import app.listener.PreviewClickListener;
import app.listener.PreviewPagerAdapter;
import app.listener.TemplateDownloadCallback;
import app.listener.TemplatePreviewListener;
import app.listener.TemplatePreviewTask;
import app.dialog.DownloadingEffectsDialog;
import app.dialog.RewardAdConnectFailDialog;
import app.dialog.TicketSuccessDialog;
import app.teltador.ActivityRef;
import app.videoexport.AppFeatureManager;
import app.billing.PurchaseTag;
import app.binding.PlayerPanelBinding;
import permission.PermissionAsker;
import gammamath.Logger2;
import gammamath.Strings;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.basetemplateinfo.TemplateInfoBean;
import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.edit.raltario.RaltaRioEditActivity;
import com.weltetec.garlator.activity.mediaselector.MediaSelectionConfig;
import com.weltetec.garlator.activity.template.EditTemplateActivity;
import com.weltetec.garlator.activity.template.pretreat.FisheyePretreatActivity;
import com.weltetec.garlator.activity.template.pretreat.cartoon.FaceRecoExistActivity;
import com.weltetec.garlator.activity.template.pretreat.cartoon.FaceRecognitionActivity;
import com.weltetec.garlator.activity.templatemediaselector.CyvoNoSelectActivity;
import com.weltetec.garlator.config.CartoonData;
import com.weltetec.garlator.config.CutoutData;
import com.weltetec.garlator.config.D3dData;
import com.weltetec.garlator.config.FisheyeData;
import com.weltetec.garlator.config.FxcameraData;
import com.weltetec.garlator.config.HighLightInfo;
import com.weltetec.garlator.config.HottemplateData;
import com.weltetec.garlator.config.MotionninjaData;
import com.weltetec.garlator.config.MusicvideoData;
import com.weltetec.garlator.config.NewtemplateData;
import com.weltetec.garlator.config.SharpenData;
import com.weltetec.garlator.config.TemplateCateData;
import com.weltetec.garlator.view.SimpleVideoView;
import com.prilaren.libtemplate.bean.config.TemplateEditInfo;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.List;

import selector.SMediaSelectionPreparer;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Many collaborators receive this instance and use its public fields, so these fields are part of
 * how the screen works together and not just internal state.
 */
public class TemplatePreviewVideoActivity extends BaseActivity {
    /**
     * Default for the unused come-from extra, and also the second argument of the ChainedRunnable
     * built in stopPlay.
     */
    public static final int NONE = 0;
    public DownloadingEffectsDialog loadingDialog;
    public PlayerPanelBinding binding;
    public String category;
    public TemplateInfoBean template;
    public List<? extends TemplateInfoBean> templates;
    /**
     * Page containers keyed by pager index. displayVideo does nothing for an index that has no
     * entry here.
     */
    public SparseArray<ViewGroup> containers;
    /**
     * Sentinel used as the default for the template_info_id extra, so a missing extra makes
     * onCreate finish.
     */
    public int invalidId = -1;
    /**
     * Stays -1 until onCreate sets it from indexOf on the loaded list. Most methods index
     * templates with it, so it must be valid before they run.
     */
    public int currentPosition = -1;
    public RewardAdConnectFailDialog dialog;
    public boolean popupShowing;
    public PreviewActivityHolder presenter;
    public TicketSuccessDialog progressDialog;
    public PermissionAsker permissionHelper;
    public RelativeLayout loadingOverlay;
    public boolean paused = false;
    /**
     * Set true when the resource zip download starts, which stops prepareResource from starting a
     * second download. It is set false here only when the named resource path already exists.
     */
    public boolean resDownloading;
    public SimpleVideoView videoView;
    /**
     * Set just before the async path call, so it is true even when that call throws.
     */
    public boolean videoStarted;
    public PreviewCallback previewCallback;

    /**
     * Acquires a type-1 ticket for the given template id. This is the same type that
     * isTemplateUnlocked checks. It then records the acquisition and reports an analytics event.
     */
    public static void unlockTemplate(TemplatePreviewVideoActivity owner, long template) {
        ResourceTicketManager.getInstance().acquireTicket(1, template, false);
        ResourceTicketManager.getInstance().recordItemAcquire();
        AppUtils.reportEvent("cn_core data", "资源券_激励广告_解锁模板");
    }

    /**
     * Only the page that is current at call time gets the video. A download that finishes after
     * the user has paged away finds index != currentPosition and is ignored.
     */
    public final void displayVideo(int index) {
        Log.e("TemplatePreviewActivity", "displayVideo: step1 " + index);
        if (index == this.currentPosition) {
            // No container for this index means the page is not laid out, and the call does
            // nothing.
            ViewGroup viewGroup = containers.get(index);
            if (viewGroup != null) {
                if (loadingOverlay != null) {
                    loadingOverlay.setVisibility(View.GONE);
                }
                // A View may have only one parent, and addView throws if videoView is still
                // attached to the previous page, so it is detached first.
                ViewParent parent = videoView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(videoView);
                }
                Log.e("TemplatePreviewActivity", "displayVideo: step2 " + index);
                // Index 0 puts the video beneath the container's other children. stopPlay relies
                // on this when it treats child 1 as the sibling to show again.
                viewGroup.addView(videoView, 0);
                // Same local path that initDownload checks and downloads into, so the file is
                // known to exist here.
                String formatOutputPath = PathConfig.getInstance().getFormatOutputPath(templates.get(index).getCategory(), "showvideo", templates.get(index).getShowVideo());
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoView.getLayoutParams();
                layoutParams.gravity = android.view.Gravity.CENTER;
                layoutParams.width = SystemUtils.getScreenWidth();
                // Height follows the template's aspect ratio with float division, then truncation.
                // Example: screen width 1080 with aspect 0.5625 gives 1920, and aspect 1.7778
                // gives 607.
                layoutParams.height = (int) (((float) SystemUtils.getScreenWidth()) / templates.get(index).getAspect());
                videoView.requestLayout();
                // The prepared listener is given the page index, while the play-start listener is
                // built with the constant 2.
                videoView.setOnPreparedListener(new TemplatePreviewListener(this, index));
                videoView.setOnPlayStartListener(new TemplatePreviewListener(this, 2));
                videoView.setOnCompletionListener(CallbackDispatcher.INSTANCE_PLAYER_EVENT);
                try {
                    // Any failure to start is only printed, and the flag stays true.
                    this.videoStarted = true;
                    videoView.setVideoPathAsync(formatOutputPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Created lazily and cached, so the callback that prepareResource sets stays on the one
     * instance that later show and dismiss calls use.
     */
    public final DownloadingEffectsDialog getLoadingDialog() {
        if (this.loadingDialog == null) {
            this.loadingDialog = new DownloadingEffectsDialog(this);
        }
        return this.loadingDialog;
    }

    /**
     * Clears popupShowing even when the dialog was never created.
     */
    public final void hideLoadingDialog() {
        this.popupShowing = false;
        DownloadingEffectsDialog downloadingEffectsDialog = this.loadingDialog;
        if (downloadingEffectsDialog != null) {
            downloadingEffectsDialog.dismiss();
        }
    }

    /**
     * Plays at once if the preview file exists locally. Otherwise it shows the loading overlay and
     * downloads from the encoded path into the same local path, then plays on success.
     */
    public final void initDownload(int newPosition) {
        Log.e("TemplatePreviewActivity", "initDownload: " + newPosition);
        TemplateInfoBean newtemplate = this.templates.get(newPosition);
        String formatOutputPath = PathConfig.getInstance().getFormatOutputPath(newtemplate.getCategory(), "showvideo", newtemplate.getShowVideo());
        if (Strings.isFileExists(formatOutputPath)) {
            // The existence check happens on the calling thread, but the screen may already be
            // closing, so the views are not touched then.
            if (!isFinishing() && !isDestroyed()) {
                displayVideo(newPosition);
            }
        } else {
            // Runs only the first time, because loadingOverlay is non-null afterwards. The spinner
            // animator is therefore created and started once and keeps turning for the life of the
            // screen: linear, 2000 ms per turn, repeating forever.
            if (this.loadingOverlay == null) {
                this.loadingOverlay = this.binding.contentLayout;
                ObjectAnimator ofFloat = ObjectAnimator.ofFloat(this.binding.iconImage, "rotation", 0.0f, 360.0f);
                ofFloat.setInterpolator(new LinearInterpolator());
                ofFloat.setDuration(2000);
                ofFloat.setRepeatCount(ValueAnimator.INFINITE);
                ofFloat.start();
            }
            // Shown again on each download, since success and failure both set it to GONE.
            if (this.loadingOverlay.getVisibility() == View.GONE) {
                this.loadingOverlay.setVisibility(View.VISIBLE);
            }
            // Every callback first checks that the activity is still alive, because the download
            // can finish after the screen has been closed.
            DownloadManager.getInstance().download(new DownloadRequest(PathConfig.getInstance().getEncodedPath(newtemplate.getCategory(), "showvideo", newtemplate.getShowVideo()), formatOutputPath, 1), false, new DownloadManager.DownloadListener() {
                @Override
                public void onProgress(String url, int progress) {
                }

                @Override
                public void onFailure(String url) {
                    // On failure the overlay is hidden and a toast is shown. No retry is made
                    // until initDownload runs again, for example on the next onResume.
                    if (!TemplatePreviewVideoActivity.this.isDestroyed() && !TemplatePreviewVideoActivity.this.isFinishing()) {
                        ToastUtils.showShortToast(TemplatePreviewVideoActivity.this.getString(R.string.preview_video_download_filed));
                        if (TemplatePreviewVideoActivity.this.loadingOverlay != null) {
                            TemplatePreviewVideoActivity.this.loadingOverlay.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onSuccess(String url) {
                    // On success displayVideo still applies its own currentPosition check, so the
                    // file is saved but shown only if this page is still current.
                    if (!TemplatePreviewVideoActivity.this.isDestroyed() && !TemplatePreviewVideoActivity.this.isFinishing()) {
                        if (TemplatePreviewVideoActivity.this.loadingOverlay != null) {
                            TemplatePreviewVideoActivity.this.loadingOverlay.setVisibility(View.GONE);
                        }
                        TemplatePreviewVideoActivity activity = TemplatePreviewVideoActivity.this;
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            activity.displayVideo(newPosition);
                        }
                    }
                }
            }, true);
        }
    }

    /**
     * Checks in order: free, the global vip flag, then a valid type-1 ticket for the id. The
     * ticket manager is consulted only when the first two are false.
     */
    public final boolean isTemplateUnlocked(TemplateInfoBean templateInfo) {
        if (templateInfo.isFree() || VipStore.vip || ResourceTicketManager.getInstance().hasValidTicket(1, templateInfo.getId())) {
            return true;
        }
        return false;
    }

    /**
     * Tears the player down fully. It stops playback if running, detaches the view and then
     * releases the player, and after, which may be null, is wrapped in ChainedRunnable for the
     * release call.
     */
    public final void stopPlay(Runnable after) {
        if (videoView.isPlaying()) {
            videoView.stopPlayer();
        }
        // After onPause, or after a page change that already detached the view, the parent may be
        // null and this step is skipped.
        ViewGroup parent = (ViewGroup) videoView.getParent();
        if (parent != null) {
            ((ViewGroup) videoView.getParent()).getChildAt(1).setVisibility(View.VISIBLE);
            parent.removeView(videoView);
        }
        Log.e("TemplatePreviewActivity", "onStopPlay: step1");
        videoView.releasePlayer(new ChainedRunnable(after, NONE));
    }

    /**
     * Maps the current template's category to a picker and a request code: cartoon 25, cutout 23,
     * d3d and musicvideo 21, fisheye 27, highlight 3, sharpen 29. onActivityResult handles exactly
     * these codes. Any other category, such as motionninja, newtemplate or hottemplate, does
     * nothing here.
     */
    public final void openEditor() {
        TemplateInfoBean newtemplate = this.templates.get(this.currentPosition);
        String category = newtemplate.getCategory();
        switch (category) {
            case "cartoon":
                startMediaSelect(newtemplate, false, 25);
                return;
            case "cutout":
                startMediaSelect(newtemplate, false, 23);
                return;
            case "d3d":
            case "musicvideo":
                startMediaSelect(newtemplate, false, 21);
                return;
            case "fisheye":
                // minDuration -1.0f becomes -1000 ms in startMediaSelection, and true is written
                // to notNeedCut.
                startMediaSelection(27, -1.0f, true, false);
                return;
            case "fxcamera":
                // For fxcamera, permissions are requested first, with TemplatePreviewTask as the
                // task. The grant result comes back through onRequestPermissionsResult to the same
                // PermissionAsker.
                TemplatePreviewTask task = new TemplatePreviewTask(this, 0);
                if (this.permissionHelper == null) {
                    this.permissionHelper = new PermissionAsker();
                }
                permissionHelper.requestPermissions(this, task, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.MODIFY_AUDIO_SETTINGS", "android.permission.RECORD_AUDIO");
                return;
            case "highlight":
                // The cast requires highlight templates to be HighLightInfo instances, and the
                // minimum clip duration is the template's total time.
                startMediaSelection(3, ((HighLightInfo) newtemplate).getTotalTime(), false, true);
                return;
            case "sharpen":
                startMediaSelect(newtemplate, true, 29);
                return;
            default:
                return;
        }
    }

    /**
     * If resPath is missing, this may start the resource zip download, always attaches the dialog
     * callback and sets popupShowing, and shows the dialog only when showDialog is true. If
     * resPath exists, it hides the dialog only when showDialog is false and then opens the picker.
     */
    public final void prepareResource(String resPath, boolean showDialog, boolean openAfterDownload) {
        if (!Strings.isFileExists(resPath)) {
            // A download already in progress is not restarted, but the dialog callback and
            // popupShowing are still updated below.
            if (!this.resDownloading) {
                TemplateInfoBean newtemplate = this.templates.get(this.currentPosition);
                String str = "res";
                String resZipName = newtemplate.getResZipName();
                // A template with no zip name starts no download, yet still falls through to the
                // dialog setup.
                if (resZipName != null) {
                    // format is a res path named after the template, and formatOutputPath is where
                    // the zip is written. Both are handed to TemplateDownloadCallback together
                    // with openAfterDownload.
                    String format = PathConfig.getInstance().getFormatOutputPath(newtemplate.getCategory(), str, newtemplate.getName());
                    String encodedPath = PathConfig.getInstance().getEncodedPath(newtemplate.getCategory(), str, resZipName);
                    String formatOutputPath = PathConfig.getInstance().getFormatOutputPath(newtemplate.getCategory(), str, resZipName);
                    // When the name-based path already exists, nothing is downloaded and the flag
                    // is cleared.
                    if (Strings.isFileExists(format)) {
                        this.resDownloading = false;
                    } else {
                        this.resDownloading = true;
                        DownloadManager.getInstance().download(new DownloadRequest(encodedPath, formatOutputPath, 1), true, new TemplateDownloadCallback(this, format, formatOutputPath, openAfterDownload), true);
                    }
                }
            }
            // The callback is set on the cached dialog before it may be shown, so it is in place
            // for the dialog's events.
            TemplatePreviewListener listener = new TemplatePreviewListener(this, 1);
            this.getLoadingDialog().callback = listener;
            if (showDialog) {
                getLoadingDialog().show();
            }
            this.popupShowing = true;
            return;
        }
        if (!showDialog) {
            hideLoadingDialog();
        }
        openEditor();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent intent;
        super.onActivityResult(requestCode, resultCode, data);
        String str2 = "template_info_id";
        // Each selection result is forwarded, with all its extras, to the
        // matching edit screen, which uses its own next request code: 3→13, 21→22, 23→24, 25→26,
        // 27→28, 29→30.
        if (resultCode == RESULT_OK && data != null) {
            List<? extends TemplateInfoBean> list = this.templates;
            // Also protects the chain when the list was never loaded.
            if (list != null && list.get(this.currentPosition) != null) {
                TemplateInfoBean newtemplate = this.templates.get(this.currentPosition);
                if (requestCode == 3) {
                    intent = new Intent(this, RaltaRioEditActivity.class);
                    intent.putExtras(data.getExtras());
                    intent.putExtra("HIEFFECT_ID", newtemplate.getId());
                    startActivityForResult(intent, 13);
                } else if (requestCode != 21) {
                    String str3 = "template_cate_id";
                    if (requestCode != 23) {
                        if (requestCode != 25) {
                            if (requestCode != 27) {
                                if (requestCode == 29) {
                                    intent = new Intent(this, EditTemplateActivity.class);
                                    intent.putExtras(data.getExtras());
                                    intent.putExtra(str2, newtemplate.getId());
                                    intent.putExtra(str3, newtemplate.getCategory());
                                    startActivityForResult(intent, 30);
                                    // The fisheye and sharpen paths open their next screen with no
                                    // transition animation.
                                    overridePendingTransition(0, 0);
                                }
                            } else {
                                intent = new Intent(this, FisheyePretreatActivity.class);
                                intent.putExtras(data.getExtras());
                                intent.putExtra(str2, newtemplate.getId());
                                startActivityForResult(intent, 28);
                                overridePendingTransition(0, 0);
                            }
                        } else {
                            // Cartoon templates of type 1 go to FaceRecognitionActivity and all
                            // others to FaceRecoExistActivity. getById must find the id, or the
                            // call throws.
                            if (CartoonData.ins().getById(newtemplate.getId()).getCartoonType() == 1) {
                                intent = new Intent(this, FaceRecognitionActivity.class);
                            } else {
                                intent = new Intent(this, FaceRecoExistActivity.class);
                            }
                            intent.putExtras(data.getExtras());
                            intent.putExtra(str2, newtemplate.getId());
                            startActivityForResult(intent, 26);
                        }
                    } else {
                        intent = new Intent(this, EditTemplateActivity.class);
                        intent.putExtras(data.getExtras());
                        intent.putExtra(str2, newtemplate.getId());
                        intent.putExtra(str3, newtemplate.getCategory());
                        startActivityForResult(intent, 24);
                    }
                    // After the 23, 25, 27 and 29 branches the method returns, so nothing after
                    // the outer if runs for them.
                    return;
                } else {
                    intent = new Intent(this, EditTemplateActivity.class);
                    intent.putExtras(data.getExtras());
                    intent.putExtra(str2, newtemplate.getId());
                    intent.putExtra("template_cate_id", newtemplate.getCategory());
                    startActivityForResult(intent, 22);
                }
            }
        } else if (resultCode == RESULT_CANCELED && data != null) {
            boolean openEditBack = data.getBooleanExtra("edit_page_back_key", false);
            boolean openCompatibility = data.getBooleanExtra("open_compatibility_mode", false);
            if (openEditBack) {
                openEditor();
            } else if (openCompatibility) {
                Intent data2 = new Intent();
                data2.putExtra("open_compatibility_mode", true);
                setResult(RESULT_CANCELED, data2);
                finish();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater layoutInflater = getLayoutInflater();
        boolean found = false;
        View root = layoutInflater.inflate(R.layout.activity_template_preview_video, null, false);
        // Every view of the layout is required; missingId holds the id looked up last
        int missingId;
        PlayerPanelBinding newBinding = null;
        // The labeled block is left at the first view that is not found, so newBinding stays null
        // and missingId names that view.
        lookup:
        {
            missingId = R.id.categoryNameTV;
            TextView categoryNameTV = (TextView) CommonUtils.findChildViewById(root, missingId);
            if (categoryNameTV == null) {
                break lookup;
            }
            missingId = R.id.closeBtn;
            ImageView closeBtn = (ImageView) CommonUtils.findChildViewById(root, missingId);
            if (closeBtn == null) {
                break lookup;
            }
            missingId = R.id.containerRL;
            RelativeLayout containerRL = (RelativeLayout) CommonUtils.findChildViewById(root, missingId);
            if (containerRL == null) {
                break lookup;
            }
            missingId = R.id.debugInfoNameTV;
            TextView debugInfoNameTV = (TextView) CommonUtils.findChildViewById(root, missingId);
            if (debugInfoNameTV == null) {
                break lookup;
            }
            missingId = R.id.loadingView;
            ImageView loadingView = (ImageView) CommonUtils.findChildViewById(root, missingId);
            if (loadingView == null) {
                break lookup;
            }
            missingId = R.id.motionninjaSeleced1IV;
            ImageView motionninjaSeleced1IV = (ImageView) CommonUtils.findChildViewById(root, missingId);
            if (motionninjaSeleced1IV == null) {
                break lookup;
            }
            missingId = R.id.motionninjaSeleced1TV;
            TextView motionninjaSeleced1TV = (TextView) CommonUtils.findChildViewById(root, missingId);
            if (motionninjaSeleced1TV == null) {
                break lookup;
            }
            missingId = R.id.motionninjaSeleced2IV;
            ImageView motionninjaSeleced2IV = (ImageView) CommonUtils.findChildViewById(root, missingId);
            if (motionninjaSeleced2IV == null) {
                break lookup;
            }
            missingId = R.id.motionninjaSeleced2TV;
            TextView motionninjaSeleced2TV = (TextView) CommonUtils.findChildViewById(root, missingId);
            if (motionninjaSeleced2TV == null) {
                break lookup;
            }
            missingId = R.id.motionninjaTipRL;
            RelativeLayout motionninjaTipRL = (RelativeLayout) CommonUtils.findChildViewById(root, missingId);
            if (motionninjaTipRL == null) {
                break lookup;
            }
            missingId = R.id.proRL;
            RelativeLayout proRL = (RelativeLayout) CommonUtils.findChildViewById(root, missingId);
            if (proRL == null) {
                break lookup;
            }
            missingId = R.id.rl_sv_container;
            RelativeLayout svContainer = (RelativeLayout) CommonUtils.findChildViewById(root, missingId);
            if (svContainer == null) {
                break lookup;
            }
            missingId = R.id.topColumnRL;
            RelativeLayout topColumnRL = (RelativeLayout) CommonUtils.findChildViewById(root, missingId);
            if (topColumnRL == null) {
                break lookup;
            }
            missingId = R.id.tryBtn;
            RelativeLayout tryBtn = (RelativeLayout) CommonUtils.findChildViewById(root, missingId);
            if (tryBtn == null) {
                break lookup;
            }
            missingId = R.id.tryText;
            TextView tryText = (TextView) CommonUtils.findChildViewById(root, missingId);
            if (tryText == null) {
                break lookup;
            }
            missingId = R.id.vp_video_display;
            VerticalViewPager videoPager = (VerticalViewPager) CommonUtils.findChildViewById(root, missingId);
            if (videoPager == null) {
                break lookup;
            }
            newBinding = new PlayerPanelBinding((RelativeLayout) root, categoryNameTV, closeBtn, containerRL,
                    debugInfoNameTV, loadingView, motionninjaSeleced1IV, motionninjaSeleced1TV,
                    motionninjaSeleced2IV, motionninjaSeleced2TV, motionninjaTipRL, proRL, svContainer,
                    topColumnRL, tryBtn, tryText, videoPager);
        }
        if (newBinding == null) {
            // The exception message gives the resource name of the first missing view. An inflated
            // layout missing one is a hard error, not a fallback.
            String resourceName = root.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        this.binding = newBinding;
        setContentView(this.binding.getRoot());
        // EventBus throws if the same subscriber is registered twice, so registration is checked
        // first.
        if (!App.eventBusDef().isRegistered(this)) {
            App.eventBusDef().register(this);
        }
        Intent intent = getIntent();
        // invalidId is the default, so a launch without an id ends in finish().
        int id = intent.getIntExtra("template_info_id", this.invalidId);
        this.category = intent.getStringExtra("template_info_category");
        // The come-from extra is read but its value is not used.
        intent.getIntExtra("template_preview_come_from", NONE);
        // An unknown category breaks out of the labeled if, leaving found false, and the screen
        // finishes.
        lookupTemplate:
        if (id != this.invalidId && this.category != null) {
            switch (this.category) {
                case "cutout":
                    this.template = CutoutData.ins().getById(id);
                    this.templates = CutoutData.ins().getInfos();
                    break;
                case "motionninja":
                    this.template = MotionninjaData.ins().getById(id);
                    this.templates = MotionninjaData.ins().getInfos();
                    break;
                case "fisheye":
                    this.template = FisheyeData.ins().getById(id);
                    this.templates = FisheyeData.ins().getInfos();
                    break;
                case "musicvideo":
                    this.template = MusicvideoData.ins().getById(id);
                    this.templates = MusicvideoData.ins().getInfos();
                    break;
                case "highlight":
                    this.template = HighLightInfo.ins().getById(id);
                    this.templates = HighLightInfo.ins().getInfos();
                    break;
                case "fxcamera":
                    this.template = FxcameraData.ins().getById(id);
                    this.templates = FxcameraData.ins().getInfos();
                    break;
                case "newtemplate":
                    this.template = NewtemplateData.ins().getById(id);
                    this.templates = NewtemplateData.ins().getInfos();
                    break;
                case "d3d":
                    this.template = D3dData.ins().getById(id);
                    this.templates = D3dData.ins().getInfos();
                    break;
                case "cartoon":
                    this.template = CartoonData.ins().getById(id);
                    this.templates = CartoonData.ins().getInfos();
                    break;
                case "hottemplate":
                    this.template = HottemplateData.ins().getById(id);
                    this.templates = HottemplateData.ins().getInfos();
                    break;
                case "sharpen":
                    this.template = SharpenData.ins().getById(id);
                    this.templates = SharpenData.ins().getInfos();
                    break;
                default:
                    break lookupTemplate;
            }
            // A null template means the id is not in the category's store. currentPosition is then
            // the template's index in that same store's list.
            if (this.template != null) {
                this.currentPosition = this.templates.indexOf(this.template);
                // The analytics label depends on the template's own category, with highlight and
                // musicvideo given separate labels.
                if (this.template.getCategory().equals("highlight")) {
                    Logger2.logEvent("content_type_resource", "cn_resource_use", "高光特效_预览_首页_" + this.template.getName());
                } else if (this.template.getCategory().equals("musicvideo")) {
                    Logger2.logEvent("content_type_resource", "cn_resource_use", "MN模板_预览_" + this.template.getName());
                } else {
                    Logger2.logEvent("content_type_resource", "cn_resource_use", "其他模板_预览_" + this.template.getName());
                }
                found = true;
            }
        }
        if (!found) {
            finish();
            return;
        }
        // Both updates read templates at currentPosition, so they must run after the lookup.
        updateUnlockTip();
        updateTryButton();
        this.binding.titleLabel.setText(TemplateCateData.ins().getCateById(this.category).getName());
        // Only one video view exists. displayVideo and stopPlay move it between page containers
        // instead of each page owning one.
        this.videoView = new SimpleVideoView(this, null);
        this.binding.durationLabel.setVisibility(View.GONE);
        // Created before the adapter is attached, so the adapter can fill it.
        this.containers = new SparseArray<>();
        ((VerticalViewPager) this.binding.pager).setAdapter(new PreviewPagerAdapter(this));
        ((VerticalViewPager) this.binding.pager).setOnPageChangeListener(new TemplatePreviewPageListener(this));
        ((VerticalViewPager) this.binding.pager).setCurrentItem(this.currentPosition);
        ((VerticalViewPager) this.binding.pager).post(new TemplatePreviewTask(this, 1));
        // One listener instance handles clicks on both views.
        PreviewClickListener listener = new PreviewClickListener(this);
        this.binding.thumbnail.setOnClickListener(listener);
        ((RelativeLayout) this.binding.handle).setOnClickListener(listener);
        this.presenter = new PreviewActivityHolder(this);
    }

    @Override
    public final void onDestroy() {
        DownloadingEffectsDialog downloadingEffectsDialog = this.loadingDialog;
        if (downloadingEffectsDialog != null) {
            downloadingEffectsDialog.dismiss();
        }
        Dialog dialog2 = this.dialog;
        if (dialog2 != null) {
            dialog2.dismiss();
        }
        TicketSuccessDialog ticketSuccessDialog = this.progressDialog;
        if (ticketSuccessDialog != null) {
            ticketSuccessDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        Log.e("TemplatePreviewActivity", "onPause: ");
        this.paused = true;
        stopPlay(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBillingEvent(PurchaseTag purchaseTag) {
        if (purchaseTag.kind == 1) {
            updateUnlockTip();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("TemplatePreviewActivity", "onRequestPermissionsResult: ");
        PermissionAsker permissionAsker = this.permissionHelper;
        if (permissionAsker != null) {
            permissionAsker.handlePermissionResult(requestCode, grantResults);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        Log.e("TemplatePreviewActivity", "onResume: ");
        this.paused = false;
        updateUnlockTip();
        initDownload(((VerticalViewPager) this.binding.pager).getCurrentItem());
    }

    /**
     * Sends the template's clip count to the picker. The cast requires the template to be a
     * TemplateEditInfo, and only sharpen passes includeVideo as true.
     */
    public final void startMediaSelect(TemplateInfoBean newtemplate, boolean includeVideo, int requestCode) {
        Intent intent = new Intent(this, CyvoNoSelectActivity.class);
        intent.putExtra("select_clip_number", ((TemplateEditInfo) newtemplate).getClipNum());
        intent.putExtra("is_include_video", includeVideo);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Configures a single-item picker. Seconds become milliseconds (2.5f gives 2500, -1.0f gives
     * -1000). needCut is written unchanged to notNeedCut, and the maximum resolution is 3840 with
     * 4K support and 1920 otherwise.
     */
    public final void startMediaSelection(int requestCode, float minDuration, boolean needCut, boolean highlightMode) {
        boolean support4k = AppFeatureManager.getInstance().isSupport4K();
        SMediaSelectionPreparer builder = new SMediaSelectionPreparer(ActivityRef.of(this));
        builder.multiSelect(false);
        builder.singleMode();
        MediaSelectionConfig config = (MediaSelectionConfig) builder.config;
        config.notNeedCut = needCut;
        config.minDuration = (long) (minDuration * 1000.0f);
        builder.maxResolution(support4k ? 3840 : 1920);
        builder.forResult(requestCode);
    }

    /**
     * The tip container is hidden when the current template is unlocked and shown otherwise. It is
     * re-evaluated in onCreate, onResume and on billing events.
     */
    public final void updateUnlockTip() {
        if (isTemplateUnlocked(this.templates.get(this.currentPosition))) {
            ((RelativeLayout) this.binding.container).setVisibility(View.GONE);
        } else {
            ((RelativeLayout) this.binding.container).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only motionninja templates show the panel and its own try text. All others hide the panel
     * and use the generic try text.
     */
    public final void updateTryButton() {
        if ("motionninja".equals(this.templates.get(this.currentPosition).getCategory())) {
            this.binding.panelLayout.setVisibility(View.VISIBLE);
            this.binding.timeLabel.setText(R.string.motionninja_try_text);
            return;
        }
        this.binding.panelLayout.setVisibility(View.GONE);
        this.binding.timeLabel.setText(R.string.try_2);
    }

    /**
     * Type of the previewCallback field. It declares no methods.
     */
    public interface PreviewCallback {
    }
}
