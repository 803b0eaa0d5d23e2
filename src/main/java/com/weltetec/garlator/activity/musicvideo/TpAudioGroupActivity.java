/*
 * Runs an audio chooser screen with four pages in a ViewPager. The user can pick a listed sound,
 * import an audio file through the system document picker, or take a video from the media picker.
 * Each route ends by setting a result Intent with a func_type code and finishing with a slide-down
 * exit animation. The fragments list is filled by initFragments before initViews hands it to the
 * pager adapter, and its order fixes what each page index means. Imported files are copied on a
 * ThreadUtils background thread, then handled back on the UI thread. The activity is subscribed to
 * the App event bus from onCreate until onDestroy.
 */
package com.weltetec.garlator.activity.musicvideo;

import android.content.Intent;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.mediaselector.PhoneMedia;
import com.prilaren.audio.SoundGroupConfig;
import com.prilaren.audio.SoundInfo;

import core.app.main.activity.BaseActivity;
import core.app.main.activity.billing.BillingEvent;
import core.app.main.activity.picker.PickerBuilder;
import core.app.main.activity.picker.PickerFactory;
import core.app.main.activity.audio.event.PageChangedEvent;
import core.app.main.activity.audio.event.SearchAudioEvent;
import core.app.main.activity.audio.event.SoundListChangedEvent;
import core.app.main.activity.audio.fragment.ExtractedSoundFragment;
import core.app.main.activity.audio.fragment.FavoriteSoundFragment;
import core.app.main.activity.audio.fragment.LocalSoundFragment;
import core.app.main.activity.audio.fragment.MusicTabFragment;
import core.app.main.activity.audio.fragment.SoundListFragment;
import core.app.main.activity.audio.fragment.SoundTabFragment;
import core.app.main.adapter.SoundPagerAdapter;
import core.app.main.databinding.ActivityTpAudioGroupBinding;
import core.app.main.manager.PaywallHelper;
import core.app.main.manager.PurchaseChecker;
import core.app.main.manager.SoundPathHelper;
import core.app.main.util.SupportedFormats;
import core.app.main.util.ThreadUtils;
import core.app.main.util.ToastUtils;
import core.media.audio.SoundConfigManager;
import core.media.audio.SoundRepository;
import core.media.common.util.file.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 音频选择界面
 * 包含：音乐分类、音效分类、收藏、本地音乐
 */
public class TpAudioGroupActivity extends BaseActivity implements
        View.OnClickListener,
        FavoriteSoundFragment.FavoriteListener,
        SoundTabFragment.SoundTabListener,
        MusicTabFragment.MusicTabListener,
        ExtractedSoundFragment.ExtractedListener,
        LocalSoundFragment.LocalListener,
        SoundListFragment.SoundItemSelectListener {

    /**
     * Inflated in onCreate before initFragments and initViews, so every view access after that
     * relies on it.
     */
    public ActivityTpAudioGroupBinding binding;
    /**
     * List position is the page index. openAudioPicker, handleDuplicateName and onClick all treat
     * index 3 as the local page.
     */
    public final List<Fragment> fragments = new ArrayList<>();
    /**
     * Read from the "FROM_TP" extra and true when the extra is absent. It decides whether the
     * recorder button may show.
     */
    public boolean fromTp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check avoids registering twice, which greenrobot EventBus rejects with
        // an exception.
        if (!App.eventBusDef().isRegistered(this)) {
            App.eventBusDef().register(this);
        }

        binding = ActivityTpAudioGroupBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // 判断是否从TP进入
        fromTp = getIntent().getBooleanExtra("FROM_TP", true);

        // Must run before initViews, because the pager adapter is built from the fragments list.
        initFragments();
        initViews();
        // Runs after updateTabs(0) inside initViews, so GONE replaces the INVISIBLE set there.
        // Later page changes call updateTabs again and set INVISIBLE.
        if (!fromTp) {
            binding.recorderBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the bus stops delivering to a destroyed
        // activity.
        App.eventBusDef().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Posts the same PageChangedEvent that page scrolling posts, so subscribers react to
        // leaving the screen as to a page change.
        App.eventBusDef().post(new PageChangedEvent());
    }

    @Override
    public void onClick(View v) {
        // The recorder button returns func_type 10 with no other extras.
        if (v.getId() == R.id.recorder_btn) {
            Intent result = new Intent();
            result.putExtra("func_type", 10);
            setResult(RESULT_OK, result);
            finish();
            // Enter animation 0 and a bottom push-out exit. Every finishing path in this class
            // repeats this call right after finish().
            overridePendingTransition(0, R.anim.anim_bottom_push_out);
        } else if (v.getId() == R.id.back_btn) {
            finish();
            overridePendingTransition(0, R.anim.anim_bottom_push_out);
        } else if (v.getId() == R.id.select_sound_btn) {
            openAudioPicker();
        } else if (v.getId() == R.id.tab_music) {
            // The four tab buttons map to pages 0 through 3. Changing the page fires
            // onPageSelected, which then updates tab highlighting.
            binding.viewPager.setCurrentItem(0);
        } else if (v.getId() == R.id.tab_sound) {
            binding.viewPager.setCurrentItem(1);
        } else if (v.getId() == R.id.tab_favorite) {
            binding.viewPager.setCurrentItem(2);
        } else if (v.getId() == R.id.tab_local) {
            binding.viewPager.setCurrentItem(3);
        } else {
            v.getId();
        }
    }

    // 本地页打开系统音频选择器，其他页选择视频
    public final void openAudioPicker() {
        // Page 3 opens the system document picker with request 300. Any other page opens the media
        // picker for a video with request 400.
        int position = binding.viewPager.getCurrentItem();
        if (position == 3) {
            // If no app can handle ACTION_OPEN_DOCUMENT, startActivityForResult throws. The catch
            // swallows it, so the button just does nothing.
            try {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.setType("audio/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, 300);
            } catch (Exception e) {
                // ignore
            }
        } else {
            // 从视频中提取音乐
            PickerBuilder builder = PickerFactory.from(TpAudioGroupActivity.this)
                    .ofType(2);
            // Allows one item only, with camera and crop off, preview on and a resolution cap of
            // 3840.
            builder.maxCount(1);
            builder.enableCamera(false);
            builder.maxResolution(3840);
            builder.enableCrop(false);
            builder.enablePreview(true);
            builder.forResult(400);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results stop here, so data is only read for RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 200) {
            // Request 200 comes from AudioListActivity, started in onSoundGroupClick. The default
            // of -1 means no id, and any negative id leaves this screen open.
            long audioId = data.getLongExtra("extra_audio_selection", -1);
            if (audioId < 0) {
                return;
            } else {
                Intent result = new Intent();
                result.putExtra("extra_audio_selection", audioId);
                result.putExtra("func_type", 11);
                setResult(RESULT_OK, result);
                finish();
                overridePendingTransition(0, R.anim.anim_bottom_push_out);
            }
        } else if (requestCode == 300) {
            // 系统音频选择结果
            Uri uri = data.getData();
            // A result with no URI gets the unsupported-file toast and nothing else happens.
            if (uri == null) {
                ToastUtils.show(getString(R.string.tip_file_not_supported));
                return;
            }
            handlePickedUri(uri, data);
        } else if (requestCode == 400) {
            // 视频选择结果
            List<PhoneMedia> selectList = data.getParcelableArrayListExtra("media_path");
            // Only the first selected media item is used. It is saved as a local sound, then the
            // picker's own Intent is returned with local_path and func_type 13 added.
            if (selectList != null && selectList.size() > 0) {
                PhoneMedia phoneMedia = selectList.get(0);
                if (!TextUtils.isEmpty(phoneMedia.path)) {
                    addLocalSound(phoneMedia.path);
                    data.putExtra("local_path", phoneMedia.path);
                    data.putExtra("func_type", 13);
                    setResult(RESULT_OK, data);
                    finish();
                    overridePendingTransition(0, R.anim.anim_bottom_push_out);
                }
            }
        }
    }

    /**
     * Only content URIs are accepted. The suffix is the text after the last dot of the URI path,
     * for example ".../song.MP3" gives "MP3", lowercased to "mp3" before the SupportedFormats
     * check. With no dot, lastIndexOf returns -1 and the whole path becomes the suffix. A passing
     * URI is copied asynchronously, and handlePickedPath gets the copy's path on the UI thread.
     */
    public final void handlePickedUri(Uri uri, Intent intent) {
        String scheme = uri.getScheme();
        if ("content".equals(scheme)) {
            String path = uri.getPath();
            if (TextUtils.isEmpty(path)) {
                ToastUtils.show(getString(R.string.tip_file_not_supported));
                return;
            }
            String suffix = path.substring(path.lastIndexOf(".") + 1);
            if (!SupportedFormats.formats.contains(suffix.toLowerCase())) {
                ToastUtils.show(getString(R.string.tip_file_not_supported));
                return;
            }
            loadUriAsync(uri, suffix, pathTemp -> handlePickedPath(intent, pathTemp));
        } else {
            ToastUtils.show(getString(R.string.tip_file_not_supported));
        }
    }

    private void handlePickedPath(Intent intent, String path) {
        // An empty or null path means the background copy failed, so the parse-failure toast is
        // shown instead of the unsupported-format one.
        if (TextUtils.isEmpty(path)) {
            ToastUtils.show(getString(R.string.cant_parse_tip));
            return;
        }
        finishWithFilePath(path, intent);
    }

    public final void finishWithFilePath(String path, Intent intent) {
        // The extension is checked again on the local copy, then the file is probed for an audio
        // stream before it is saved. The result carries func_type 12 on the picker's Intent.
        String suffix = path.substring(path.lastIndexOf(".") + 1);
        if (!SupportedFormats.formats.contains(suffix.toLowerCase())) {
            ToastUtils.show(getString(R.string.tip_file_not_supported));
            return;
        }
        if (!isAudioFile(path)) {
            ToastUtils.show(getString(R.string.tip_file_not_supported));
            return;
        }
        addLocalSound(path);
        intent.putExtra("local_path", path);
        intent.putExtra("func_type", 12);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(0, R.anim.anim_bottom_push_out);
    }

    public final boolean isAudioFile(String path) {
        // Returns true only when the retriever reports has-audio as "yes", compared
        // case-insensitively. Any exception, including an unreadable or null path, is logged and
        // gives false. The retriever is released in every case.
        boolean isAudio = false;
        android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String hasAudio = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
            isAudio = "yes".equalsIgnoreCase(hasAudio);
        } catch (Exception exception) {
            Log.e("TpAudioGroupActivity", "checkAudio: ", exception);
        } finally {
            retriever.release();
        }
        return isAudio;
    }

    public final void loadUriAsync(Uri uri, String suffix, b.i.l.a_2<String> cb) {
        // The loading indicator is shown on the calling UI thread. Either notifyCopyCallback or
        // handleDuplicateName hides it later.
        showLoading(true);
        ThreadUtils.execute(() -> copyUriToLocalFile(uri, suffix, cb));
    }

    // 在后台线程把 uri 内容复制到本地音频目录，失败时回调 null
    private void copyUriToLocalFile(Uri uri, String suffix, b.i.l.a_2<String> cb) {
        // Stays null unless the stream write completes, so the callback receives null on any
        // failure that is caught.
        String localPath = null;
        InputStream inputStream = null;
        try {
            String path = uri.getPath();
            if (!TextUtils.isEmpty(path)) {
                // The file name is the last path segment. If the path ends in "/", that segment is
                // empty, and a name of the form "user_audio_<millis>.<suffix>" is generated
                // instead.
                String fileName = path.substring(path.lastIndexOf("/") + 1);
                if (TextUtils.isEmpty(fileName)) {
                    fileName = "user_audio_" + System.currentTimeMillis() + "." + suffix;
                }
                // The local directory and the file name are joined with no separator added here.
                String targetPath = SoundPathHelper.getInstance().getLocalDir() + fileName;
                // If the repository already holds this path, the copy is dropped and cb is never
                // called. handleDuplicateName hides the loading indicator instead. The finally
                // block still runs, with inputStream still null.
                if (SoundRepository.getInstance().exists(targetPath)) {
                    runOnUiThread(this::handleDuplicateName);
                    return;
                }
                inputStream = getContentResolver().openInputStream(uri);
                FileUtils.writeStream(inputStream, targetPath, true);
                localPath = targetPath;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The copy into a final local is needed because the lambda can only capture effectively
        // final variables.
        String finalLocalPath = localPath;
        runOnUiThread(() -> notifyCopyCallback(cb, finalLocalPath));
    }

    private void handleDuplicateName() {
        // The background work may finish after the user has left, so UI updates are skipped for a
        // finishing or destroyed activity.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        showLoading(false);
        // Index 3 holds the ExtractedSoundFragment added in initFragments. The size check keeps
        // the get and cast in bounds.
        if (fragments.size() >= 4) {
            ExtractedSoundFragment f = (ExtractedSoundFragment) fragments.get(3);
            f.refresh();
        }
        ToastUtils.show(getString(R.string.cant_import_same_name_tip));
    }

    private void notifyCopyCallback(b.i.l.a_2<String> cb, String localPath) {
        // The callback is skipped entirely if the activity is going away, so no result is set
        // after finish.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        showLoading(false);
        if (cb != null) {
            cb.a(localPath);
        }
    }

    // ============================= 音效选择回调 =============================

    @Override
    public void onSoundGroupClick(SoundGroupConfig groupConfig) {
        Intent intent = new Intent(TpAudioGroupActivity.this, AudioListActivity.class);
        // Group from 1 is looked up in the local config and from 2 in the remote config.
        // categoryIndex is the group's indexOf position there, or -1 if it is not found. Any other
        // from value sends no categoryIndex. The choice comes back as request 200.
        intent.putExtra("from", groupConfig.from);
        if (groupConfig.from == 1) {
            int index = SoundConfigManager.getInstance().getLocalConfig().data.indexOf(groupConfig);
            intent.putExtra("categoryIndex", index);
        } else if (groupConfig.from == 2) {
            int index = SoundConfigManager.getInstance().getRemoteConfig().data.indexOf(groupConfig);
            intent.putExtra("categoryIndex", index);
        }
        startActivityForResult(intent, 200);
    }

    // 选中的音频
    @Override
    public void onSoundSelected(SoundInfo sound) {
        // Selecting a sound goes through the same routing as a list item click.
        onSoundItemClick(sound);
    }

    @Override
    public void onSoundUse(SoundInfo sound, String localPath) {
        // 检查是否需要付费
        if (!sound.free && !PurchaseChecker.isPurchased(null)) {
            PaywallHelper paywallHelper = PaywallHelper.getInstance();
            PaywallHelper.getInstance();
            PaywallHelper.getInstance();
            paywallHelper.showPaywall(this, 58, "audio");
            return;
        }
        // The result holds only the sound id with func_type 11.
        Intent result = new Intent();
        result.putExtra("extra_audio_selection", sound.id);
        result.putExtra("func_type", 11);
        setResult(RESULT_OK, result);
        finish();
        overridePendingTransition(0, R.anim.anim_bottom_push_out);
    }

    @Override
    public void onSoundApply(SoundInfo sound) {
        // 检查是否需要付费
        if (!sound.free && !PurchaseChecker.isPurchased(null)) {
            PaywallHelper paywallHelper = PaywallHelper.getInstance();
            PaywallHelper.getInstance();
            PaywallHelper.getInstance();
            paywallHelper.showPaywall(this, 58, "audio");
            return;
        }
        Intent result = new Intent();
        result.putExtra("extra_audio_selection", sound.id);
        result.putExtra("func_type", 11);
        setResult(RESULT_OK, result);
        finish();
        overridePendingTransition(0, R.anim.anim_bottom_push_out);
    }

    @Override
    public void onSoundItemClick(SoundInfo sound) {
        // There are three routes. A localPath already under the local directory is returned
        // directly. Any other localPath is copied there on a background thread. A sound with no
        // localPath is copied from its localUri through loadUriAsync.
        if (!TextUtils.isEmpty(sound.localPath)) {
            if (sound.localPath.startsWith(SoundPathHelper.getInstance().getLocalDir())) {
                returnSoundResult(sound);
            } else {
                // 复制文件到内部存储
                showLoading(true);
                ThreadUtils.execute(() -> copyAudioToLocal(sound));
            }
        } else {
            // 从 uri 复制
            Uri soundUri = Uri.parse(sound.localUri);
            // A null URI path becomes "" so the suffix substring cannot fail. No SupportedFormats
            // check is made on this route.
            String uriPath = soundUri.getPath() == null ? "" : soundUri.getPath();
            loadUriAsync(
                    soundUri,
                    uriPath.substring(uriPath.lastIndexOf(".") + 1),
                    newPath -> selectCopiedSound(sound, newPath)
            );
        }
    }

    // 复制音频到本地存储
    private void copyAudioToLocal(SoundInfo sound) {
        // The copy keeps the source file name, placed under the local directory.
        String name = new File(sound.localPath).getName();
        String desDir = SoundPathHelper.getInstance().getLocalDir() + name;
        boolean success = FileUtils.copy(sound.localPath, desDir);
        runOnUiThread(() -> finishWithCopiedAudio(success, sound, desDir));
    }

    private void finishWithCopiedAudio(boolean success, SoundInfo sound, String desDir) {
        // On a failed copy only the loading indicator is hidden. No toast is shown and the screen
        // stays open.
        if (success) {
            // Works on a copy so the caller's SoundInfo is left unchanged. localUri is cleared
            // because the sound now lives at desDir.
            SoundInfo copySound = new SoundInfo(sound);
            copySound.localUri = "";
            copySound.localPath = desDir;
            returnSoundResult(copySound);
        }
        showLoading(false);
    }

    private void selectCopiedSound(SoundInfo sound, String newPath) {
        // newPath is null when the URI copy failed. The audio probe in returnSoundResult then
        // returns false and shows the unsupported-file toast.
        SoundInfo copySound = new SoundInfo(sound);
        copySound.localUri = "";
        copySound.localPath = newPath;
        returnSoundResult(copySound);
    }

    public final void returnSoundResult(SoundInfo sound) {
        // Probes the file first, then saves the sound, posts SoundListChangedEvent so the list
        // pages reload, and returns the id, func_type 12 and path.
        if (!isAudioFile(sound.localPath)) {
            ToastUtils.show(getString(R.string.tip_file_not_supported));
            return;
        }
        SoundRepository.getInstance().saveSound(sound);
        App.eventBusDef().post(new SoundListChangedEvent());
        Intent data = new Intent().putExtra("extra_audio_selection", sound.id);
        data.putExtra("func_type", 12);
        data.putExtra("local_path", sound.localPath);
        setResult(RESULT_OK, data);
        finish();
        overridePendingTransition(0, R.anim.anim_bottom_push_out);
    }

    public final void addLocalSound(String path) {
        // Saves a free sound titled with the file name. Duration comes from the first audio
        // track's KEY_DURATION in microseconds divided by 1000, for example 183,500,000 µs becomes
        // 183,500 ms.
        File file = new File(path);
        SoundInfo soundInfo = new SoundInfo();
        soundInfo.localPath = path;
        soundInfo.title = file.getName();
        soundInfo.free = true;

        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            int trackIndex = findAudioTrack(extractor);
            if (trackIndex < 0) {
                // Jumps to the catch, so duration keeps its default. The sound is still saved and
                // the change event still posted.
                throw new Exception("No track found for audio");
            }
            extractor.selectTrack(trackIndex);
            MediaFormat format = extractor.getTrackFormat(trackIndex);
            long durationUs = format.getLong(MediaFormat.KEY_DURATION);
            soundInfo.duration = durationUs / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            extractor.release();
        }
        SoundRepository.getInstance().saveSound(soundInfo);
        App.eventBusDef().post(new SoundListChangedEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveBillingEvent(BillingEvent event) {
        // Only type 1 billing events are handled. Every FavoriteSoundFragment in the list
        // refreshes its purchase state, which here means pages 0 and 1.
        if (event.type == 1) {
            if (isDestroyed() || isFinishing()) return;
            
            // 通知 FavoriteSoundFragment 刷新
            for (Fragment fragment : fragments) {
                if (fragment instanceof FavoriteSoundFragment) {
                    ((FavoriteSoundFragment) fragment).refreshPurchaseState();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveSearchAudioEvent(SearchAudioEvent event) {
        // Swiping between pages is locked while a search is in progress and unlocked when it ends.
        binding.viewPager.setNoScroll(event.searching);
    }

    // ============================= 内部方法 =============================

    public final void initFragments() {
        // Two favorite pages created with arguments 1 and 2 fill pages 0 and 1, then the music tab
        // and the extracted page fill 2 and 3.
        FavoriteSoundFragment musicFavorite = FavoriteSoundFragment.newInstance(1);
        FavoriteSoundFragment effectFavorite = FavoriteSoundFragment.newInstance(2);
        MusicTabFragment extractedFragment = MusicTabFragment.newInstance();
        ExtractedSoundFragment localFragment = ExtractedSoundFragment.newInstance();

        fragments.add(musicFavorite);
        fragments.add(effectFavorite);
        fragments.add(extractedFragment);
        fragments.add(localFragment);
    }

    public final void initViews() {
        binding.backBtn.setOnClickListener(this);
        binding.tabMusic.setOnClickListener(this);
        binding.tabSound.setOnClickListener(this);
        binding.tabFavorite.setOnClickListener(this);
        binding.tabLocal.setOnClickListener(this);
        binding.recorderBtn.setOnClickListener(this);
        binding.selectSoundBtn.setOnClickListener(this);
        // The mask view's clicks fall through to onClick's final branch, which takes no action.
        binding.maskView.setOnClickListener(this);

        // A limit of 3 keeps all four pages alive while the user moves between them.
        binding.viewPager.setOffscreenPageLimit(3);
        binding.viewPager.setAdapter(new SoundPagerAdapter(getSupportFragmentManager(), fragments));
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                com.weltetec.garlator.activity.musicvideo.TpAudioGroupActivity.selectTab(com.weltetec.garlator.activity.musicvideo.TpAudioGroupActivity.this, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Posts on every scroll state change, from idle to dragging to settling, so one
                // swipe can post several events.
                App.eventBusDef().post(new PageChangedEvent());
            }
        });

        // The listener does not fire for the starting page, so tab state for page 0 is set by hand
        // here.
        updateTabs(0);
    }

    public static void selectTab(TpAudioGroupActivity activity, int position) {
        // A static bridge that the anonymous page listener uses to reach updateTabs.
        activity.updateTabs(position);
    }

    public final void updateTabs(int position) {
        // Tab bar child i is selected exactly when i equals position, so children must follow page
        // order.
        for (int i = 0; i < binding.tabBar.getChildCount(); i++) {
            View tabView = binding.tabBar.getChildAt(i);
            tabView.setSelected(false);
            if (position == i) {
                tabView.setSelected(true);
            }
        }
        // The recorder button shows only on pages 0 and 1 when fromTp is set. INVISIBLE keeps its
        // layout space, unlike the GONE set in onCreate.
        if (fromTp && (position == 0 || position == 1)) {
            binding.recorderBtn.setVisibility(View.VISIBLE);
        } else {
            binding.recorderBtn.setVisibility(View.INVISIBLE);
        }

        // 根据当前页切换导入按钮文字
        if (position == 3) {
            binding.selectSoundBtn.setText(getResources().getString(R.string.import_local_music));
        } else {
            binding.selectSoundBtn.setText(getResources().getString(R.string.extract_music_from_video));
        }
    }

    public final int findAudioTrack(MediaExtractor extractor) {
        // Returns the first track whose MIME type starts with "audio". For tracks video/avc at 0
        // and audio/mp4a-latm at 1, it returns 1. With no audio track it returns -1.
        for (int i = 0; i < extractor.getTrackCount(); ++i) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mimeType = format.getString(MediaFormat.KEY_MIME);
            if (mimeType.startsWith("audio")) {
                return i;
            }
        }
        return -1;
    }
}
