/*
 * Hosts the screen for editing one template with the user's chosen media: it builds the view
 * binding, a tab strip paired with a non-swipeable pager of panels, and a template player drawing
 * to a surface. onCreate reads the category and template id from the intent, looks up the edit
 * info, resolves the template JSON and hands the media paths to a background task, finishing the
 * page if any step fails. Playback state flows back through uiSeekToTime, which syncs the seek
 * bar, time label and selected clip. Panels opened over the pages form a stack headed by
 * resultHandler that receives activity results and is unwound in onDestroy, together with
 * process-wide template state.
 */
package com.weltetec.garlator.activity.template;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import app.adapter.ClipEditAdapter;
import app.adapter.TabAdapter;
import app.template.audio.AudioEditPanel;
import app.background.tasks.BackgroundTask;
import app.binding.EditLayoutBinding;
import image.BitmapLoader;
import app.callback.ActionDispatcher;
import app.callbacks.CallbackRouter;
import app.template.TemplateContext;
import bravinix.ClipShowPanel;
import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.template.views.ContainerView;
import com.weltetec.garlator.activity.template.views.UnScrollableViewPager;
import com.weltetec.garlator.config.CartoonData;
import com.weltetec.garlator.config.CutoutData;
import com.weltetec.garlator.config.D3dData;
import com.weltetec.garlator.config.FisheyeData;
import com.weltetec.garlator.config.MusicvideoData;
import com.weltetec.garlator.config.SharpenData;
import com.weltetec.garlator.manager.LLinearLayoutManager;
import com.prilaren.libtemplate.bean.TemplateBean;
import com.prilaren.libtemplate.bean.config.TemplateEditInfo;
import com.prilaren.libtemplate.bean.res.ClipResBean;

import app.common.CommonUtils;
import app.common.PathConfig;
import app.pose.PoseEstimator;
import app.dialog.ProcessingDialog;
import appcontext.AppContextHolder;
import util.GlUtils;
import media.image.CutoutSegmenter;
import app.image.prep.BitmapPreprocessor;
import app.garlator.callbacks.EditClickListener;
import app.garlator.callbacks.PageChangeListener;
import app.garlator.callbacks.PlaybackListener;
import app.garlator.callbacks.ProgressSeekListener;
import panel.BasePanel;
import app.enhance.EnhanceProgressTask;
import template.player.AudioTask;
import template.player.TemplatePlayer;
import pose.MultiPoseUtil;
import config.ResourcePathResolver;
import util.IdGenerator;
import resource.MediaType;
import app.promo.StoragePathManager;
import app.tasks.BaseActivity;
import app.tasks.ClickHandler;
import gammamath.Strings;
import app.timeline4.ThumbPool;
import app.speed.update.AppUtils;
import app.thumb.TaskRunner;
import app.thumb.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

public class EditTemplateActivity extends BaseActivity {

    /**
     * Unused by the code shown here; kept as a public constant.
     */
    public static final int initialValue = 0;

    /**
     * Set in onCreate when the template declares a non-zero clip count; decides whether the clip
     * tab or the first tab is selected at start.
     */
    public boolean hasClips;

    /**
     * Null until every required view has been found in onCreate, which is why most methods check
     * it before touching views.
     */
    public EditLayoutBinding binding;

    /**
     * Two parties count down before initialization is complete; onDestroy drains any remaining
     * counts so a thread waiting on it is not left blocked after the page is gone.
     */
    public CountDownLatch initLatch = new CountDownLatch(2);
    /**
     * Index of the clip tab in the strip and pager: 1 when the music tab sits in front of it,
     * otherwise it stays 0.
     */
    public int editTabIndex;
    public boolean forceSelect;

    /**
     * Top of the stack of panels opened over the pages; each panel links to the one below through
     * previousPanel, and activity results go to this panel.
     */
    public BasePanel resultHandler;

    public AudioEditPanel musicTab;
    public ClipShowPanel clipTab;
    /**
     * Pages in pager order, matching the tab names: music panel first when present, then the clip
     * panel.
     */
    public final ArrayList<BasePanel> pageHandlers = new ArrayList<>();

    public TabAdapter tabAdapter;

    public ClipResBean clipRes;
    /**
     * Shared with the clip panel, which receives this list in onCreate.
     */
    public final ArrayList<ClipResBean> clipItems = new ArrayList<>();
    public final ArrayList unusedItems = new ArrayList<>();

    public int enterType;
    public TemplateBean templateBean;
    public TemplateEditInfo editInfo;

    public String cateId;

    public TemplatePlayer player;

    public ProcessingDialog loadingDialog;

    /**
     * Formatter and Date are reused for every time label instead of being allocated on each call.
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss", Locale.US);

    public final Date timeDate = new Date();
    public long playing;
    public long pendingSeekTime;
    /**
     * Time of the previous uiSeekToTime call, used only to log the interval between seeks.
     */
    public long lastUiTimeMillis;

    public String currentTimeText = "00:00";

    public String totalTimeText = "00:00";

    /**
     * Produces a cutout mask for an image clip and records its path in cutoutMaskPath, reusing a
     * cached PNG when one exists. The cache name is the source path with separators and colons
     * replaced, so "/sdcard/a.jpg" becomes "_sdcard_a.jpg_cutoutAutoResult.png" under the app's
     * template folder. Video clips, clips not flagged for cutout and missing source files are left
     * unchanged.
     */
    public static void tryCutoutImageAuto(ClipResBean clippedRes) {
        if (!clippedRes.isShouldCutout()) {
            return;
        }
        ClipResBean.ResInfo resInfo = clippedRes.resInfo;
        if (resInfo.clipMediaType != MediaType.IMAGE) {
            return;
        }
        String path = resInfo.resPath;
        String name = path.replace(File.separator, "_").replace(":", "_") + "_cutoutAutoResult.png";
        int flags = AppUtils.DEFAULT_FLAGS;
        StringBuilder builder = new StringBuilder();
        StoragePathManager pathManager = StoragePathManager.getInstance();
        // The app directory may not be set up yet when this runs, so it is initialized on demand
        // before any path is built from it.
        if (TextUtils.isEmpty(pathManager.appDir)) {
            pathManager.initDirs();
        }
        File rootDir = new File(pathManager.appDir);
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
        File dir = new File(GlUtils.concat(builder, pathManager.appDir, File.separator, "template/"));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Cached result inside the template folder; its existence alone counts as success on later
        // calls.
        File file = new File(dir, name);
        File file1 = new File(path);
        boolean shouldCutout;
        // A missing source gives no mask; an existing result is reused without decoding the image
        // again.
        if (!file1.exists()) {
            shouldCutout = false;
        } else if (file.exists()) {
            shouldCutout = true;
        } else {
            shouldCutout = false;
            // The source is decoded here and recycled in the finally block whatever happens during
            // detection and segmentation.
            Bitmap bitmap = BitmapLoader.loadBitmap(file1.getAbsolutePath(), 262144, true);
            try {
                // Body keypoints decide between portrait and object segmentation.
                float[] keypoints;
                try {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    MultiPoseUtil.initDetector(CommonUtils.appContext);
                    // Stays null if preprocessing throws or the image has no size, which sends the
                    // image down the mode-100 branch.
                    keypoints = null;
                    if (width > 0 && height > 0) {
                        try {
                            keypoints = new BitmapPreprocessor(width, height).preprocess(bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    MultiPoseUtil.releaseDetector();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure around the detector, such as a bitmap that failed to load, gives
                    // a single zero value, which also selects mode 100.
                    keypoints = new float[]{0.0F};
                }
                Bitmap cutout;
                // A positive first value from the preprocessor selects segmentation mode 101;
                // null, empty or non-positive results select mode 100.
                if (keypoints != null && keypoints.length > 0 && keypoints[0] > 0.0F) {
                    cutout = CutoutSegmenter.segment(bitmap, 101);
                    Log.e("a",
                            "tryCutoutImageAuto: \u8bc6\u522b\u5230\u4eba\u4f53\u5173\u952e\u70b9\uff0c\u4f7f\u7528\u4eba\u50cf\u62a0\u56fe");
                } else {
                    cutout = CutoutSegmenter.segment(bitmap, 100);
                    Log.e("a",
                            "tryCutoutImageAuto: \u6ca1\u6709\u8bc6\u522b\u5230\u4eba\u4f53\u5173\u952e\u70b9\uff0c\u4f7f\u7528\u7269\u4f53\u62a0\u56fe");
                }
                // The mask is written at quality 90 and the path recorded only when segmentation
                // returned a usable bitmap; otherwise shouldCutout stays false and no mask path is
                // set.
                if (BitmapLoader.isValid(cutout)) {
                    BitmapLoader.save(cutout, file.getAbsolutePath(), 90);
                    cutout.recycle();
                    shouldCutout = true;
                }
            } finally {
                if (BitmapLoader.isValid(bitmap)) {
                    bitmap.recycle();
                }
            }
        }
        if (shouldCutout) {
            clippedRes.resInfo.cutoutMaskPath = file.getAbsolutePath();
        }
    }


    /**
     * Places a panel's view inside the edit container of the layout; does nothing before the
     * binding exists.
     */
    public final void attachHandler(BasePanel handler) {
        EditLayoutBinding b = this.binding;
        if (b == null) return;
        handler.attachView((ContainerView) b.inputField);
    }


    /**
     * Closes the page with RESULT_CANCELED plus a true "edit_page_back_key" extra, letting the
     * caller tell this exit apart from a plain cancel. Used both for failed initialization and for
     * errors found during playback.
     */
    public final void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("edit_page_back_key", true);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Created lazily on first use and then reused for the life of the page.
     */
    public final ProcessingDialog getLoadingDialog() {
        if (this.loadingDialog == null) {
            this.loadingDialog = new ProcessingDialog(this);
        }
        return this.loadingDialog;
    }

    /**
     * GMT is set so a duration in milliseconds formats without a local offset, e.g. 65000 gives
     * "01:05". Only minutes and seconds are shown, so 3665000 also gives "01:05".
     */
    public final String formatTime(long timeMs) {
        timeDate.setTime(timeMs);
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return timeFormat.format(timeDate);
    }

    /**
     * Creates the player on the template surface and registers the playback listener under key 0
     * of its texture layers. The map is locked while inserting. Returns false before the binding
     * exists, which makes onCreate abandon initialization.
     */
    public final boolean initPlayer() {
        EditLayoutBinding b = this.binding;
        if (b == null) {
            return false;
        }
        TemplatePlayer templatePlayer = new TemplatePlayer((SurfaceView) b.overlayView);
        this.player = templatePlayer;
        PlaybackListener listener = new PlaybackListener(this);
        synchronized (templatePlayer.textureLayers) {
            templatePlayer.textureLayers.put(0, listener);
        }
        this.player.renderState = new CallbackRouter(this, 14);
        return true;
    }

    /**
     * The page stays under the result screen after a successful export, so it gets its player
     * back for when the user returns.
     */
    public final boolean shouldRestorePlayer() {
        return true;
    }

    /**
     * Only clears the playing flag; startPlayer checks that flag before starting playback again.
     * The play button's selected state mirrors the flag.
     */
    public final void pausePlayer() {
        TemplatePlayer p = this.player;
        if (p != null) {
            p.playing = false;
        }
        EditLayoutBinding b = this.binding;
        if (b != null) {
            b.rightButton.setSelected(false);
        }
    }

    /**
     * Starts playback within the player's range: a current time outside [rangeStart, rangeEnd] is
     * first moved to rangeStart. Decode and audio tasks are submitted only when the player is
     * ready and not already playing, so repeated calls do not queue duplicate tasks.
     */
    public final void startPlayer() {
        TemplatePlayer p = this.player;
        if (p != null) {
            long startTime = p.rangeStart;
            long endTime = p.rangeEnd;
            long currentTime = p.currentTime;
            if (currentTime < startTime || currentTime > endTime) {
                Log.e("TemplatePlayer", "play: current seek time is out of range!");
                p.seekTo(startTime);
            }
            // The flag is set before the tasks are submitted so that a second call returning here
            // sees playing and skips.
            if (p.isReady() && !p.playing) {
                p.playing = true;
                Executor decodeExecutor = p.decodeExecutor;
                if (decodeExecutor != null) {
                    decodeExecutor.execute(new EnhanceProgressTask(p, endTime, startTime, 4));
                }
                Executor audioExecutor = p.audioExecutor;
                if (audioExecutor != null) {
                    audioExecutor.execute(new AudioTask(p, 1));
                }
            }
        }
        EditLayoutBinding b = this.binding;
        // The button is shown as playing even when the player is missing or not ready.
        if (b != null) {
            b.rightButton.setSelected(true);
        }
    }

    /**
     * Rebuilds the "current/total" label; totalTimeText keeps its last value, so only the current
     * part changes here.
     */
    public final void updateTimeText(long currentTime) {
        if (this.binding == null) {
            return;
        }
        this.timeDate.setTime(currentTime);
        this.currentTimeText = this.timeFormat.format(this.timeDate);
        this.binding.secondaryText.setText(String.format(Locale.US, "%s/%s", this.currentTimeText, this.totalTimeText));
    }



    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.resultHandler != null) {
            this.resultHandler.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater layoutInflater = getLayoutInflater();
        boolean initTemplate = false;
        // Stays false unless every initialization step succeeds, in which case the page is closed
        // at the end of onCreate.
        View view = layoutInflater.inflate(R.layout.threedimen_activity_edit_template, null, false);
        // The first required child that is missing is reported below.
        int missingId = -1;
        // Each required child is looked up in turn; the first missing one breaks out of the block
        // and leaves the binding null.
        lookup:
        {
            ImageButton cancelButton = (ImageButton) CommonUtils.findChildViewById(view, R.id.btn_cancel);
            if (cancelButton == null) {
                missingId = R.id.btn_cancel;
                break lookup;
            }
            ImageButton doneButton = (ImageButton) CommonUtils.findChildViewById(view, R.id.btn_done);
            if (doneButton == null) {
                missingId = R.id.btn_done;
                break lookup;
            }
            ImageView playButton = (ImageView) CommonUtils.findChildViewById(view, R.id.btn_play);
            if (playButton == null) {
                missingId = R.id.btn_play;
                break lookup;
            }
            ContainerView editContainer = (ContainerView) CommonUtils.findChildViewById(view, R.id.fl_edit_container);
            if (editContainer == null) {
                missingId = R.id.fl_edit_container;
                break lookup;
            }
            RelativeLayout frameControlLayout = (RelativeLayout) CommonUtils.findChildViewById(view, R.id.rl_frame_control);
            if (frameControlLayout == null) {
                missingId = R.id.rl_frame_control;
                break lookup;
            }
            RelativeLayout playInfoLayout = (RelativeLayout) CommonUtils.findChildViewById(view, R.id.rl_play_info);
            if (playInfoLayout == null) {
                missingId = R.id.rl_play_info;
                break lookup;
            }
            RecyclerView editTabView = (RecyclerView) CommonUtils.findChildViewById(view, R.id.rv_edit_tab);
            if (editTabView == null) {
                missingId = R.id.rv_edit_tab;
                break lookup;
            }
            SeekBar playSeekBar = (SeekBar) CommonUtils.findChildViewById(view, R.id.sk_play);
            if (playSeekBar == null) {
                missingId = R.id.sk_play;
                break lookup;
            }
            SurfaceView templateSurface = (SurfaceView) CommonUtils.findChildViewById(view, R.id.sv_play_template);
            if (templateSurface == null) {
                missingId = R.id.sv_play_template;
                break lookup;
            }
            TextView curFrameText = (TextView) CommonUtils.findChildViewById(view, R.id.tv_cur_frame);
            if (curFrameText == null) {
                missingId = R.id.tv_cur_frame;
                break lookup;
            }
            TextView playTimeText = (TextView) CommonUtils.findChildViewById(view, R.id.tv_play_time);
            if (playTimeText == null) {
                missingId = R.id.tv_play_time;
                break lookup;
            }
            // This view must exist but is not kept in the binding.
            if (CommonUtils.findChildViewById(view, R.id.tv_to_last) == null) {
                missingId = R.id.tv_to_last;
                break lookup;
            }
            TextView toNextText = (TextView) CommonUtils.findChildViewById(view, R.id.tv_to_next);
            if (toNextText == null) {
                missingId = R.id.tv_to_next;
                break lookup;
            }
            UnScrollableViewPager editPager = (UnScrollableViewPager) CommonUtils.findChildViewById(view, R.id.vp_edit_template);
            if (editPager == null) {
                missingId = R.id.vp_edit_template;
                break lookup;
            }
            this.binding = new EditLayoutBinding((RelativeLayout) view, cancelButton, doneButton, playButton,
                    editContainer, frameControlLayout, playInfoLayout, editTabView, playSeekBar, templateSurface,
                    curFrameText, playTimeText, toNextText, editPager);
        }
        if (missingId != -1) {
            String resourceName = view.getResources().getResourceName(missingId);
            // A layout without a required view fails loudly with its resource name rather than
            // failing later on a null binding.
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        setContentView(this.binding.getRoot());
        // Read before the tabs are built because hasMusicTab depends on it; a missing extra counts
        // as 0, which includes the music tab.
        this.enterType = getIntent().getIntExtra("ENTER_TYPE", 0);
        ((SurfaceView) this.binding.overlayView).setZOrderOnTop(true);
        ((SurfaceView) this.binding.overlayView).setZOrderMediaOverlay(true);
        this.binding.leftButton.setOnClickListener(new EditClickListener(this, 0));
        binding.middleButton.setOnClickListener(new ClickHandler(this, 15));
        binding.rightButton.setOnClickListener(new EditClickListener(this, 1));
        ((SeekBar) binding.secondInputField).setOnSeekBarChangeListener(new ProgressSeekListener(this));
        tabAdapter = new TabAdapter();

        // Tab names are listed in the same order that the panels are added to pageHandlers below,
        // so tab position and page position match.
        if (hasMusicTab()) {
            List<String> tabs = Arrays.asList(getString(R.string.add_music
                    ), getString(R.string.clip_edit));
            if (tabs != null) {
                tabAdapter.tabNames.clear();
                tabAdapter.tabNames.addAll(tabs);
                tabAdapter.notifyDataSetChanged();
            }
            editTabIndex = 1;
        } else {
            List<String> tabs = Arrays.asList(getString(R.string.clip_edit));
            if (tabs != null) {
                tabAdapter.tabNames.clear();
                tabAdapter.tabNames.addAll(tabs);
                tabAdapter.notifyDataSetChanged();
            }
        }

        // Selecting a tab is reported through this dispatcher.
        tabAdapter.selectionListener = new ActionDispatcher(this, 1);
        ((RecyclerView) binding.labelView).setAdapter(tabAdapter);
        LLinearLayoutManager linearLayoutManager = new LLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL);
        ((RecyclerView) binding.labelView).setLayoutManager(linearLayoutManager);

        if (hasMusicTab()) {
            musicTab = new AudioEditPanel(this);
            // Panels are given no container here; their views are handed to the pager through
            // EditPagerAdapter.
            musicTab.attachView(null);
            pageHandlers.add(musicTab);
        }

        clipTab = new ClipShowPanel(this, clipItems);
        clipTab.attachView(null);
        // The clip panel is always present, after the music panel when that exists.
        pageHandlers.add(clipTab);

        ((UnScrollableViewPager) binding.footerView).setAdapter(new EditPagerAdapter());
        ((UnScrollableViewPager) binding.footerView).setOffscreenPageLimit(pageHandlers.size());
        ((UnScrollableViewPager) binding.footerView).setPagingEnabled(false);
        ((UnScrollableViewPager) binding.footerView).addOnPageChangeListener(new PageChangeListener(this));

        binding.startText.setVisibility(View.GONE);

        Intent intent = getIntent();
        // Breaking out of this label leaves initTemplate false, which closes the page.
        initData:
        if (intent != null) {
            cateId = intent.getStringExtra("template_cate_id");
            int id = intent.getIntExtra("template_info_id", -1);
            Log.e(TAG, "initTemplateData: cateId: " + Objects.toString(cateId, "") + " id: " + id);
            // A missing category throws here instead of reaching the switch.
            Objects.requireNonNull(cateId);
            // Each known category looks up the template by id in its own data set; an unknown
            // category abandons initialization.
            switch (cateId) {
                case "cutout":
                    this.editInfo = CutoutData.ins().getById(id);
                    break;
                case "fisheye":
                    this.editInfo = FisheyeData.ins().getById(id);
                    break;
                case "musicvideo":
                    this.editInfo = MusicvideoData.ins().getById(id);
                    break;
                case "d3d":
                    this.editInfo = D3dData.ins().getById(id);
                    PathConfig conf = PathConfig.getInstance();
                    String modelName = "monodepth/quantized_model.tflite";
                    String modelPath = conf.getModelPath(modelName);
                    try {
                        if (AppContextHolder.estimator != null) {
                            AppContextHolder.estimator.close();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        // Done in finally so a new estimator with the model file is always
                        // created, even when closing the previous one throws.
                        AppContextHolder.estimator = new PoseEstimator(this, modelPath, 1);
                    }
                    break;
                case "cartoon":
                    this.editInfo = CartoonData.ins().getById(id);
                    break;
                case "sharpen":
                    this.editInfo = SharpenData.ins().getById(id);
                    break;
                default:
                    break initData;
            }

            // Needs both an edit info for the id and a working player; either missing closes the
            // page.
            if (this.editInfo != null && initPlayer()) {
                try {
                    TemplateContext.currentActivity = this;
                    // Process-wide resolver state is set before resolveJson below, which builds
                    // the JSON path from it.
                    ResourcePathResolver.category = cateId;
                    ResourcePathResolver.name = this.editInfo.getName();
                } catch (Exception e) {
                    Log.e(TAG, "initTemplateData: TpDir", e);
                    break initData;
                }
                ArrayList<String> paths = intent.getStringArrayListExtra("template_select_media_path_list");
                ArrayList<Integer> types = intent.getIntegerArrayListExtra("template_select_media_type_list");

                // Without any selected media there is nothing to load and the page closes.
                if (paths != null && paths.size() != 0) {
                    String[] jsons = new String[]{ResourcePathResolver.resolveJson(this.editInfo.getJsonName())};
                    hasClips = this.editInfo.getClipNum() != 0;
                    // Out-of-range indices leave the tab selection unchanged, but the pager is
                    // still moved.
                    int selectedTab = hasClips ? editTabIndex : 0;
                    if (selectedTab >= 0 && selectedTab < tabAdapter.tabNames.size()) {
                        tabAdapter.selectedPosition = selectedTab;
                        tabAdapter.notifyDataSetChanged();
                    }
                    ((UnScrollableViewPager) binding.footerView).setCurrentItem(
                            hasClips ? editTabIndex : 0);
                    // Sharpen keeps the clip panel visible without selection when the first media
                    // type is 1, and hides the panel otherwise. Other categories hide selection
                    // for cartoon and d3d, and hide the clip panel only for fisheye.
                    if (cateId.equals("sharpen")) {
                        if (types.get(0).intValue() == 1) {
                            ClipEditAdapter adapter = clipTab.adapter;
                            adapter.showSelection = false;
                            adapter.notifyDataSetChanged();
                        } else {
                            clipTab.visible = false;
                        }
                    } else {
                        ClipEditAdapter adapter = clipTab.adapter;
                        adapter.showSelection =
                                !cateId.equals("cartoon") &&
                                        !cateId.equals("d3d");
                        adapter.notifyDataSetChanged();
                        clipTab.visible = !cateId.equals("fisheye");
                    }

                    // The wait screen stays up while the background task loads the media and
                    // template JSON.
                    setWaitScreen(true);
                    TaskRunner.execute(new BackgroundTask(this, paths, jsons, types, 4));
                    initTemplate = true;
                }
            }
        }

        if (!initTemplate) {
            Log.e(TAG, "onCreate: init failed");
            finishWithResult();
        }
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (App.eventBusDef().isRegistered(this)) {
            App.eventBusDef().unregister(this);
        }
        if (this.initLatch != null) {
            long initialCount = this.initLatch.getCount();
            // Counts down until zero so every thread blocked on the latch is released.
            while (initialCount != 0) {
                this.initLatch.countDown();
                initialCount = this.initLatch.getCount();
            }
        }

        if (this.player != null) {
            this.player.release(false);
            this.player = null;
        }

        // Unwind stacked panels until a page panel or nothing is left.
        while (true) {
            BasePanel handler = this.resultHandler;
            if (handler == null || this.pageHandlers.contains(handler)) {
                break;
            }
            BasePanel current = this.resultHandler;
            EditTemplateActivity activity = current.activity;
            if (activity != null) {
                activity.resultHandler = current.previousPanel;
            }
            current.release();
            current.previousPanel = null;
        }
        // Page panels may stay referenced as the head after unwinding; they are released with the
        // rest of the pages below.
        this.resultHandler = null;

        for (BasePanel handler2 : this.pageHandlers) {
            handler2.release();
        }
        this.pageHandlers.clear();
        this.musicTab = null;
        this.clipTab = null;
        ResourcePathResolver.name = null;
        // Clears process-wide template state so the next template page starts from an empty
        // clip id counter and thumbnail pool.
        IdGenerator registry = IdGenerator.Holder.INSTANCE;
        synchronized (registry) {
            registry.nextId = 0;
        }
        ThumbPool thumbPool = ThumbPool.getInstance();
        thumbPool.thumbsBySegment.clear();
        thumbPool.recycledViews.clear();
    }


    @Override
    public final void onPause() {
        super.onPause();
        pausePlayer();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * GONE is used so hidden buttons also give up their layout space.
     */
    public final void setControlsVisible(boolean visible) {
        if (this.binding == null) {
            return;
        }
        int visibility = visible ? View.VISIBLE : View.GONE;
        this.binding.leftButton.setVisibility(visibility);
        this.binding.middleButton.setVisibility(visibility);
    }



    /**
     * Syncs the seek bar, time label and highlighted clip with a playback time in milliseconds. A
     * zero duration is treated as a broken template: the user sees an error toast and the page
     * closes.
     */
    public final void uiSeekToTime(long targetTime) {
        long duration = player.getDurationMs();
        if (duration == 0) {
            ToastUtils.showShortToast(getString(R.string.edit_template_unknown_error));
            finishWithResult();
            return;
        }
        long timeSec = targetTime / 1000;
        EditLayoutBinding b = this.binding;
        if (b != null && this.player != null) {
            ((SeekBar) b.secondInputField).setProgress((int) ((100 * timeSec) / this.player.getDurationMs()));
        }
        Log.e(TAG, Strings.joinValues("uiSeekToTime: ", targetTime, "    ").append(System.currentTimeMillis() - lastUiTimeMillis).append("    ").append((int) ((100 * timeSec) / this.player.getDurationMs())).toString());
        this.lastUiTimeMillis = System.currentTimeMillis();
        updateTimeText(timeSec);
        // The selected clip is the last one whose start time is not after targetTime; the search
        // starts from the current selection, walking back first and then forward.
        if (clipTab != null && clipTab.clips.size() >= 1 && clipTab.adapter != null) {
            int selectedPos = clipTab.adapter.selectedPosition;
            int newSelectedPos = -1;
            // At time 0 or below, the first clip is chosen only if it starts there; otherwise
            // nothing is selected (-1).
            if (targetTime <= 0) {
                if (targetTime >= this.clipTab.clips.get(0).getStartTime()) {
                    newSelectedPos = 0;
                }
            } else {
                long selectedClipStart;
                if (selectedPos < 0) {
                    selectedClipStart = 0;
                } else {
                    selectedClipStart = this.clipTab.clips.get(selectedPos).getStartTime();
                }
                int checkPos = selectedPos;
                // Moves back until the candidate clip starts at or before the target; below index
                // 0 the start is treated as 0, which any positive target passes.
                while (targetTime < selectedClipStart) {
                    checkPos--;
                    if (checkPos < 0) {
                        selectedClipStart = 0;
                    } else {
                        selectedClipStart = this.clipTab.clips.get(checkPos).getStartTime();
                    }
                }
                int i = checkPos + 1;
                long selectedClipEnd;
                if (i == this.clipTab.clips.size()) {
                    selectedClipEnd = duration;
                } else {
                    selectedClipEnd = this.clipTab.clips.get(i).getStartTime();
                }
                // Moves forward while the target has reached the next clip's start, with the total
                // duration as the end of the last clip. Example: starts 0, 2000, 5000, duration
                // 8000, selection 0, target 6000: i goes 1, 2, 3, stopping at end 8000, so clip 2
                // is selected.
                while (targetTime >= selectedClipEnd && i < this.clipTab.clips.size()) {
                    i++;
                    if (i == this.clipTab.clips.size()) {
                        selectedClipEnd = duration;
                    } else {
                        selectedClipEnd = this.clipTab.clips.get(i).getStartTime();
                    }
                }
                newSelectedPos = i - 1;
            }
            this.clipTab.adapter.setSelectedPosition(newSelectedPos);
            // Scrolls the clip list only when the selection actually changed; -1 scrolls to the
            // top.
            if (this.clipTab.binding != null && selectedPos != newSelectedPos) {
                ((RecyclerView) this.clipTab.binding.firstView).smoothScrollToPosition(Math.max(0, newSelectedPos));
            }
        }

    }

    /**
     * Serves the views of pageHandlers as pager pages in list order.
     */
    public final class EditPagerAdapter extends PagerAdapter {


        @Override
        public final int getCount() {
            return EditTemplateActivity.this.pageHandlers.size();
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // A panel without a view still gets an empty placeholder so that page positions keep
            // matching the tab positions.
            View view = EditTemplateActivity.this.pageHandlers.get(position).getView();
            if (view == null) {
                view = new View(EditTemplateActivity.this);
            }
            container.addView(view);
            return view;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public final void onBackPressed() {
    }

    /**
     * True only for enter type 0, which is also the default when the intent does not set
     * ENTER_TYPE.
     */
    public final boolean hasMusicTab() {
        return enterType == 0;
    }
}
