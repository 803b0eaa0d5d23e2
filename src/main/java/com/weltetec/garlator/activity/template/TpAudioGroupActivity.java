/*
 * Shows a four-page audio picker in a view pager and hands the chosen audio back to the calling
 * screen through setResult. onCreate binds the views and builds the page fragments in a fixed
 * order. The rest of the class reaches those fragments by position: 0 and 1 are AudioListFragment,
 * 2 is FavoriteAudioFragment and 3 is LocalAudioFragment. A pick arrives either through a fragment
 * callback or through onActivityResult with request code 200, 300 or 400. Each successful path
 * sets a result intent carrying a func_type extra and then finishes with a slide-out animation.
 * The activity is subscribed to the app event bus from onCreate to onDestroy, and it receives
 * billing and search events there.
 */
package com.weltetec.garlator.activity.template;

import android.content.Intent;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.mediaselector.MediaSelectionConfig;
import com.weltetec.garlator.view.CustomScrollViewPager;
import com.prilaren.audio.SoundGroupConfig;
import com.prilaren.audio.SoundInfo;

import app.task3.ActionRunnable;
import app.adapter.FragmentListAdapter;
import app.ads.AdManager;
import app.clicks.AppUtils;
import app.audio.AudioConfigManager;
import app.audio.UserCollectionManager;
import app.garlator.callbacks.ActivityResultCallback;
import app.garlator.callbacks.AudioGroupPageListener;
import app.garlator.callbacks.AudioGroupTaskRunnable;
import app.garlator.callbacks.SoundSelectRunnable;
import app.audio.AudioListFragment;
import app.audio.FavoriteAudioFragment;
import audiopanel.FavoriteListFragment;
import app.audio.LocalAudioFragment;
import search.SearchInputHolder;
import audiopanel.SearchResultPanel;
import app.tasks.BaseActivity;
import app.tasks.DispatchRunnable;
import app.enhance.RunnableCallback;
import app.common.ResourceManager;
import app.common.CommonUtils;
import app.binding.SpeedEditBinding;
import app.dialog.EmptyDialog;
import app.dialog.RewardAdConnectFailDialog;
import app.dialog.TicketSuccessDialog;
import app.value.BooleanBox;
import event.LocalAudioAddedEvent;
import event.PauseEvent;
import app.helper.AppHelper;
import app.promo.BillingManager;
import app.promo.ResourceTicketManager;
import app.promo.WorkDirManager;
import selector.SMediaSelectionPreparer;
import app.billing.PurchaseTag;
import app.teltador.ActivityRef;
import app.thumb.AudioFormats;
import app.thumb.KvStore;
import app.thumb.TaskRunner;
import app.thumb.ToastUtils;
import app.vip.VipStore;
import app.background.tasks.BackgroundTask;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the callback interfaces of every page and panel, so each fragment reports picks,
 * downloads and category taps straight back to this activity.
 */
public class TpAudioGroupActivity extends BaseActivity implements View.OnClickListener, AudioListFragment.Callback,
        FavoriteListFragment.Callback, FavoriteAudioFragment.Callback, LocalAudioFragment.Callback,
        SearchInputHolder.Callback, SearchResultPanel.Callback {

    public static final int REQUEST_CODE_NONE = 0;

    /**
     * The order of the entries equals the pager position and the tab index. refreshFragments,
     * onClick and updateTabSelection all rely on this order.
     */
    public final ArrayList fragments = new ArrayList();
    public SpeedEditBinding binding;
    public EmptyDialog loadingDialog;
    public TicketSuccessDialog confirmDialog;
    public RewardAdConnectFailDialog waitDialog;
    /**
     * Read from the FROM_TP extra, which defaults to true. It decides whether titleLabel may be
     * shown on pages 0 and 1.
     */
    public boolean fromTp;
    /**
     * Holds a TpAudioGroupHolder that keeps a reference back to this activity.
     */
    public Listener tag = new TpAudioGroupHolder(this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber is registered twice, so registration is guarded.
        if (!App.eventBusDef().isRegistered(this)) {
            App.eventBusDef().register(this);
        }
        // Inflated without a parent. The root is later cast to RelativeLayout and becomes the
        // content view through the binding.
        View view = getLayoutInflater().inflate(R.layout.threedimen_activity_tp_audio_group, null, false);
        // Bind each required view in order; the first one that is missing is reported below
        int missingId = R.id.back_btn;
        ImageView backBtn = (ImageView) CommonUtils.findChildViewById(view, R.id.back_btn);
        if (backBtn != null) {
            missingId = R.id.container_viewpager;
            CustomScrollViewPager viewPager = (CustomScrollViewPager) CommonUtils.findChildViewById(view,
                    R.id.container_viewpager);
            if (viewPager != null) {
                missingId = R.id.local_audio_tip;
                ImageView localAudioTip = (ImageView) CommonUtils.findChildViewById(view, R.id.local_audio_tip);
                if (localAudioTip != null) {
                    missingId = R.id.recorder_btn;
                    TextView recorderBtn = (TextView) CommonUtils.findChildViewById(view, R.id.recorder_btn);
                    if (recorderBtn != null) {
                        missingId = R.id.select_sound_btn;
                        TextView selectSoundBtn = (TextView) CommonUtils.findChildViewById(view,
                                R.id.select_sound_btn);
                        if (selectSoundBtn != null) {
                            missingId = R.id.select_sound_view;
                            LinearLayout selectSoundView = (LinearLayout) CommonUtils.findChildViewById(view,
                                    R.id.select_sound_view);
                            if (selectSoundView != null) {
                                missingId = R.id.tab_bar;
                                LinearLayout tabBar = (LinearLayout) CommonUtils.findChildViewById(view, R.id.tab_bar);
                                if (tabBar != null) {
                                    missingId = R.id.tab_favorite;
                                    TextView tabFavorite = (TextView) CommonUtils.findChildViewById(view,
                                            R.id.tab_favorite);
                                    if (tabFavorite != null) {
                                        missingId = R.id.tab_local;
                                        TextView tabLocal = (TextView) CommonUtils.findChildViewById(view,
                                                R.id.tab_local);
                                        if (tabLocal != null) {
                                            missingId = R.id.tab_music;
                                            TextView tabMusic = (TextView) CommonUtils.findChildViewById(view,
                                                    R.id.tab_music);
                                            if (tabMusic != null) {
                                                missingId = R.id.tab_sound;
                                                TextView tabSound = (TextView) CommonUtils.findChildViewById(view,
                                                        R.id.tab_sound);
                                                if (tabSound != null) {
                                                    missingId = R.id.topColumnRL;
                                                    RelativeLayout topColumnRL = (RelativeLayout) CommonUtils
                                                            .findChildViewById(view, R.id.topColumnRL);
                                                    if (topColumnRL != null) {
                                                        // The binding is built only when all twelve child
                                                        // lookups succeed. The arguments are passed in the
                                                        // order the views were found.
                                                        setContentView((binding = new SpeedEditBinding(
                                                                (RelativeLayout) view, backBtn, viewPager,
                                                                localAudioTip, recorderBtn, selectSoundBtn,
                                                                selectSoundView, tabBar, tabFavorite, tabLocal,
                                                                tabMusic, tabSound, topColumnRL)).getRoot());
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
        // A null binding means one lookup failed, and missingId still holds that ID. For example,
        // if tab_local is absent, the message names tab_local.
        if (binding == null) {
            String resourceName = view.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        try {
            // Stores this activity in a static field before any fragment is created.
            ResourceManager.appContext = this;
            // Page 0 gets content_type 1 and page 1 gets content_type 2. openAudioCategory uses
            // the same pair of numbers, through the category's from field.
            AudioListFragment musicFragment = new AudioListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("content_type", 1);
            musicFragment.setArguments(bundle);

            AudioListFragment soundFragment = new AudioListFragment();
            Bundle bundle1 = new Bundle();
            bundle1.putInt("content_type", 2);
            soundFragment.setArguments(bundle1);

            FavoriteAudioFragment favoriteAudioFragment = new FavoriteAudioFragment();
            LocalAudioFragment localAudioFragment = new LocalAudioFragment();

            // Adding the fragments in this order fixes their pager positions 0 to 3.
            fragments.add(musicFragment);
            fragments.add(soundFragment);
            fragments.add(favoriteAudioFragment);
            fragments.add(localAudioFragment);
        } catch (Exception e) {
            Log.e("TpAudioGroupActivity", "initDatas: RM", e);
            finish();
        }
        // Every bound view sends its taps to this activity. onClick then picks the action by view
        // ID.
        binding.backButton.setOnClickListener(this);
        ((TextView) binding.footerView).setOnClickListener(this);
        ((TextView) binding.separator).setOnClickListener(this);
        binding.unitLabel.setOnClickListener(this);
        ((TextView) binding.headerView).setOnClickListener(this);
        binding.titleLabel.setOnClickListener(this);
        binding.valueLabel.setOnClickListener(this);
        binding.doneButton.setOnClickListener(this);
        ((CustomScrollViewPager) binding.sliderContainer).setOffscreenPageLimit(3);
        ((CustomScrollViewPager) binding.sliderContainer)
                .setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragments));
        ((CustomScrollViewPager) binding.sliderContainer).addOnPageChangeListener(new AudioGroupPageListener(this));
        fromTp = getIntent().getBooleanExtra("FROM_TP", true);
        // Marks tab 0 selected at the start and sets the label text for page 0.
        updateTabSelection(0);
        AppUtils.reportEvent("cn_core data", "音乐_进入音乐界面");

        // This runs after updateTabSelection(0). When fromTp is false, GONE therefore replaces the
        // INVISIBLE state that call had just set.
        if (!fromTp) {
            binding.titleLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Selects only the child of panelContainer at the given index and clears the rest. titleLabel
     * is visible only on pages 0 and 1 when fromTp is true; otherwise it is INVISIBLE. valueLabel
     * shows the import-local-music text on page 3 and the extract-from-video text on every other
     * page. This matches the page-3 branch of the select_sound_btn handler in onClick.
     */
    public final void updateTabSelection(int position) {
        for (int i = 0; i < ((LinearLayout) binding.panelContainer).getChildCount(); i++) {
            View child = ((LinearLayout) binding.panelContainer).getChildAt(i);
            child.setSelected(false);
            if (position == i) {
                child.setSelected(true);
            }
        }
        if (fromTp && (position == 0 || position == 1)) {
            binding.titleLabel.setVisibility(View.VISIBLE);
        } else {
            binding.titleLabel.setVisibility(View.INVISIBLE);
        }
        if (position == 3){
            binding.valueLabel.setText(getResources().getString(R.string.import_local_music));
        } else {
            binding.valueLabel.setText(getResources().getString(R.string.extract_music_from_video));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate.
        refreshFragments();
    }

    /**
     * Reaches the pages by fixed index and casts each one to its expected type. For the favorites
     * page, the first two entries of pageFragments are treated as FavoriteListFragment. Their
     * adapters stay null until those lists have been set up, so a null adapter is skipped. Any
     * exception, such as a bad cast or a missing page, is swallowed, so a failed refresh leaves
     * the lists as they were.
     */
    public final void refreshFragments() {
        try {
            ((AudioListFragment) fragments.get(0)).refresh();
            ((AudioListFragment) fragments.get(1)).refresh();
            FavoriteAudioFragment fav = (FavoriteAudioFragment) fragments.get(2);
            RecyclerView.Adapter adapter1 = ((FavoriteListFragment) fav.pageFragments.get(0)).adapter;
            if (adapter1 != null) {
                adapter1.notifyDataSetChanged();
            }
            RecyclerView.Adapter adapter2 = ((FavoriteListFragment) fav.pageFragments.get(1)).adapter;
            if (adapter2 != null) {
                adapter2.notifyDataSetChanged();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result is ignored. Past this point, data is assumed to be
        // non-null.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 200 comes from openAudioCategory. The returned id is passed on with func_type 11, the
        // same result that onAudioSelected builds for an unlocked sound.
        if (requestCode == 200) {
            long audioId = data.getLongExtra("extra_audio_selection", -1L);
            // The default of -1 stands for a missing extra, so any negative id is dropped.
            if (audioId < 0) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("extra_audio_selection", audioId);
            intent.putExtra("func_type", 11);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(0, R.anim.anim_bottom_push_out);
        } else if (requestCode == 300) {
            Uri uri = data.getData();
            if (uri == null) {
                ToastUtils.showShortToast(getString(R.string.tip_file_not_supported));
                return;
            }
            // Only content scheme URIs go on. Every other scheme, and an empty path, ends with the
            // unsupported-file toast.
            if ("content".equals(uri.getScheme())) {
                String path = uri.getPath();
                if (!TextUtils.isEmpty(path)) {
                    // The extension is the text after the last dot. For ".../a.MP3" it is "MP3",
                    // which is lowercased to "mp3" before the check. A path without a dot gives
                    // lastIndexOf -1, so the whole path becomes the extension.
                    String extension = path.substring(path.lastIndexOf(".") + 1);
                    if (!AudioFormats.audioExtensions.contains(extension.toLowerCase())) {
                        ToastUtils.showShortToast(getString(R.string.tip_file_not_supported));
                        return;
                    }
                    ActivityResultCallback callback = new ActivityResultCallback(this, data, 0);
                    // The wait screen is shown before the background task starts. That task gets
                    // the URI, the extension and a callback built with mode 0.
                    setWaitScreen(true);
                    TaskRunner.execute(new BackgroundTask(this, uri, extension, callback, 5));
                } else {
                    ToastUtils.showShortToast(getString(R.string.tip_file_not_supported));
                }
            } else {
                ToastUtils.showShortToast(getString(R.string.tip_file_not_supported));
            }
        } else if (requestCode == 400){
            String[] paths = data.getStringArrayExtra("media_path");
            if (paths == null || paths.length <= 0) {
                return;
            }
            String path = paths[0];
            if (TextUtils.isEmpty(path)) {
                return;
            }
            RelativeLayout rl = binding.getRoot();
            ActionRunnable runnable = new ActionRunnable(this, path, data, 7);
            // VIP users always run the extraction at once, with no ad.
            if (VipStore.vip) {
                runnable.run();
            } else {
                boolean ifFitAd = false;
                if (!VipStore.vip) {
                    // Counts entries for the current day. The count resets to 0 when the stored
                    // time is not the same day, then it is incremented and saved with the current
                    // time. On a fresh day, the first entry stores 1 and shows no ad, the second
                    // stores 2 and qualifies, and the third stores 3 and qualifies only if the
                    // earlier ad failed.
                    int enterTime = KvStore.getInstance().getIntegerOrNull(
                            "ENTER_AUDIO_FROM_VIDEO_TIME");
                    long lastEnterTime = KvStore.getInstance().getLong(
                            "LAST_AUDIO_FROM_VIDEO_TIME");
                    long currentTime = System.currentTimeMillis();
                    if (!AppHelper.isSameDay(lastEnterTime, currentTime)) {
                        enterTime = 0;
                    }
                    enterTime++;
                    KvStore.getInstance().putInt("ENTER_AUDIO_FROM_VIDEO_TIME", enterTime);
                    KvStore.getInstance().putLong("LAST_AUDIO_FROM_VIDEO_TIME", currentTime);
                    boolean lastAdNotShowed = KvStore.getInstance().getBoolean(
                            "LAST_AUDIO_FROM_VIDEO_AD_NOT_SHOWED");
                    ifFitAd = enterTime == 2 || lastAdNotShowed;
                }
                if (ifFitAd) {
                    // showRewardAd reports whether an ad was shown. When one is shown, the
                    // extraction is handed to the ad flow wrapped in RunnableCallback. When none
                    // is shown, the extraction runs at once and the flag is set, so the next entry
                    // tries an ad again.
                    boolean adShown = AdManager.INSTANCE.showRewardAd(
                            rl, new RunnableCallback(runnable, 2));
                    if (adShown) {
                        KvStore.getInstance().putBoolean("LAST_AUDIO_FROM_VIDEO_AD_NOT_SHOWED",
                                false);
                    } else {
                        runnable.run();
                        KvStore.getInstance().putBoolean("LAST_AUDIO_FROM_VIDEO_AD_NOT_SHOWED",
                                true);
                    }
                } else {
                    runnable.run();
                }
            }
        }
    }

    /**
     * Returns true only when the retriever reports the has-audio key as "yes", ignoring case. A
     * null value, a bad path or any other exception gives false. release runs in finally and has
     * its own catch, so a failed release cannot override the result.
     */
    public final boolean isSupportedAudio(String localPath) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(localPath);
            String hasAudio = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
            return "yes".equalsIgnoreCase(hasAudio);
        } catch (Exception e) {
            Log.e("TpAudioGroupActivity", "checkAudio: ", e);
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The recorder button returns func_type 10 with no audio id.
        if (v.getId() == R.id.recorder_btn) {
            Intent intent = new Intent();
            intent.putExtra("func_type", 10);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(0, R.anim.anim_bottom_push_out);
        } else if (v.getId() == R.id.back_btn) {
            // Back finishes without calling setResult, so the caller sees the default cancelled
            // result.
            finish();
            overridePendingTransition(0, R.anim.anim_bottom_push_out);
        } else if (v.getId() == R.id.select_sound_btn) {
            if (((CustomScrollViewPager) binding.sliderContainer).getCurrentItem() == 3) {
                try {
                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                    intent.setType("audio/*");
                    intent.addCategory("android.intent.category.OPENABLE");
                    startActivityForResult(intent, 300);
                } catch (Exception ignored) {
                }
            } else {
                // On any other page, the in-app selector opens for one item with the camera off,
                // resolution capped at 3840 and onlySelect set. It returns through code 400.
                SMediaSelectionPreparer selector = new SMediaSelectionPreparer(ActivityRef.of(this));
                selector.multiSelect(false);
                selector.cameraEnabled(false);
                selector.maxResolution(3840);
                ((MediaSelectionConfig) selector.config).onlySelect = true;
                selector.forResult(400);

                AppUtils.reportEvent("cn_core data", "音乐_点击提取音频");
            }
        } else if (v.getId() == R.id.tab_music) {
            ((CustomScrollViewPager) binding.sliderContainer).setCurrentItem(0);
        } else if (v.getId() == R.id.tab_sound) {
            ((CustomScrollViewPager) binding.sliderContainer).setCurrentItem(1);
        } else if (v.getId() == R.id.tab_favorite) {
            ((CustomScrollViewPager) binding.sliderContainer).setCurrentItem(2);
        } else if (v.getId() == R.id.tab_local) {
            ((CustomScrollViewPager) binding.sliderContainer).setCurrentItem(3);
        } else {
            v.getId();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Posts a PauseEvent to every bus subscriber each time this screen pauses.
        App.eventBusDef().post(new PauseEvent());
    }

    @Override
    public final void onDestroy() {
        // Dialogs still showing are dismissed, so none outlives the destroyed window.
        super.onDestroy();
        App.eventBusDef().unregister(this);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }

    /**
     * Only billing events of kind 1 are handled, and only while the activity is neither finishing
     * nor destroyed. Just the AudioListFragment pages, positions 0 and 1, are refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBillingEvent(PurchaseTag pTag) {
        if (pTag.kind == 1) {
            if (isDestroyed() || isFinishing()) {
                return;
            }

            for (Fragment f : (ArrayList<Fragment>) fragments) {
                if (f instanceof AudioListFragment) {
                    ((AudioListFragment) f).refresh();
                }
            }
        }
    }

    /**
     * A true value stops the pager from swiping between pages; false allows swiping again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveSearchAudioEvent(BooleanBox set) {
        ((CustomScrollViewPager) binding.sliderContainer).setNoScroll(set.value);
    }

    @Override
    public final void onAudioDownloaded(SoundInfo soundInfo) {
        importLocalAudio(soundInfo);
    }

    @Override
    public final void onAudioSelected(SoundInfo soundInfo) {
        if (soundInfo.free || VipStore.vip
                || ResourceTicketManager.getInstance().hasValidTicket(2, soundInfo.id)) {
            Intent intent = new Intent();
            intent.putExtra("extra_audio_selection", soundInfo.id);
            intent.putExtra("func_type", 11);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(0, R.anim.anim_bottom_push_out);
        } else {
            BillingManager.getInstance().openBillingWithCallbacks(this, "audio",
                    new SoundSelectRunnable(soundInfo, 1),
                    new AudioGroupTaskRunnable(this, soundInfo, 1));
        }
    }

    @Override
    public final void onAudioPicked(SoundInfo soundInfo) {
        if (soundInfo.free || VipStore.vip
                || ResourceTicketManager.getInstance().hasValidTicket(2, soundInfo.id)) {
            Intent intent = new Intent();
            intent.putExtra("extra_audio_selection", soundInfo.id);
            intent.putExtra("func_type", 11);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(0, R.anim.anim_bottom_push_out);
        } else {
            BillingManager.getInstance().openBillingWithCallbacks(this, "audio",
                    new SoundSelectRunnable(soundInfo, 0),
                    new AudioGroupTaskRunnable(this, soundInfo, 0));
        }
    }

    @Override
    public final void openAudioCategory(SoundGroupConfig soundGroupConfig) {
        Intent intent = new Intent(this, AudioListActivity.class);
        intent.putExtra("from", soundGroupConfig.from);
        if (soundGroupConfig.from == 1) {
            intent.putExtra("categoryIndex", AudioConfigManager.getInstance().getMusicConfig().data.indexOf(soundGroupConfig));
        } else if (soundGroupConfig.from == 2) {
            intent.putExtra("categoryIndex", AudioConfigManager.getInstance().getSoundConfig().data.indexOf(soundGroupConfig));
        }
        startActivityForResult(intent, 200);
    }

    @Override
    public final void importLocalAudio(SoundInfo soundInfo) {
        if (!TextUtils.isEmpty(soundInfo.localPath)) {
            if (soundInfo.localPath.startsWith(WorkDirManager.getInstance().getAudioDir())) {
                finishWithLocalAudio(soundInfo);
            } else {
                setWaitScreen(true);
                TaskRunner.execute(new DispatchRunnable(this, soundInfo, 8));
            }
        } else {
            Uri uri = Uri.parse(soundInfo.localUri);
            // A null URI path becomes "", so the extension is then "" as well.
            String path = uri.getPath() == null ? "" : uri.getPath();
            String extension = path.substring(path.lastIndexOf(".") + 1);
            ActivityResultCallback callback = new ActivityResultCallback(this, soundInfo, 1);
            setWaitScreen(true);
            TaskRunner.execute(new BackgroundTask(this, uri, extension, callback, 5));
        }
    }

    /**
     * Builds a free SoundInfo named after the file, adds it to recent music and posts
     * LocalAudioAddedEvent. This happens even when the duration cannot be read.
     */
    public final void addLocalAudio(String localPath) {
        SoundInfo soundInfo = new SoundInfo();

        File file = new File(localPath);
        soundInfo.localPath = localPath;
        soundInfo.title = file.getName();
        soundInfo.free = true;
        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(localPath);
            int audioTrackIndex = -1;
            // Uses the first track whose MIME type starts with "audio".
            for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
                MediaFormat format = mediaExtractor.getTrackFormat(i);
                String mimeType = format.getString(MediaFormat.KEY_MIME);
                if (mimeType.startsWith("audio")) {
                    audioTrackIndex = i;
                    break;
                }
            }
            if (audioTrackIndex < 0) {
                throw new Exception("No track found for audio");
            }
            mediaExtractor.selectTrack(audioTrackIndex);
            MediaFormat trackFormat = mediaExtractor.getTrackFormat(audioTrackIndex);
            // MediaFormat durations are in microseconds, so dividing by 1000 gives milliseconds.
            // For example, 3,500,000 µs becomes 3500. On any failure, duration is left unset.
            long duration = trackFormat.getLong(MediaFormat.KEY_DURATION) / 1000;
            soundInfo.duration = duration;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mediaExtractor.release();
        }
        UserCollectionManager.getInstance().addRecentMusic(soundInfo);
        App.eventBusDef().post(new LocalAudioAddedEvent());
    }

    /**
     * A file without a readable audio track is rejected with a toast and the screen stays open.
     * Otherwise the audio is recorded as recent, announced on the bus and returned with func_type
     * 12, its id and its local path.
     */
    public final void finishWithLocalAudio(SoundInfo soundInfo) {
        if (!isSupportedAudio(soundInfo.localPath)) {
            ToastUtils.showShortToast(getString(R.string.tip_file_not_supported));
            return;
        }
        UserCollectionManager.getInstance().addRecentMusic(soundInfo);
        App.eventBusDef().post(new LocalAudioAddedEvent());

        Intent intent = new Intent().putExtra("extra_audio_selection", soundInfo.id);
        intent.putExtra("func_type", 12);
        intent.putExtra("local_path", soundInfo.localPath);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(0, R.anim.anim_bottom_push_out);
    }

    /**
     * Grants a type 2 ticket for the id. This is the same type that hasValidTicket(2, id) checks,
     * so later picks of that sound pass without billing. The grant is also recorded and an
     * analytics event is reported.
     */
    public static void rewardUnlockAudio(TpAudioGroupActivity activity, long id) {

        ResourceTicketManager.getInstance().acquireTicket(2, id, false);
        ResourceTicketManager.getInstance().recordItemAcquire();

        AppUtils.reportEvent("cn_core data", "资源券_激励广告_解锁音乐");
    }

    /**
     * Empty interface whose only shown implementation is TpAudioGroupHolder.
     */
    public interface Listener {}

    /** Carries the screen through the reward ad steps that unlock a sound. */
    public static final class TpAudioGroupHolder implements Listener {
        /**
         * Reference to the activity that created this holder.
         */
        public final TpAudioGroupActivity outer;

        public TpAudioGroupHolder(TpAudioGroupActivity outer) {
            this.outer = outer;
        }
    }
}
