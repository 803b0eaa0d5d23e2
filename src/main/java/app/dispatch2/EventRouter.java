/*
 * Routes callbacks from many listener interfaces to the objects that handle them: each EventRouter
 * stores one target object and an integer type. Each callback casts that target to the concrete
 * class it expects and acts on its fields or methods. Where one callback serves several target
 * classes (onCancel, onTryRife, onExitConfirmed), the type picks the branch and therefore the
 * cast. Target and type are fixed at construction. A router must be registered only for callbacks
 * whose cast matches its target, or the cast throws ClassCastException at call time.
 */
package app.dispatch2;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.accarunit.slowmotion.cn.R;

import app.ad.Callback;
import app.adapter.ClipEditAdapter;
import app.adapter.SoundListAdapter;
import app.adconfig.AdLoadConfig;
import app.player3.PlayerTask;
import blur.BitmapsReadyCheck;
import app.callbacks.ClipRenderer;
import app.callbacks.HighlightProgram;
import app.clicks.AppUtils;
import bravinix.ClipEditPanel;
import app.common.PathConfig;
import app.dialog.PreviewIntensityDialog;
import app.dialog.ProcessingDialog;
import app.dialog.TicketSuccessDialog;
import app.dialog.QuitConfirmDialog;
import app.dialog.RateDialog;
import app.dialog.SavingDialog;
import app.dialog.StarDialog;
import app.dialog.StarRatingDialog;
import app.dialog.TranscodeDialog;
import app.dialog.TryRifeDialog;
import app.enhance.EnhanceEnterRunnable;
import app.enhance.EnhanceEnterAdListener;
import androidx.core.util.Consumer;
import geometry.GeometryUtil;
import app.http.DownloadClient;
import app.bramevik.VideoRenderer;
import app.listener.RechargeDialogCallback;
import app.listener.StartupTask;
import app.loading.LoadCallback;
import media.MediaMetadata;
import app.mediaselector.AlbumAdapter;
import app.motionblur.MotionBlurPlayer;
import app.motionblur.YuvFrameTask;
import app.adapter.SoundAdapter;
import remote.PathEncoder;
import app.promo.ConfigUpdateManager;
import app.promo.ConfigVersionCallback;
import app.promo.ResourceTicketManager;
import app.helper.AppHelper;
import app.research.JalroDexManager;
import ad.reward.RewardAdManager;
import rife.ui.RifeEnterActionRunnable;
import rife.ui.RifeRewardAdListener;
import listeners.LongPairCallback;
import app.task2.SwitchTask;
import app.task3.ActionRunnable;
import task.TaskRunnable;
import app.tasks.BaseActivity;
import texture.ManagedSurfaceTexture;
import texture.YuvDecoder;
import app.thumb.TaskRunner;
import app.thumb2.ClipLoader;
import app.thumb2.Thumb;
import app.thumb2.ThumbManager;
import app.timeline3.ThumbnailView;
import app.timing.AdStats;
import app.ui.ChooseVideoFormatView;
import app.ui.TemplateColumnView;
import app.jalrodex.SurveyManager;
import app.videoexport.ExportCallback;
import app.videoexport.VideoTrackSession;

import com.weltetec.highlighteffect.config.HighLightShader;
import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.SplashActivity;
import com.weltetec.garlator.activity.blur.SelectBlurModeActivity;
import com.weltetec.garlator.activity.blur.basic.BasicBlurActivity;
import com.weltetec.garlator.activity.edit.view.AudioAddMusicView;
import com.weltetec.garlator.activity.edit.view.AudioOptionView;
import com.weltetec.garlator.activity.enhance.EnhanceEnterActivity;
import com.weltetec.garlator.activity.main.MainActivity;
import com.weltetec.garlator.activity.result.ResultActivity;
import com.weltetec.garlator.activity.rife.RifeEditActivity;
import com.weltetec.garlator.activity.rife.RifeEnterActivity;
import com.weltetec.garlator.activity.template.views.CustomHScrollView;
import com.weltetec.garlator.activity.videoconvert.VideoConvertCutActivity;
import com.weltetec.garlator.compatibility.activity.edit.speed.CMSpeedAdjustActivity;
import com.weltetec.garlator.test.VideoSpeedTestActivity;
import com.weltetec.garlator.view.ChooseResolutionSeekBarView;
import com.weltetec.garlator.view.SelectAlbumView;
import com.weltetec.garlator.view.SimpleVideoView;
import com.prilaren.audio.SoundInfo;

import android.view.WindowInsets;
import gammamath.Logger2;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public final class EventRouter implements View.OnApplyWindowInsetsListener, Consumer, SimpleVideoView.OnPlayStartListener, PreviewIntensityDialog.IntensityListener, QuitConfirmDialog.QuitConfirmListener, SavingDialog.SavingCallback, ChooseVideoFormatView.Listener, CustomHScrollView.ScrollListener, TryRifeDialog.TryRifeListener, TemplateColumnView.Listener, Callback, SelectAlbumView.SelectAlbumCallback, StarRatingDialog.RatingListener, ChooseResolutionSeekBarView.ResolutionListener, SoundListAdapter.SoundChangeListener, LoadCallback, ClipEditAdapter.Listener, ProcessingDialog.CancelListener, TranscodeDialog.TranscodeListener, AlbumAdapter.OnAlbumSelectListener, YuvDecoder.FrameCallback, ClipLoader.ThumbCallback, LongPairCallback {
    /**
     * Selects the branch in callbacks shared by several target classes: 6 and 20 in onCancel, 9 in
     * onTryRife, 5 in onExitConfirmed, with every other value taking the default branch; the
     * remaining callbacks ignore it.
     */
    public final int type;
    /**
     * The object every callback acts on; its runtime class must match the cast in whichever
     * callback is invoked.
     */
    public final Object target;
    /**
     * Type 6 cancels the track session only if it is not already cancelled; type 20 cancels the
     * activity's exporter when one exists; any other type treats the target itself as the export
     * callback and skips a null target.
     */
    @Override
    public final void onCancel() {
        switch (type) {
            case 6:
                ExportCallback this_ = (VideoTrackSession) target;
                if (!this_.isCancelled())
                    this_.cancel();
                break;
            case 20:
                VideoConvertCutActivity this_b = (VideoConvertCutActivity) target;
                if (this_b.exporter != null)
                    this_b.exporter.cancel();
                break;
            default:
                ExportCallback exporter_f = (ExportCallback) target;
                if (exporter_f != null)
                    exporter_f.cancel();
                break;
        }
    }
    /**
     * Wraps each shader in the result into a program and appends it to the renderer's layer list
     * in list order, so layer order follows the list; the result must be a non-null List of
     * shaders, since iterating null throws.
     */
    @Override
    public final void accept(Object result) {
        ClipRenderer this_ = (ClipRenderer) target;
        List<HighLightShader> o = (List) result;
        Objects.requireNonNull(this_);
        for (HighLightShader rs : o) {
            HighlightProgram program = new HighlightProgram(rs);
            this_.listenerHub.layers.add(program);
        }
    }
    @Override
    public final void onSoundChosen(SoundInfo info) {
        // Forwards the chosen sound to the adapter's selection listener; with no listener set, the
        // choice is dropped.
        SoundAdapter.SoundSelectListener listener = ((SoundAdapter) target).listener;
        if (listener != null)
            listener.onSoundSelected(info);
    }
    /**
     * Type 9 starts the rewarded-ad flow for the enhance screen; every other type starts it for
     * the RIFE screen. Both branches follow the same steps with their own runnable, listener and
     * timeout task classes.
     */
    @Override
    public final void onTryRife() {
        switch (type) {
            case 9:
                EnhanceEnterActivity this_ = (EnhanceEnterActivity) target;
                Objects.requireNonNull(this_);

                EnhanceEnterRunnable actionRunnable = new EnhanceEnterRunnable(this_, 1);

                // The reward flag is cleared before the ad is requested, so it starts false for
                // this attempt.
                this_.rewarded = false;

                EnhanceEnterAdListener adListener = new EnhanceEnterAdListener(this_, actionRunnable);
                // When the ad cannot be shown at once, a wait screen is raised and a task holding
                // the same listener and action is scheduled after the configured ad-load timeout.
                if (!RewardAdManager.getInstance().showAd(this_, adListener)) {
                    this_.setWaitScreen(true);
                    TaskRunner.postDelayed(new TaskRunnable(this_, adListener, actionRunnable, 2), AdLoadConfig.getInstance().getTimeout());
                }
                // The logged event label depends on which A/B test group the user is in.
                if (AdStats.abTest.isGroupA())
                    Logger2.logEvent("adstats", "cn_ad", "A_画质增强_激励广告触发");
                else
                    Logger2.logEvent("adstats", "cn_ad", "B_画质增强_激励广告触发");
                break;
            default:
                RifeEnterActivity this_i = (RifeEnterActivity) target;
                Objects.requireNonNull(this_i);

                RifeEnterActionRunnable actionRunnable_i = new RifeEnterActionRunnable(this_i, 1);

                this_i.rewardGranted = false;

                RifeRewardAdListener adListener_i = new RifeRewardAdListener(this_i, actionRunnable_i);
                // Same fallback as the enhance branch, scheduled through ActionRunnable with code
                // 5 instead of TaskRunnable with code 2.
                if (!RewardAdManager.getInstance().showAd(this_i, adListener_i)) {
                    this_i.setWaitScreen(true);
                    TaskRunner.postDelayed(new ActionRunnable(this_i, adListener_i, actionRunnable_i, 5), AdLoadConfig.getInstance().getTimeout());
                }
                if (AdStats.abTest.isGroupA())
                    Logger2.logEvent("adstats", "cn_ad", "A_RIFE_激励广告触发");
                else
                    Logger2.logEvent("adstats", "cn_ad", "B_RIFE_激励广告触发");
                break;
        }
    }
    /**
     * Counts the panel's latch down by one; with no latch set, the call does nothing.
     */
    @Override
    public final void onLoadComplete() {

        ClipEditPanel this_ = (ClipEditPanel) target;
        if (this_.loadLatch != null)
            this_.loadLatch.countDown();

    }
    /**
     * After the rewarded ad closes, dismisses the recharge dialog, refreshes the main screen and
     * then shows the success dialog.
     */
    @Override
    public final void onAdClosed() {
        RechargeDialogCallback this_k = (RechargeDialogCallback) target;
        MainActivity.dismissRechargeDialog(this_k.activity);
        this_k.activity.updateViews();
        // The next ad is preloaded only while the daily acquire limit has not been reached.
        if (!ResourceTicketManager.getInstance().isDailyAcquireLimitReached()) {
            RewardAdManager.getInstance().reloadAd(this_k.activity.getContext());
        }
        MainActivity owner = this_k.activity;
        // The success dialog is created once and reused on later closes; its listener is set only
        // at creation.
        if (owner.promoDialog == null) {
            owner.promoDialog = new TicketSuccessDialog(owner);
            owner.promoDialog.listener = owner.promoListener;
        }
        owner.promoDialog.show();
    }
    /**
     * Calls with an unchanged position, or with no audio set, do nothing. Otherwise the view's
     * callback gets its action and then its outer cancel. After that, the offset is stored and the
     * start mask and window move to the new scroll position.
     */
    @Override
    public final void onScrolled(int scrollX, int oldScrollX) {
        AudioAddMusicView this_ = (AudioAddMusicView) target;
        Objects.requireNonNull(this_);

        if (scrollX != oldScrollX) {

            if (this_.audio != null) {
                AudioAddMusicView.Listener callback_k = this_.callback;
                if (callback_k != null) {
                    ((AudioOptionView.AddMusicListener) callback_k).onAction();

                    AudioOptionView.Callback callback_a = ((AudioOptionView.AddMusicListener) this_.callback).outer.callback;
                    if (callback_a != null) {
                        callback_a.onCancel();
                    }
                }

                this_.scrollOffset = scrollX;


                this_.binding.startMask.setPathTranslationX(scrollX);


                // The window is recomputed from the new offset and the track container's current
                // width.
                this_.updateWindow(scrollX, this_.binding.trackContainer.getWidth(), false);
            }
        }
    }
    /**
     * Ratings of 3 or lower open the star dialog, and 4 or higher open the rate dialog; for
     * example, 2 gives StarDialog and 5 gives RateDialog. A new dialog object is created on each
     * rating.
     */
    @Override
    public final void onRated(int i) {
        ResultActivity this_h = (ResultActivity) target;
        Objects.requireNonNull(this_h);
        if (i <= 3) {
            this_h.starDialog = new StarDialog(this_h);
            this_h.starDialog.show();
        } else if (i >= 4) {
            this_h.rateDialog = new RateDialog(this_h);
            this_h.rateDialog.show();
        }
    }
    /**
     * Type 5 exits the blur screen with its result; any other type stops the speed-adjust preview,
     * passing a SwitchTask built with code 28.
     */
    @Override
    public final void onExitConfirmed() {
        switch (type) {
            case 5:
                BasicBlurActivity this_d = (BasicBlurActivity) target;
                this_d.exitWithResult();
                break;
            default:
                CMSpeedAdjustActivity this_b = (CMSpeedAdjustActivity) target;
                Objects.requireNonNull(this_b);
                this_b.stopPreview(new SwitchTask(this_b, 28));
                break;
        }
    }
    /**
     * The new resolution is stored before the pro marker is refreshed, so the refresh sees the new
     * value.
     */
    @Override
    public final void onResolutionChanged(int resolution) {
        RifeEditActivity this_ = (RifeEditActivity) target;
        this_.resolution = resolution;
        this_.refreshProVisibility();
    }
    /**
     * Tracks the span of delivered frames in microseconds. In reverse, each frame becomes the
     * start; a frame before the start while state is 1 turns the old start into the end and flags
     * a change. Forward, each frame becomes the end; a frame past a set end turns the old end into
     * the start. Example: forward with end 1000 and a frame at 1500 gives start 1000, end 1500,
     * changed true.
     */
    @Override
    public final void onFrameAvailable(long timeUs, ManagedSurfaceTexture texture, int width, int height) {
        MotionBlurPlayer this_ = (MotionBlurPlayer) target;
        boolean rangeChanged;
        if (this_.reverse) {
            if (timeUs < this_.rangeStartUs && this_.state == 1) {
                this_.rangeEndUs = this_.rangeStartUs;
                rangeChanged = true;
            } else {
                rangeChanged = false;
            }
            this_.rangeStartUs = timeUs;
        } else {
            // An end of -1 counts as unset, so a frame arriving then never flags a change.
            if (this_.rangeEndUs != -1L && timeUs > this_.rangeEndUs) {
                this_.rangeStartUs = this_.rangeEndUs;
                rangeChanged = true;
            } else {
                rangeChanged = false;
            }
            this_.rangeEndUs = timeUs;
        }
        // The frame, its size, the direction and the change flag go to the flow thread, so the
        // work runs there rather than in this callback.
        this_.flowThread.post(0, new YuvFrameTask(this_, rangeChanged, this_.reverse, texture, width, height));
    }
    /**
     * Stores the latest frame and update times, then wakes every thread waiting on ids once the
     * comparator reports the frame count reached; notifyAll must run while holding that monitor.
     */
    @Override
    public final void onRange(long frameNs, long updateNs) {
        VideoRenderer this_ = (VideoRenderer) target;
        Log.e(this_.tag, "ppppp: OnSeekCompletion: " + this_.lastFrameNs + "  " + frameNs + "  " + updateNs + "  ");
        this_.lastFrameNs = frameNs;
        this_.lastUpdateNs = updateNs;
        synchronized (this_.ids) {
            if (GeometryUtil.timeComparator.isReached(this_.lastFrameNs, this_.frameCount)) {
                this_.ids.notifyAll();
            }
        }
    }
    /**
     * A non-empty list replaces the current thumbnails, setting the old ones aside. Each child
     * view then gets a thumb for its time slot, and the old thumbs are recycled at the end.
     */
    @Override
    public final void onThumbsReady(List list) {

        VideoSpeedTestActivity this_ = (VideoSpeedTestActivity) target;
        Objects.requireNonNull(this_);

        AppUtils.checkCondition(null, new BitmapsReadyCheck(list, 7));


        // An empty list keeps the current thumbnails; a non-empty one moves the old ones into
        // cursorListeners so they can be recycled below.
        if (!list.isEmpty()) {
            this_.cursorListeners.addAll(this_.thumbnailList);
            this_.thumbnailList.clear();
            this_.thumbnailList.addAll(list);
        }


        int childCount = this_.binding.thumbContainer.getChildCount();


        if (!this_.thumbnailList.isEmpty() && childCount > 0) {
            MediaMetadata info = this_.mediaInfo;
            if (info != null) {
                // Each child covers an equal slice of the duration; for example, 10,000,000 over 5
                // children gives slots starting at 0, 2,000,000, 4,000,000, 6,000,000 and
                // 8,000,000.
                long duration = info.durationUs / childCount;


                for (int i = 0; i < childCount; i++) {
                    long ptsNs = i * duration;
                    Thumb thumb = null;

                    // Picks the first thumb whose start is greater than the slot time, or the last
                    // thumb if none is. With starts 0, 3 and 6, slot 0 gets the thumb at 3 and
                    // slot 4 gets the one at 6.
                    if (!this_.thumbnailList.isEmpty()) {
                        int j = 0;
                        while (true) {
                            if (j >= this_.thumbnailList.size()) {
                                thumb = (Thumb)this_.thumbnailList.get(this_.thumbnailList.size() - 1);
                                break;
                            }
                            int next = j + 1;
                            if (next >= this_.thumbnailList.size()) {
                                thumb = (Thumb)this_.thumbnailList.get(j);
                                break;
                            }

                            // Use frame j. Then consider its next.
                            thumb = (Thumb)this_.thumbnailList.get(j);
                            if (thumb.start > ptsNs) {
                                break;
                            }
                            j = next;
                        }
                    }

                    if (thumb != null) {
                        ((ThumbnailView) this_.binding.thumbContainer.getChildAt(i)).setThumb(thumb);
                    }
                }
            }
        }

        // Old thumbs go back to the manager only when it exists and is initialized; the holding
        // list is cleared either way, so no thumb is handled twice.
        if (!this_.cursorListeners.isEmpty()) {
            ThumbManager p = this_.executor;
            if (p != null && p.isInitialized()) {
                for (Thumb thumb : (ArrayList<Thumb>) this_.cursorListeners) {
                    this_.executor.recycleThumb(thumb);
                }
            }
            this_.cursorListeners.clear();
        }
    }
    @Override
    public final void onStart() {
        SelectBlurModeActivity this_ = (SelectBlurModeActivity) target;
        // Views are not touched once the activity is finishing or destroyed. The cover is hidden
        // only when the playing mode is the selected one.
        if (!this_.isFinishing() && !this_.isDestroyed()) {
            int mode = this_.playingMode;
            if (mode == this_.selectedMode) {
                // Mode 0 hides the advanced cover image; any other mode hides the basic one.
                if (mode == 0) {
                    this_.binding.adavncedMbIV.setVisibility(View.INVISIBLE);
                } else {
                    this_.binding.basicMbIV.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * On success, sets up the survey manager, starts the config handler thread and begins the
     * config downloads; on failure, it only logs.
     */
    public final void onSplashComplete(boolean success) {
        BaseActivity this_ = (SplashActivity) target;

        Log.e(this_.TAG, "onComplete: " + success);
        if (success) {
            JalroDexManager research = JalroDexManager.getInstance();
            Context context = App.context;
            // The survey server files the app's surveys under its name.
            research.appName = AppHelper.getAppLabel(context);
            // A missing app label becomes an empty string, so the survey name below is never null.
            if (research.appName == null) {
                Log.e("JalroDexManager", "appName初始化失败");
                research.appName = "";
            }
            // The survey manager's fields are filled in before the file name is fetched and the
            // survey is loaded.
            SurveyManager survey = SurveyManager.getInstance();
            String appName = research.appName;
            survey.context = context;
            survey.surveyName = appName;
            survey.debugMode = false;
            survey.appId = context.getPackageName();
            survey.listener = null;
            survey.prefs = context.getSharedPreferences("JalroDexManager", Context.MODE_PRIVATE);
            survey.baseUrl = context.getString(R.string.survey_server_url);
            survey.debugBaseUrl = context.getString(R.string.survey_debug_server_url);
            SurveyManager.SurveyDismissListener configCallback = survey.dismissListener;
            String jsonVersion = survey.fetchSurveyFileName();
            // Only refetch the survey config when the cached version differs.
            if (!TextUtils.isEmpty(jsonVersion) && jsonVersion.equals(survey.prefs.getString("localJsonVersion", ""))) {
                // With a matching cached version, a background task starts only when a survey id
                // other than -1 is stored.
                if (survey.prefs.getInt("surveyCid", -1) != -1) {
                    new Thread(new PlayerTask(survey, 29)).start();
                }
            } else {
                survey.loadSurvey(configCallback);
            }
            research.initialized = true;

            // The thread is started before a Handler is built on its looper, because a
            // HandlerThread has a looper only after start.
            HandlerThread handlerThread = new HandlerThread("ProjectManager-HandlerThread");
            ConfigUpdateManager.handlerThread = handlerThread;
            handlerThread.start();

            ConfigUpdateManager.handler = new Handler(ConfigUpdateManager.handlerThread.getLooper());

            Objects.requireNonNull(PathConfig.getInstance());
            // Builds the relative path configversion_cn/config_v_3.json, encodes it into a URL and
            // requests it with the version callback.
            String configPath = new StringBuilder().append("configversion_cn").append(File.separator).append("config_v_3.json").toString();
            String configUrl = PathEncoder.getInstance().encode(configPath);
            DownloadClient.instance.request(configUrl, new ConfigVersionCallback());
            // Downloads the billing experiment config to its local path, passing its loader and
            // flag.
            ConfigUpdateManager.downloadConfig(PathConfig.getInstance().getConfigCnUrl("billing_experiment_config.json"), PathConfig.getInstance().getConfigCnPath("billing_experiment_config.json"), StartupTask.loadBillingExperiment, app.startup.StartupTask.SET_PRICE_SCALE);
            String path = PathConfig.getInstance().getConfigCnUrl("splash_billing_config.json");
            // A URL that already carries a version query is used unchanged.
            if (!path.contains("?v=")) {
                // Cache-busting version: the current time truncated to the hour.
                long now = System.currentTimeMillis();
                Date date = new Date(now);
                // Formatting and then parsing with the hour pattern drops minutes and seconds, so
                // 14:37:12 becomes the epoch millis of 14:00:00 and the URL changes once an hour;
                // a parse failure yields -1 as the version.
                String hour = (new SimpleDateFormat("yyyy-MM-dd HH")).format(date);
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH");
                long time;
                try {
                    time = format.parse(hour).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                    time = -1L;
                }
                path = path + "?v=" + time;
            }
            ConfigUpdateManager.downloadConfig(path, PathConfig.getInstance().getConfigCnPath("splash_billing_config.json"), StartupTask.loadSplashBilling, app.startup.StartupTask.ENABLE_BILLING_FLAG);
        }
    }
    public EventRouter(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    /**
     * Pads the target view top and bottom by the system window insets, with zero on the sides, and
     * returns the insets as received.
     */
    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        ((View) target).setPadding(0, insets.getSystemWindowInsetTop(), 0, insets.getSystemWindowInsetBottom());
        return insets;
    }
    /**
     * The target must be a float array of arrays with at least one slot; slot 0 is replaced by the
     * given matrix.
     */
    public final void setMatrices(float[] mat) {
        ((float[][]) target)[0] = mat;
    }
}
