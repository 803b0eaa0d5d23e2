/*
 * Shows a screen for choosing between blur mode 0 (advanced) and mode 1 (basic), each with a
 * preview clip and tip text. A single SimpleVideoView is moved between the two content containers
 * by showVideoForMode. The fields videoLoading, playingMode, selectedMode and deferredAction link
 * the async load, the prepared callback and stopVideo, so only one load runs at a time and a stop
 * requested mid-load waits for it to finish. The picker methods start a media selector, and
 * onActivityResult sends the chosen media to the matching editor. When an editor returns through
 * its back key, onActivityResult reopens the picker.
 */
package com.weltetec.garlator.activity.blur;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.TextViewCompat;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.blur.adavnced.AdavncedBlurActivity;
import com.weltetec.garlator.activity.blur.adavnced.AdavncedBlurLiveActivity;
import com.weltetec.garlator.activity.blur.basic.BasicBlurActivity;
import com.weltetec.garlator.compatibility.activity.blur.adavnced.CMAdavncedBlurActivity;
import com.weltetec.garlator.compatibility.activity.mediaselector.CMMediaSelectionConfig;
import com.weltetec.garlator.view.SimpleVideoView;

import app.promo.AppUtils;

import app.teltador.ActivityRef;

import app.videoexport.AppFeatureManager;

import compat.CompatibilityStats;

import selector.SMediaSelectionPreparer;

import app.common.PathConfig;
import views.ViewFinder;

import app.tasks.BaseActivity;
import app.tasks.ClickDispatcher;
import app.tasks.ClickHandler;
import app.tasks.DispatchRunnable;

import app.tasks3.TaskDispatcher;

import app.dispatch2.EventRouter;

import app.player2.SimpleVideoPlayer;

import app.binding.SelectBlurModeBinding;

import util.GlUtils;

import java.io.File;

public class SelectBlurModeActivity
        extends BaseActivity {

    /**
     * Request codes for startActivityForResult, matched in onActivityResult and set in the static
     * block below. The two PICK codes and REQUEST_COMPAT_ADVANCED's picker counterpart are
     * answered with a selection, and the other codes are answered by editor screens.
     */
    public static final int REQUEST_PICK_ADVANCED;
    public static final int REQUEST_PICK_BASIC;
    public static final int REQUEST_COMPAT_ADVANCED;
    public static final int REQUEST_ADVANCED_BLUR;
    public static final int REQUEST_BASIC_BLUR;
    public static final int REQUEST_LIVE_BLUR;

    /**
     * One preview view shared by both modes. It is created lazily and moved into whichever mode's
     * container is being shown, so it has at most one parent at a time.
     */
    public SimpleVideoView videoView;
    /**
     * Action queued by stopVideo while a load is in progress; onPrepared hands it back to
     * stopVideo once loading ends.
     */
    public DispatchRunnable pendingAction;
    public SelectBlurModeBinding binding;
    /**
     * Preview clip files; hasVideoFiles requires both to exist before any preview is created or
     * shown.
     */
    public final String advancedVideoPath = PathConfig.getInstance().getSelectBlueModeVideoPath("adavnced_blur_1.mp4");
    public final String basicVideoPath = PathConfig.getInstance().getSelectBlueModeVideoPath("basic_blur_1.mp4");
    /**
     * Mode whose preview should be shown: 0 uses the adavnced views and clip, any other value the
     * basic ones; onPrepared compares it against playingMode.
     */
    public int selectedMode = 0;
    /**
     * The mode whose clip was last sent for loading; -1 until the first load starts.
     */
    public int playingMode = -1;
    /**
     * True from the moment setVideoPathAsync is called until onPrepared runs; while true,
     * showVideoForMode skips new loads and stopVideo defers its work.
     */
    public boolean videoLoading = false;
    /**
     * Set once releasePlayer has been started; while set, stopVideo runs its action directly
     * instead of releasing a second time.
     */
    public boolean videoReleasing = false;
    /**
     * Marks a stop requested during loading; onPrepared checks it first, so a pending stop wins
     * over playing or switching clips. Being volatile, a write is seen by any thread that later
     * reads it.
     */
    public volatile boolean deferredAction = false;

    static {
        REQUEST_PICK_ADVANCED = 51;
        REQUEST_PICK_BASIC = 52;
        REQUEST_COMPAT_ADVANCED = 53;
        REQUEST_ADVANCED_BLUR = 54;
        REQUEST_BASIC_BLUR = 55;
        REQUEST_LIVE_BLUR = 56;
    }

    /**
     * Builds the preview view and wires its callbacks; onPrepared either finishes a deferred stop,
     * loads the clip for a mode chosen during loading, or plays from the start.
     */
    public final void createVideoView() {
        (this.videoView = new SimpleVideoView(this, null)).setOnPreparedListener(new SimpleVideoView.OnPreparedListener() {
            @Override
            public final void onPrepared(final SimpleVideoPlayer videoPlayer) {
                // Clearing the flag first lets the stopVideo and showVideoForMode calls below
                // actually proceed instead of deferring again.
                SelectBlurModeActivity.this.videoLoading = false;
                if (SelectBlurModeActivity.this.deferredAction) {
                    SelectBlurModeActivity.this.stopVideo(SelectBlurModeActivity.this.pendingAction);
                    return;
                }
                // Example: mode 0 starts loading, then the selection changes to 1;
                // showVideoForMode(1) moved the view but skipped the load, so here playingMode 0
                // differs from 1 and mode 1's clip is loaded.
                if (SelectBlurModeActivity.this.playingMode != SelectBlurModeActivity.this.selectedMode) {
                    SelectBlurModeActivity.this.showVideoForMode(SelectBlurModeActivity.this.selectedMode);
                    return;
                }
                if (videoPlayer != null) {
                    videoPlayer.play(0L);
                }
            }
        });
        this.videoView.setOnPlayStartListener(new EventRouter(this, 3));
        // Completion restarts the clip at 0, so the preview loops until stopVideo releases it.
        this.videoView.setOnCompletionListener(new ReplayOnCompletionListener());
    }

    /**
     * Puts the shared view into the container for mode and starts loading that mode's clip unless
     * a load is already running.
     */
    public final void showVideoForMode(final int mode) {
        ViewGroup videoContainer;
        if (mode == 0) {
            videoContainer = this.binding.adavncedMbContentCL;
        } else {
            videoContainer = this.binding.basicMbContentCL;
        }
        // Nothing to do when the view already sits in this container and this mode's clip was the
        // last one loaded.
        if (this.videoView != null && this.videoView.getParent() == videoContainer && this.playingMode == mode) {
            return;
        }
        // Both mode ImageViews are made visible again before the view is moved and its clip
        // reloaded.
        this.binding.adavncedMbIV.setVisibility(View.VISIBLE);
        this.binding.basicMbIV.setVisibility(View.VISIBLE);
        if (this.videoView == null) {
            this.createVideoView();
        }
        // A View may have only one parent, so it must leave its old container before addView,
        // which would otherwise throw IllegalStateException.
        if (this.videoView.getParent() != null) {
            ((ViewGroup) this.videoView.getParent()).removeView(this.videoView);
        }
        // Index 0 places the video beneath the container's other children in drawing order.
        videoContainer.addView(this.videoView, 0);
        // addView has given the view layout params from the new container, so they are edited in
        // place here.
        final ViewGroup.LayoutParams layoutParams = this.videoView.getLayoutParams();
        // The video fills its container.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        this.videoView.requestLayout();
        // If a load is already running, only the view is moved; onPrepared later sees playingMode
        // differ from selectedMode and loads the right clip.
        if (!this.videoLoading) {
            this.videoLoading = true;
            this.playingMode = mode;
            this.videoView.setVideoPathAsync((mode == 0) ? this.advancedVideoPath : this.basicVideoPath);
        }
    }

    /**
     * Detaches the view and releases its player, passing runnable (which may be null) along to
     * releasePlayer wrapped in a TaskDispatcher.
     */
    public final void stopVideo(final Runnable runnable) {
        // While the video is still preparing, run this again once it is ready
        if (this.videoLoading) {
            // Only one pending action is kept; a second call during the same load replaces the
            // earlier one.
            this.deferredAction = true;
            this.pendingAction = new DispatchRunnable(this, runnable, 1);
            return;
        }
        // Cleared so the next onPrepared does not route back into stopVideo.
        this.deferredAction = false;
        // With no view, or with a release already under way, there is nothing to release and the
        // runnable runs at once.
        if (this.videoView != null && !this.videoReleasing) {
            if (this.videoView.getParent() != null) {
                ((ViewGroup) this.videoView.getParent()).removeView(this.videoView);
            }
            // Set before releasePlayer is called so a re-entrant stopVideo does not release the
            // same player twice.
            this.videoReleasing = true;
            this.videoView.releasePlayer(new TaskDispatcher(this, runnable, 0));
        } else if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Opens a single-video picker for the advanced mode; compatibility mode uses a different
     * selector setup and request code 50.
     */
    public final void openAdvancedMediaPicker() {
        final boolean isLegacy = CompatibilityStats.getInstance().isCompatibilityMode();
        if (isLegacy) {
            final boolean b2 = AppFeatureManager.getInstance().supports4K();
            final SMediaSelectionPreparer selector = ActivityRef.ofCompat(this).toWrapper();
            ((CMMediaSelectionConfig) selector.config).needTranscodeIF = true;
            // The resolution limit is 3840 on devices that support 4K and 1920 otherwise.
            selector.maxResolution(b2 ? 3840 : 1920);
            selector.cameraEnabled(false);
            // Request code 50 is answered in onActivityResult by opening CMAdavncedBlurActivity
            // with the chosen media.
            selector.forResult(50);
        } else {
            final boolean b2 = AppFeatureManager.getInstance().supports4K();
            final ActivityRef activityRef = ActivityRef.of(this);
            final SMediaSelectionPreparer selector = new SMediaSelectionPreparer(activityRef);
            // Selection mode 1 with multiple selection off, camera disabled and transcoding
            // requested; the result returns under REQUEST_PICK_ADVANCED.
            selector.selectionMode(1);
            selector.allowMultiple(false);
            selector.maxResolution(b2 ? 3840 : 1920);
            selector.cameraEnabled(false);
            selector.needTranscode(true);
            selector.forResult(SelectBlurModeActivity.REQUEST_PICK_ADVANCED);
        }
    }

    /**
     * Same picker setup as the non-compatibility advanced branch, but without requesting
     * transcoding and returning under REQUEST_PICK_BASIC.
     */
    public final void openBasicMediaPicker() {
        final boolean b2 = AppFeatureManager.getInstance().supports4K();
        final ActivityRef activityRef = ActivityRef.of(this);
        final SMediaSelectionPreparer selector = new SMediaSelectionPreparer(activityRef);
        selector.selectionMode(1);
        selector.allowMultiple(false);
        selector.maxResolution(b2 ? 3840 : 1920);
        selector.cameraEnabled(false);
        selector.forResult(SelectBlurModeActivity.REQUEST_PICK_BASIC);
    }

    /**
     * Highlights the tab for mode n and shows its tip and title; values other than 0 and 1 leave
     * the views unchanged.
     */
    public final void updateModeTabs(final int n) {
        if (n == 0) {
            this.binding.adavncedTipTV.setVisibility(View.VISIBLE);
            this.binding.basicTipTV.setVisibility(View.GONE);
            this.binding.adavncedMbBtn.setSelected(true);
            this.binding.basicMbBtn.setSelected(false);
            this.binding.mbTitleTV.setText(this.getText(R.string.select_blur_mode_smart_motion_blur));
        } else if (n == 1) {
            this.binding.adavncedTipTV.setVisibility(View.GONE);
            this.binding.basicTipTV.setVisibility(View.VISIBLE);
            this.binding.adavncedMbBtn.setSelected(false);
            this.binding.basicMbBtn.setSelected(true);
            this.binding.mbTitleTV.setText(this.getText(R.string.select_blur_mode_lens_blur_and_more));
        }
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A successful selection is forwarded by copying the picker's extras into the editor
        // intent.
        if (resultCode == RESULT_OK && intent != null) {
            if (requestCode == 50) {
                final Intent intent1 = new Intent(this, CMAdavncedBlurActivity.class);
                intent1.putExtras(intent.getExtras());
                this.startActivityForResult(intent1, SelectBlurModeActivity.REQUEST_COMPAT_ADVANCED);
            } else if (requestCode == SelectBlurModeActivity.REQUEST_PICK_ADVANCED) {
                // n is 1 when the device is high-end or supports 4K, choosing the live editor and
                // REQUEST_LIVE_BLUR; otherwise AdavncedBlurActivity and REQUEST_ADVANCED_BLUR.
                final int n = (AppFeatureManager.getInstance().isHighEndDevice() || AppFeatureManager.getInstance().supports4K()) ? 1 : 0;
                final Intent intent2 = new Intent(this, (n != 0) ? AdavncedBlurLiveActivity.class : AdavncedBlurActivity.class);
                intent2.putExtras(intent.getExtras());
                this.startActivityForResult(intent2, (n != 0) ? SelectBlurModeActivity.REQUEST_LIVE_BLUR : SelectBlurModeActivity.REQUEST_ADVANCED_BLUR);
            } else if (requestCode == SelectBlurModeActivity.REQUEST_PICK_BASIC) {
                final Intent intent3 = new Intent(this, BasicBlurActivity.class);
                intent3.putExtras(intent.getExtras());
                this.startActivityForResult(intent3, SelectBlurModeActivity.REQUEST_BASIC_BLUR);
            }
        } else if (resultCode == RESULT_CANCELED && intent != null) {
            final boolean booleanExtra = intent.getBooleanExtra("edit_page_back_key", false);
            final boolean booleanExtra2 = intent.getBooleanExtra("open_compatibility_mode", false);
            // The back key in an editor reopens the picker of the same mode: the three advanced
            // editor codes reopen the advanced picker and the basic one reopens the basic picker.
            if (booleanExtra) {
                if (requestCode == SelectBlurModeActivity.REQUEST_LIVE_BLUR) {
                    this.openAdvancedMediaPicker();
                } else if (requestCode == SelectBlurModeActivity.REQUEST_COMPAT_ADVANCED) {
                    this.openAdvancedMediaPicker();
                } else if (requestCode == SelectBlurModeActivity.REQUEST_ADVANCED_BLUR) {
                    this.openAdvancedMediaPicker();
                } else if (requestCode == SelectBlurModeActivity.REQUEST_BASIC_BLUR) {
                    this.openBasicMediaPicker();
                }
            } else if (booleanExtra2) {
                final Intent intent4 = new Intent();
                intent4.putExtra("open_compatibility_mode", true);
                this.setResult(RESULT_CANCELED, intent4);
                this.finish();
            }
        }
    }

    /**
     * Inflates the layout, checks every required view in a fixed order, and builds the binding; a
     * missing view raises NullPointerException instead of a later failure.
     */
    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        final LayoutInflater layoutInflater = this.getLayoutInflater();
        final View view = layoutInflater.inflate(R.layout.activity_select_blur_mode, null, false);
        // Id of the view being looked up, reported if it is missing
        int missingId = R.id.ad_layout;
        final RelativeLayout adLayout = (RelativeLayout) ViewFinder.findChildViewById(view, R.id.ad_layout);
        if (adLayout != null) {
            missingId = R.id.adavncedMbBtn;
            final ConstraintLayout adavncedMbBtn = (ConstraintLayout) ViewFinder.findChildViewById(view, R.id.adavncedMbBtn);
            if (adavncedMbBtn != null) {
                missingId = R.id.adavncedMbContentCL;
                final ConstraintLayout adavncedMbContentCL = (ConstraintLayout) ViewFinder.findChildViewById(view, R.id.adavncedMbContentCL);
                if (adavncedMbContentCL != null) {
                    missingId = R.id.adavncedMbFillView;
                    // The fill views, topColumnRL and videoLL must exist but are not kept in the
                    // binding.
                    if (ViewFinder.findChildViewById(view, R.id.adavncedMbFillView) != null) {
                        missingId = R.id.adavncedMbIV;
                        final ImageView adavncedMbIV = (ImageView) ViewFinder.findChildViewById(view, R.id.adavncedMbIV);
                        if (adavncedMbIV != null) {
                            missingId = R.id.adavncedTipTV;
                            final TextView adavncedTipTV = (TextView) ViewFinder.findChildViewById(view, R.id.adavncedTipTV);
                            if (adavncedTipTV != null) {
                                missingId = R.id.basicMbBtn;
                                final ConstraintLayout basicMbBtn = (ConstraintLayout) ViewFinder.findChildViewById(view, R.id.basicMbBtn);
                                if (basicMbBtn != null) {
                                    missingId = R.id.basicMbContentCL;
                                    final ConstraintLayout basicMbContentCL = (ConstraintLayout) ViewFinder.findChildViewById(view, R.id.basicMbContentCL);
                                    if (basicMbContentCL != null) {
                                        missingId = R.id.basicMbFillView;
                                        if (ViewFinder.findChildViewById(view, R.id.basicMbFillView) != null) {
                                            missingId = R.id.basicMbIV;
                                            final ImageView basicMbIV = (ImageView) ViewFinder.findChildViewById(view, R.id.basicMbIV);
                                            if (basicMbIV != null) {
                                                missingId = R.id.basicTipTV;
                                                final TextView basicTipTV = (TextView) ViewFinder.findChildViewById(view, R.id.basicTipTV);
                                                if (basicTipTV != null) {
                                                    missingId = R.id.debugDeletePreviewBtn;
                                                    final TextView debugDeletePreviewBtn = (TextView) ViewFinder.findChildViewById(view, R.id.debugDeletePreviewBtn);
                                                    if (debugDeletePreviewBtn != null) {
                                                        missingId = R.id.mbBackBtn;
                                                        final ImageView mbBackBtn = (ImageView) ViewFinder.findChildViewById(view, R.id.mbBackBtn);
                                                        if (mbBackBtn != null) {
                                                            missingId = R.id.mbTitleTV;
                                                            final TextView mbTitleTV = (TextView) ViewFinder.findChildViewById(view, R.id.mbTitleTV);
                                                            if (mbTitleTV != null) {
                                                                missingId = R.id.selectBtn;
                                                                final RelativeLayout selectBtn = (RelativeLayout) ViewFinder.findChildViewById(view, R.id.selectBtn);
                                                                if (selectBtn != null) {
                                                                    missingId = R.id.topColumnRL;
                                                                    if (ViewFinder.findChildViewById(view, R.id.topColumnRL) != null) {
                                                                        missingId = R.id.videoLL;
                                                                        if (ViewFinder.findChildViewById(view, R.id.videoLL) != null) {
                                                                            // The root is used as a RelativeLayout, so the
                                                                            // layout's top element must be one.
                                                                            final RelativeLayout rootView = (RelativeLayout) view;
                                                                            this.binding = new SelectBlurModeBinding(rootView, adLayout, adavncedMbBtn, adavncedMbContentCL,
                                                                                    adavncedMbIV, adavncedTipTV, basicMbBtn, basicMbContentCL, basicMbIV,
                                                                                    basicTipTV, debugDeletePreviewBtn, mbBackBtn, mbTitleTV, selectBtn);
                                                                            this.setContentView(rootView);
                                                                            this.setUpContent();
                                                                            return;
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
                    }
                }
            }
        }
        // Example: if every view up to mbBackBtn is found but mbBackBtn is not, missingId is
        // R.id.mbBackBtn, and its resource name appears in the message.
        final String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    /**
     * Fills the static content, wires the click listeners and, when both clips exist, creates the
     * preview view so onResume can show it.
     */
    private void setUpContent() {
        // Applies the initial mode to the tabs before any preview exists.
        this.updateModeTabs(this.selectedMode);
        final String tipPart1 = this.getContext().getString(R.string.select_adavnced_tip_part1);
        final String tipPart2 = this.getContext().getString(R.string.select_adavnced_tip_part2);
        final String tipPart3 = this.getContext().getString(R.string.select_adavnced_tip_part3);
        final String tipPart4 = this.getContext().getString(R.string.select_adavnced_tip_part4);
        // Span offsets add up part lengths: with lengths 3, 5, 2 and 4 the spans cover 0–3, 3–8,
        // 8–10 and 10–14, alternating between the two colors.
        final String s = tipPart1 + tipPart2 + tipPart3 + tipPart4;
        final SpannableStringBuilder text = new SpannableStringBuilder(s);
        text.setSpan(new ForegroundColorSpan(-15263977), 0, tipPart1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(-1090226), tipPart1.length(), tipPart1.length() + tipPart2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(-15263977), tipPart1.length() + tipPart2.length(), tipPart1.length() + tipPart2.length() + tipPart3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(-1090226), tipPart1.length() + tipPart2.length() + tipPart3.length(), tipPart1.length() + tipPart2.length() + tipPart3.length() + tipPart4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.binding.adavncedTipTV.setText(text);
        final String basicPart1 = this.getContext().getString(R.string.select_basic_tip_part1);
        final String basicPart2 = this.getContext().getString(R.string.select_basic_tip_part2);
        final String basicPart3 = this.getContext().getString(R.string.select_basic_tip_part3);
        // The basic tip follows the same pattern with three parts: first color, second color, then
        // the first color again.
        final String s2 = GlUtils.concat(basicPart1, basicPart2, basicPart3);
        final SpannableStringBuilder text2 = new SpannableStringBuilder(s2);
        text2.setSpan(new ForegroundColorSpan(-15263977), 0, basicPart1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text2.setSpan(new ForegroundColorSpan(-1090226), basicPart1.length(), basicPart1.length() + basicPart2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text2.setSpan(new ForegroundColorSpan(-15263977), basicPart1.length() + basicPart2.length(), basicPart1.length() + basicPart2.length() + basicPart3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.binding.basicTipTV.setText(text2);
        // The ad layout is hidden when VipStore.vip is true and shown otherwise.
        this.binding.adLayout.setVisibility((app.vip.VipStore.vip != false) ? View.GONE : View.VISIBLE);
        this.binding.debugDeletePreviewBtn.setVisibility(View.GONE);
        // When the multi_lan_key string is one that isSpecialLocale accepts, the title auto-sizes
        // its text to fit.
        if (AppUtils.isSpecialLocale(this.getContext().getString(R.string.multi_lan_key))) {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(this.binding.mbTitleTV, 1);
        }
        app.clicks.AppUtils.reportEvent("cn_core data", "板块进入_动态模糊");
        // Both mode tabs share one dispatcher, and the back and select buttons share one handler;
        // each is told apart by its view.
        final ClickDispatcher clickListener = new ClickDispatcher(this, 1);
        final ClickHandler clickListener2 = new ClickHandler(this, 3);
        this.binding.adavncedMbBtn.setOnClickListener(clickListener);
        this.binding.basicMbBtn.setOnClickListener(clickListener);
        this.binding.mbBackBtn.setOnClickListener(clickListener2);
        this.binding.selectBtn.setOnClickListener(clickListener2);
        // Without both clip files the preview view is never created, and onResume also skips
        // showing it.
        if (this.hasVideoFiles()) {
            this.createVideoView();
        }
    }

    /**
     * Leaving the screen releases the preview so the player does not run in the background.
     */
    @Override
    public final void onPause() {
        super.onPause();
        // Any action queued before the pause is dropped; if a load is still running, stopVideo
        // queues a new one wrapping null.
        this.pendingAction = null;
        this.stopVideo(null);
    }

    /**
     * Re-attaches and reloads the preview for the current mode, since onPause detached the view
     * and released its player.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (this.hasVideoFiles()) {
            this.showVideoForMode(this.selectedMode);
        }
    }

    /**
     * Both clips must exist, since showVideoForMode may load either one depending on the mode.
     */
    public final boolean hasVideoFiles() {
        return new File(this.advancedVideoPath).exists() && new File(this.basicVideoPath).exists();
    }
}
