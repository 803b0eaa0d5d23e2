/*
 * Shows an exported video with its save path, optional share and compatibility-mode controls, and
 * a follow-up survey or rating prompt. Callers open it through start, whose extras
 * readIntentExtras reads back under the same keys. onCreate checks the video's metadata, then
 * wires the views, sets banner visibility and picks one prompt, in that order. Playback starts
 * from the surface callbacks: PlayerCallbackImpl rewinds at the end, and onPause pauses the player
 * if one exists.
 */
package com.weltetec.garlator.activity.result;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.main.MainActivity;

import app.binding.ActivityResultBinding;
import app.dialog.CompatibilityModeConfirmDialog;
import app.dialog.ConvertOptionDialog;
import app.dialog.JalroDexInquireDialog;
import app.dialog.RateDialog;
import app.dialog.StarDialog;
import app.dialog.StarRatingDialog;
import app.dispatch2.EventRouter;
import app.jalrodex.SurveyManager;
import app.player2.SimpleVideoPlayer;
import app.promo.AppUtils;
import app.research.JalroDexManager;
import app.task2.SwitchTask;
import app.tasks.BaseActivity;
import app.thumb.ToastUtils;
import app.vip.VipStore;
import media.MediaMetadata;
import media.MediaType;
import preview2.PreviewController;
import threading.MainHandler;
import ui.result.listener.CompatibilityClickListener;
import ui.result.listener.CompatibilityConfirmListener;
import ui.result.listener.EmptyShareDialogCallback;
import ui.result.listener.ResultClickListener;
import ui.result.listener.ResultSurfaceCallback;
import ui.result.listener.ShareDialogCallback;

public class ResultActivity extends BaseActivity {

    public ActivityResultBinding binding;
    public StarRatingDialog formatDialog;
    public StarDialog starDialog;
    public RateDialog rateDialog;
    public ConvertOptionDialog convertDialog;
    public JalroDexInquireDialog vipDialog;
    public CompatibilityModeConfirmDialog compatibilityDialog;

    public SimpleVideoPlayer player;
    public PreviewController.PlaybackListener playerCallback;

    public String videoPath;
    public MediaMetadata metadata;
    public String displayVideoRelPath; // 可显示的视频路径
    public boolean isConverted; // 视频是否已转换成功
    public boolean showCompatibility;
    public boolean showRating;
    public String tipText;

    public ConvertOptionDialog.ConvertCallback convertCallback;
    public CompatibilityModeConfirmDialog.ConfirmListener compatibilityListener = new CompatibilityConfirmListener(this);

    /**
     * Short form: not converted, no compatibility button, rating allowed.
     */
    public static void start(Activity activity, String videoPath, String displayVideoRelPath,
            int requestCode) {
        start(activity, videoPath, displayVideoRelPath, false, false, true, requestCode);
    }

    /**
     * showCompatibility offers the switch to compatibility mode (a normal-mode export);
     * showRating lets the star rating follow.
     */
    public static void start(Activity activity, String videoPath, String displayVideoRelPath,
            boolean isConverted, boolean showCompatibility, boolean showRating, int requestCode) {
        // The display-path key, ending in lower-case "h", must match readIntentExtras and the key
        // CompareResultActivity reads, or the path arrives as null.
        activity.startActivityForResult(new Intent(activity, ResultActivity.class)
                .putExtra("INPUT_VIDEO_PATH", videoPath)
                .putExtra("INPUT_KEY_DISPLAY_VIDEO_REL_PATh", displayVideoRelPath)
                .putExtra("INPUT_KEY_IS_CONVERTED", isConverted)
                .putExtra("INPUT_KEY_SHOW_COMPATIBILITY", showCompatibility)
                .putExtra("INPUT_KEY_SHOW_RATING", showRating), requestCode);
    }

    public final void onSaveClick() {
        ToastUtils.showShortToast(displayVideoRelPath);
    }

    private void onHomeClick(View v) {
        goToMain();
    }

    /**
     * Dialogs are created only on demand, so each may still be null; only these three are
     * dismissed here.
     */
    public final void dismissDialogs() {
        if (null != formatDialog && formatDialog.isShowing()) {
            formatDialog.dismiss();
        }
        if (null != starDialog && starDialog.isShowing()) {
            starDialog.dismiss();
        }
        if (null != rateDialog && rateDialog.isShowing()) {
            rateDialog.dismiss();
        }
    }

    /**
     * Built once and reused, so the listener set in checkVipAndShowDialog and the shown dialog are
     * the same instance.
     */
    public final JalroDexInquireDialog getVipDialog() {
        if (vipDialog == null) {
            vipDialog = new JalroDexInquireDialog(this);
        }
        return vipDialog;
    }

    /**
     * Missing booleans default to false, so showRating is true only when start put it; the short
     * start always puts true.
     */
    public final void readIntentExtras() {
        final Intent intent = getIntent();
        videoPath = intent.getStringExtra("INPUT_VIDEO_PATH");
        displayVideoRelPath = intent.getStringExtra("INPUT_KEY_DISPLAY_VIDEO_REL_PATh");
        isConverted = intent.getBooleanExtra("INPUT_KEY_IS_CONVERTED", false);
        showCompatibility = intent.getBooleanExtra("INPUT_KEY_SHOW_COMPATIBILITY", false);
        showRating = intent.getBooleanExtra("INPUT_KEY_SHOW_RATING", false);
        tipText = getString(R.string.setting_compatibility_mode_tip);
    }

    public final void initViews() {
        // isConverted picks both whether the underlined share link appears and which convert
        // callback is stored: ShareDialogCallback when converted, the empty one otherwise.
        if (isConverted) {
            binding.tvShare.setVisibility(View.VISIBLE);
            binding.tvShare.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            binding.tvShare.getPaint().setAntiAlias(true);
            binding.tvShare.setOnClickListener(new ResultClickListener(this, 0));

            convertCallback = new ShareDialogCallback(this);
        } else {
            binding.tvShare.setVisibility(View.GONE);

            convertCallback = new EmptyShareDialogCallback();
        }
        binding.btnClose.setOnClickListener(new ResultClickListener(this, 1));

        binding.btnSavedPath.setOnClickListener(new ResultClickListener(this, 2));
        binding.btnHome.setOnClickListener(this::onHomeClick);
        // The compatibility buttons get listeners even when hidden; a GONE view receives no
        // clicks, so those listeners only act when showCompatibility is true.
        binding.compatibilityModeBtn.setVisibility(showCompatibility ? View.VISIBLE : View.GONE);
        binding.compatibilityModeTipBtn.setVisibility(showCompatibility ? View.VISIBLE : View.GONE);
        binding.compatibilityModeBtn.setOnClickListener(new CompatibilityClickListener(this, 0));
        binding.compatibilityModeTipBtn.setOnClickListener(new CompatibilityClickListener(this, 1));
        // Posted to run after the container has been laid out, as on the compare screen.
        binding.surfaceContainer.post(new SwitchTask(this, 13));
        playerCallback = new PlayerCallbackImpl();
        binding.surfaceView.getHolder().addCallback(new ResultSurfaceCallback(this));
    }

    /**
     * The picked rating goes to EventRouter.onRated: 3 stars or fewer open StarDialog, 4 or more
     * RateDialog.
     */
    public final void showFormatDialog() {
        // Both the caller's showRating and AppUtils.shouldShowStarRating must agree; each call
        // builds a new dialog and overwrites formatDialog, so dismissDialogs only reaches the
        // latest.
        if (showRating && AppUtils.shouldShowStarRating()) {
            formatDialog = new StarRatingDialog(this);
            formatDialog.listener = new EventRouter(this, 0);
            formatDialog.show();
        }
    }

    /**
     * With the survey module set up and a survey needed, the survey prompt comes first and the
     * rating is not offered. Otherwise the rating dialog may follow.
     */
    public final void checkVipAndShowDialog() {
        // Example: survey module initialized and a survey needed gives the survey prompt; if
        // either is false, the rating check runs instead, so at most one of the two prompts opens
        // here.
        boolean isSubEnable = JalroDexManager.getInstance().initialized;
        boolean isProPay = SurveyManager.getInstance().surveyNeeded;
        if (isSubEnable && isProPay) {
            getVipDialog().listener = new InquireListener(this);
            getVipDialog().show();
        } else {
            showFormatDialog();
        }
    }

    public final void goToMain() {
        // Home is started on top without finishing this screen.
        startActivity(new Intent(this, MainActivity.class));
    }

    public final void updateShareVisibility() {
        // The banner is hidden for VIP users and shown for everyone else; it is re-checked only
        // when this method runs.
        binding.bannerView.setVisibility(VipStore.vip ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityResultBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        readIntentExtras();
        metadata = MediaMetadata.create(MediaType.VIDEO, videoPath);
        // An unreadable video closes the screen before initViews, so no listeners, player callback
        // or prompts are set up; the toast falls back to a fixed message when no exception was
        // recorded.
        if (!metadata.isValid()) {
            Exception exception = metadata.exception;
            ToastUtils.showShortToast(exception != null ? exception.getMessage() : "MediaMetadata create failed.");
            finish();
            return;
        }
        // initViews must run before the prompt check because it fills the bindings and callbacks;
        // updateShareVisibility only touches the banner.
        initViews();
        updateShareVisibility();
        checkVipAndShowDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps showing dialogs from outliving the finished activity's window.
        dismissDialogs();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is made elsewhere and may not exist yet, for example before the surface is
        // ready, hence the null check.
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Events are delivered on MainHandler.handler. When playback ends the player is rewound to
     * the start, and nothing here resumes playing.
     */
    public class PlayerCallbackImpl implements PreviewController.PlaybackListener {

        @Override
        public void onProgress(long us) {
        }

        @Override
        public void onEnded() {
            // Rewinding leaves the player paused at zero; the next play starts from the beginning.
            if (player != null) {
                player.seekTo(0);
            }
        }

        @Override
        public void onResumed() {

        }

        @Override
        public void onPaused() {

        }

        @Override
        public Handler getNotifyHandler() {
            return MainHandler.handler;
        }
    }

    /**
     * The survey prompt's listener; JalroDexClickListener reads the screen from it.
     */
    public static final class InquireListener implements JalroDexInquireDialog.JalroDexListener {
        /**
         * Kept so the prompt's click handling can reach this screen, its dialogs and its state.
         */
        public final ResultActivity activity;

        public InquireListener(ResultActivity activity) {
            this.activity = activity;
        }
    }
}
