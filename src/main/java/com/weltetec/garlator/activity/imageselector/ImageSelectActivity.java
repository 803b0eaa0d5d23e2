/*
 * Lets the user pick phone images either as a single image or into a fixed number of clip slots,
 * and returns the picks as an activity result. config holds two parallel lists, selectedMedias and
 * checkStates, kept at the same length. A false state marks a filled slot, and a true state marks
 * a vacated slot that the next pick reuses. onCreate restores or builds config, sets up the grid
 * and slot adapters over those lists and wires the listeners. It then loads the albums on a
 * background thread and fills the grid on the main thread. Confirming pads vacated and missing
 * slots from the filled ones, then finishes with RESULT_OK.
 */
package com.weltetec.garlator.activity.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.mediaselector.PhoneMedia;
import com.weltetec.garlator.config.MusicvideoData;

import lib.app.core.adapter.MediaGridAdapter;
import lib.app.core.adapter.SelectedMediaAdapter;
import lib.app.core.base.BaseActivity;
import lib.app.core.base.media.MediaTools;
import lib.app.core.databinding.ImageSelectBinding;
import lib.app.core.manager.StringUtils;
import lib.app.core.util.ClickSoundUtils;
import lib.app.core.util.ToastUtils;
import lib.app.core.view.ClipPreviewView;
import lib.app.core.view.dialog.ClipLimitDialog;
import lib.kit.common.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ImageSelectActivity extends BaseActivity {

    public ImageSelectBinding binding;
    public ClipPreviewView clipPreviewView;
    public ClipLimitDialog clipLimitDialog;
    /**
     * Saved in onSaveInstanceState and read back in initConfig, so the selections and mode survive
     * recreation.
     */
    public ImageSelectConfig config;
    /**
     * 1 in single mode; otherwise the clip count of the music video entry with
     * config.selectedIndex.
     */
    public int maxCount;

    public MediaGridAdapter mediaGridAdapter;
    public SelectedMediaAdapter selectedAdapter;

    public List<PhoneMedia> currentMedias; // 当前相册的所有图片
    /**
     * Filled and sorted in populateAlbums; an index from the album list view is looked up here.
     */
    public ArrayList<String> albumNames = new ArrayList<>(); // 所有相册名
    /**
     * Keyed by album name; the "" key holds the default album that is shown first.
     */
    public HashMap<String, List<PhoneMedia>> albumMap;


    // 根据相册的key更新list
    private void selectAlbum(int i) {
        // An empty album name is the default album and is displayed under the default name.
        binding.tvAlbumName.setText(albumNames.get(i).equals("") ? StringUtils.getDefaultAlbumName() : albumNames.get(i));
        currentMedias = albumMap.get(albumNames.get(i));
        // 更新图片列表
        mediaGridAdapter.setData(currentMedias);
        mediaGridAdapter.notifyDataSetChanged();
        binding.albumListView.hide();
        binding.ivAlbumArrow.setSelected(false);
    }

    // 重置相册选择状态
    private void resetAlbumSelected() {
        binding.ivAlbumArrow.setSelected(false);
    }


    private void handleClick(View view) {
        ClickSoundUtils.playClickSound();
        int id = view.getId();
        if (id == binding.tvAlbumName.getId() || id == binding.ivAlbumArrow.getId()) {
            binding.albumListView.toggle();
            binding.ivAlbumArrow.setSelected(!binding.ivAlbumArrow.isSelected());
        } else if (id == binding.btnBack.getId()) {
            onBack();
        } else if (id == binding.albumMask.getId()) {
            binding.albumListView.hide();
            binding.ivAlbumArrow.setSelected(false);
        } else if (id == binding.btnConfirm.getId()) {
            confirmSelection();
        }
    }

    // 加载所有相册
    private void loadMediaAsync() {
        // Runs on the background thread started by loadMedia; the UI work is posted back to the
        // main thread.
        albumMap = MediaTools.getInstance().loadAlbums(true);
        // 加载完相册后去加载第一个相册的内容
        ThreadUtils.runOnMain(this::loadAlbumsOnMain);
    }

    // 加载相册主线程更新UI
    private void loadAlbumsOnMain() {
        populateAlbums();
        showLoading(false);
    }

    // 添加当前相册中指定位置的图片
    public final boolean addMediaAt(int position) {
        PhoneMedia media = currentMedias.get(position);
        return addMedia(media);
    }

    // 选择图片：优先填入第一个空位，否则在未满时追加
    public final boolean addMedia(PhoneMedia media) {
        // First looks for a vacated slot: for example, states [false, true, true] put the new
        // media at index 1 and flip that state to false. With no vacated slot it appends while the
        // list is below maxCount; otherwise it shows a toast and returns false.
        int index = -1;
        for (int i = 0; i < config.checkStates.size(); i++) {
            if (config.checkStates.get(i)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            // Removing and then inserting replaces the entry at index while keeping both lists
            // aligned.
            config.selectedMedias.remove(index);
            config.selectedMedias.add(index, media);
            config.checkStates.remove(index);
            config.checkStates.add(index, false);
            return true;
        }
        if (config.selectedMedias.size() < maxCount) {
            config.selectedMedias.add(media);
            config.checkStates.add(false);
            return true;
        }

        ToastUtils.show(getString(R.string.all_clips_have_been_selected));
        return false;
    }

    // 选择并退出
    public final void selectAndFinish(int position) {
        // In single mode the list starts empty, so the pick lands in slot 0 and the result is
        // returned at once.
        addMediaAt(position);
        finishWithResult();
    }

    // 选择完图片退出activity
    public final void finishWithResult() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("image_select_media_list", (ArrayList<? extends Parcelable>) config.selectedMedias);
        // Passes the music video id back so the caller knows which entry the picks belong to.
        intent.putExtra("musicvideo_info_id", config.selectedIndex);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    // 取消选择当前图片
    public final void selectMediaAt(int position) {
        PhoneMedia media = currentMedias.get(position);
        selectMedia(media, -1);
    }

    // 标记媒体  -1则找index
    public final void selectMedia(PhoneMedia media, int index) {
        // With index -1 it searches from the end for a filled slot holding the same path and
        // vacates only that slot; a path with no filled slot changes nothing. A given index is
        // vacated directly.
        if (index == -1) {
            for (int i = config.selectedMedias.size() - 1; i >= 0; i--) {
                PhoneMedia mediaTemp = config.selectedMedias.get(i);
                if (!mediaTemp.path.equals(media.path)) {
                    continue;
                }
                if (!config.checkStates.get(i)) {
                    config.checkStates.remove(i);
                    config.checkStates.add(i, true);
                    refreshSelectionUi();
                    return;
                }
            }
        } else {
            config.checkStates.remove(index);
            config.checkStates.add(index, true);
            refreshSelectionUi();
        }
    }

    // 获取图片Preview
    public final ClipPreviewView getClipPreviewView() {
        if (clipPreviewView == null) {
            clipPreviewView = new ClipPreviewView(this);
            binding.getRoot().addView(clipPreviewView);
        }
        return clipPreviewView;
    }

    // 限制图片选择
    public final ClipLimitDialog getClipLimitDialog() {
        if (clipLimitDialog == null) {
            clipLimitDialog = new ClipLimitDialog(this);
        }
        return clipLimitDialog;
    }


    public final boolean initConfig(Bundle savedInstanceState) {
        // 初始化config
        if (savedInstanceState == null) {
            config = new ImageSelectConfig();
            config.checked = getIntent().getBooleanExtra("is_single_select", false);
            if (!config.checked) {
                config.selectedIndex = getIntent().getIntExtra("musicvideo_info_id", ImageSelectConfig.defaultSelectIndex);
            }
        } else {
            config = savedInstanceState.getParcelable("IMAGE_SELECTOR_ACTIVITY_SAVE_INSTANCE");
        }
        // A missing saved config, or multi mode without a music video id, cannot size the slots,
        // so onCreate closes the screen.
        if (config == null || (!config.checked && config.selectedIndex == ImageSelectConfig.defaultSelectIndex)) {
            return false;
        }
        if (!config.checked) {
            maxCount = MusicvideoData.getById(config.selectedIndex).getClipNum();
        } else {
            maxCount = 1;
        }
        return true;
    }

    public final void bindListeners() {
        // 相册列表点击相册
        binding.albumListView.setOnAlbumSelectedListener(position -> selectAlbum(position));
        binding.albumListView.setAlbumRVListener(() -> resetAlbumSelected());

        // 主面板图片点击
        mediaGridAdapter.setListener(new MediaGridAdapter.MediaGridListener() {
            @Override
            public void onItemClick(int position) {
                // 单选模式直接退出
                if (config.checked) {
                    selectAndFinish(position);
                } else {
                    // 多选模式
                    boolean ret = addMediaAt(position);
                    if (ret) {
                        refreshSelectionUi();
                        selectedAdapter.notifyDataSetChanged();
                        scrollToFirstUnselected();
                    }
                }
            }

            @Override
            public void onItemUnselect(int position) {
                selectMediaAt(position);
                selectedAdapter.notifyDataSetChanged();
                scrollToFirstUnselected();
            }

            @Override
            public void onItemPreview(int position) {
                startPreview(position);
            }
        });

        // 处理底部已选择图片列表选中
        selectedAdapter.setListener(new SelectedMediaAdapter.SelectedMediaListener() {
            @Override
            public void onItemClick(PhoneMedia media, int position) {
                // Tapping a slot vacates it at that exact position; then only the grid cell with
                // the same path is refreshed, and only if it is in the current album.
                selectMedia(media, position);

                int currentPosition = -1;
                for (int i = 0; i < currentMedias.size(); i++) {
                    PhoneMedia media1 = currentMedias.get(i);
                    if (media1.path.equals(media.path)) {
                        currentPosition = i;
                        break;
                    }
                }
                if (currentPosition != -1) {
                    mediaGridAdapter.notifyItemChanged(currentPosition);
                }
            }
        });

        // 大图预览点击
        getClipPreviewView().setCb(new ClipPreviewView.ClipPreviewListener() {
            @Override
            public void onClose() {
                setPreviewVisible(false);
            }

            @Override
            public void onSelect(PhoneMedia media) {
                // Follows the same slot rules as a grid tap, so it fails with a toast when every
                // slot is filled.
                boolean ret = addMedia(media);
                if (ret) {
                    refreshSelectionUi();
                    notifyAdapters();
                }
            }
        });

        // view组件点击
        View.OnClickListener onClickListener = this::handleClick;
        binding.tvAlbumName.setOnClickListener(onClickListener);
        binding.ivAlbumArrow.setOnClickListener(onClickListener);
        binding.btnBack.setOnClickListener(onClickListener);
        binding.albumMask.setOnClickListener(onClickListener);
        binding.btnConfirm.setOnClickListener(onClickListener);
    }

    public final void setupViews() {
        currentMedias = new ArrayList<>();
        mediaGridAdapter = new MediaGridAdapter(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        binding.rvMedia.setLayoutManager(gridLayoutManager);
        binding.rvMedia.setAdapter(mediaGridAdapter);
        // Both adapters are given config's lists, and every change below is made to those lists
        // before the adapters are notified.
        mediaGridAdapter.setSingleSelect(config.checked);
        mediaGridAdapter.setSelectedData(config.selectedMedias, config.checkStates);

        binding.rvSelected.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        selectedAdapter = new SelectedMediaAdapter(config.selectedMedias, config.checkStates, maxCount);
        binding.rvSelected.setAdapter(selectedAdapter);

        // The slot strip is hidden in single mode because the first tap finishes.
        if (config.checked) {
            binding.bottomPanel.setVisibility(View.GONE);
        } else {
            binding.bottomPanel.setVisibility(View.VISIBLE);
            refreshSelectionUi();
        }
    }

    // 是否没有已选图片
    public final boolean isAllChecked() {
        // Returns true when no slot is filled, either because the list is empty or because every
        // state is true.
        if (config.selectedMedias == null || config.selectedMedias.size() == 0) {
            return true;
        }
        for (int i = 0; i < config.checkStates.size(); i++) {
            if (!config.checkStates.get(i)) {
                return false;
            }
        }
        return true;
    }

    // 是否所有位置都已选满
    public final boolean isNoneChecked() {
        // True only when the list has reached maxCount and no slot is vacated, that is, when every
        // slot is filled.
        if (config.selectedMedias.size() < maxCount) {
            return false;
        }
        for (int i = 0; i < config.checkStates.size(); i++) {
            if (config.checkStates.get(i)) {
                return false;
            }
        }
        return true;
    }

    // 开始加载媒体
    public final void loadMedia() {
        showLoading(true);
        ThreadUtils.runBackground(this::loadMediaAsync);
    }

    public final void onBack() {
        finish();
    }

    // 确认选择
    public final void confirmSelection() {
        // With nothing filled there is nothing to confirm. A full set finishes directly; otherwise
        // ClipLimitDialog asks first, and its confirm pads the gaps.
        if (isAllChecked()) {
            return;
        }
        if (isNoneChecked()) {
            fillAndFinish();
        } else {
            ClipLimitDialog clipLimitDialog = getClipLimitDialog();
            clipLimitDialog.setListener(new ClipLimitDialog.ClipLimitListener() {
                @Override
                public void onConfirm() {
                    fillAndFinish();
                }
            });
            clipLimitDialog.show();
        }
    }

    public final void fillAndFinish() {
        // Collects the filled medias in order, to be reused for padding; with none filled it
        // returns without finishing.
        List<PhoneMedia> checkedMedias = new ArrayList<>();
        for (int i = 0; i < config.selectedMedias.size(); i++) {
            if (!config.checkStates.get(i)) {
                checkedMedias.add(config.selectedMedias.get(i));
            }
        }
        if (checkedMedias.size() == 0) {
            return;
        }
        // k advances on every slot, not only on vacated ones, and wraps over the filled medias.
        // For example, [A, vacated, C] with maxCount 5 gives filled [A, C]. Slot 1 takes C and k
        // wraps to 0, slot 2 moves k to 1, and the appended slots take C and then A, giving [A, C,
        // C, C, A].
        int k = 0;
        for (int i = 0; i < config.selectedMedias.size(); i++) {
            if (config.checkStates.get(i)) {
                config.selectedMedias.remove(i);
                config.selectedMedias.add(i, checkedMedias.get(k));
                config.checkStates.remove(i);
                config.checkStates.add(i, false);
            }
            k++;
            k %= checkedMedias.size();
        }
        // Appends from the same cycle until the list reaches maxCount, so the result always holds
        // exactly maxCount slots.
        for (int i = config.selectedMedias.size(); i < maxCount; i++) {
            config.selectedMedias.add(checkedMedias.get(k));
            config.checkStates.add(false);
            k++;
            k %= checkedMedias.size();
        }
        refreshSelectionUi();
        notifyAdapters();
        finishWithResult();
    }

    // 开始预览
    public final void startPreview(int position) {
        setPreviewVisible(true);
        getClipPreviewView().showMedia(currentMedias.get(position));
    }

    // 设置预览区域可视化
    public void setPreviewVisible(boolean visible) {
        if (binding != null) {
            // INVISIBLE hides the preview while keeping its layout space.
            binding.previewContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    // 加载所有相册
    public final void populateAlbums() {
        // Opens on the default album stored under the "" key.
        binding.tvAlbumName.setText(StringUtils.getDefaultAlbumName());
        currentMedias = albumMap.get("");
        Set<String> tempKeys = albumMap.keySet();
        albumNames.addAll(tempKeys);  // 所有相册名
        // Sorting places "" first and fixes the order that album positions refer to.
        Collections.sort(albumNames);  // 所有相册名排序
        binding.albumListView.setKeys(albumNames);  // 相册列表
        binding.albumListView.setData(albumMap);  // 相册数据
        binding.albumListView.refresh();
        mediaGridAdapter.setData(currentMedias);
        mediaGridAdapter.notifyDataSetChanged();
    }

    // 更新确认按钮可视化
    public final void updateConfirmVisibility() {
        // The confirm button shows only when at least one slot is filled.
        boolean visible = false;
        for (int i = 0; i < config.selectedMedias.size(); i++) {
            if (!config.checkStates.get(i)) {
                visible = true;
                break;
            }
        }
        binding.btnConfirm.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void notifyAdapters() {
        mediaGridAdapter.notifyDataSetChanged();
        selectedAdapter.notifyDataSetChanged();
    }


    // 滚到第一个未选的位置
    public final void scrollToFirstUnselected() {
        // Defaults to the list size, one past the last slot, when no slot is vacated.
        int selectedIndex = config.checkStates.size();
        for (int i = 0; i < config.checkStates.size(); i++) {
            if (config.checkStates.get(i)) {
                selectedIndex = i;
                break;
            }
        }
        binding.rvSelected.i1(selectedIndex);
    }

    // 更新Title
    public final void updateTitle() {
        // Counts filled slots; for example, states [false, true, false] give 2.
        int count = 0;
        for (int i = 0; i < config.checkStates.size(); i++) {
            if (!config.checkStates.get(i)) {
                count++;
            }
        }
        binding.tvTitle.setText(getString(R.string.image_select) + ' ' + count + ' ' + getString(R.string.clips));
    }

    public final void refreshSelectionUi() {
        updateTitle();
        updateConfirmVisibility();
    }

    // 初始化
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ImageSelectBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Views and listeners need config and maxCount, so they are only set up after initConfig
        // succeeds.
        if (!initConfig(savedInstanceState)) {
            finish();
            return;
        }
        setupViews();
        bindListeners();
        loadMedia();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open preview instead of leaving the screen.
        if (KeyEvent.KEYCODE_BACK == keyCode && getClipPreviewView().isShowing()) {
            getClipPreviewView().hide();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("IMAGE_SELECTOR_ACTIVITY_SAVE_INSTANCE", config);
    }
}
