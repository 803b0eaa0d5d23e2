package com.weltetec.garlator.activity.videoconvert;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.mediaselector.PhoneMedia;
import com.weltetec.garlator.entity.FcFilesModel;
import com.weltetec.garlator.view.SelectFileImportMethodView;

import app.adapter.FileListAdapter;
import app.binding.FormatConversionBinding;
import app.clicks.AppUtils;
import app.dialog.ConvertOptionDialog;
import app.dialog.FormatConversionProgressDialog;
import app.dialog.RenameDialog;
import app.dialog.WaitingDialog;
import app.promo.RecentFilesLoadTask;
import app.promo.RecentFilesManager;
import app.promo.RecentFilesScanTask;
import app.tasks.BaseActivity;
import app.tasks.DispatchRunnable;
import app.thumb.TaskRunner;
import app.ui.FileOptionsView;
import app.videoconvert.ActivityListener;
import app.videoconvert.CutListener;
import app.videoconvert.DialogCallback;
import app.videoconvert.FileSortComparator;
import app.videoconvert.FormatClickListener;
import app.videoconvert.ImportMethodCallback;
import task.TaskRunnable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Format conversion home: the converted and original video lists, their sort options, importing
 * (by the media picker or the system file picker) and the per-file option sheet.
 */
public class FormatConversionActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;
    public static final int REQUEST_CODE = 0;
    public static final int REQUEST_CODE_DEFAULT = 0;

    public FormatConversionBinding binding;
    public FileListAdapter fileAdapter;
    public FileOptionsView fileOptionsView;
    public FormatConversionProgressDialog progressDialog;
    public WaitingDialog loadingDialog;
    public RenameDialog renameDialog;
    public ConvertOptionDialog dialog;
    // false shows the converted files, true the original videos.
    public boolean useVideo;
    public boolean isConvertedTab = true;
    public boolean showConvertOptions;
    // 1 newest first, 2 smallest first, 3 oldest first, 4 largest first.
    public int optionIndex = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = new FormatConversionBinding((RelativeLayout) getLayoutInflater().inflate(R.layout.activity_format_conversion, null, false));
        setContentView(binding.root);
        fileAdapter = new FileListAdapter(this);
        fileAdapter.listener = new ActivityListener(this);
        binding.fileList.setLayoutManager(new LinearLayoutManager(this));
        binding.fileList.setAdapter(fileAdapter);
        fileOptionsView = new FileOptionsView(this);
        fileOptionsView.setCb(new DialogCallback(this));
        fileOptionsView.setVisibility(View.GONE);
        binding.root.addView(fileOptionsView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((SelectFileImportMethodView) binding.importMethodView).setCb(new ImportMethodCallback(this));
        FormatClickListener clickListener = new FormatClickListener(this);
        for (View v : new View[]{binding.backButton, binding.tabOne, binding.tabTwo, binding.optionOne,
                binding.optionTwo, binding.optionThree, binding.optionFour, binding.importButton}) {
            v.setOnClickListener(clickListener);
        }
        RecentFilesManager.getInstance().listener = new CutListener(this);
        applyOption(false, optionIndex);
        AppUtils.reportEvent("cn_core data", "格式转换_进入");
    }

    @Override
    public void onDestroy() {
        RecentFilesManager manager = RecentFilesManager.getInstance();
        if (manager.listener instanceof CutListener && ((CutListener) manager.listener).activity == this) {
            manager.listener = null;
        }
        super.onDestroy();
    }

    /**
     * Selects the tab (useVideo) and the sort option, then reloads that tab's list.
     */
    public void applyOption(boolean useVideo, int index) {
        this.useVideo = useVideo;
        this.optionIndex = index;
        isConvertedTab = !useVideo;
        showConvertOptions = useVideo;
        binding.tabOne.setSelected(!useVideo);
        binding.tabTwo.setSelected(useVideo);
        binding.optionOne.setSelected(index == 1);
        binding.optionTwo.setSelected(index == 2);
        binding.optionThree.setSelected(index == 3);
        binding.optionFour.setSelected(index == 4);
        refreshFileList();
    }

    /**
     * Reloads the current tab's list from disk; the manager's listener (CutListener) hands it on.
     */
    public void refreshFileList() {
        RecentFilesManager manager = RecentFilesManager.getInstance();
        if (isConvertedTab) {
            manager.convertedHandler.post(new RecentFilesLoadTask(manager, 0));
        } else {
            manager.originalHandler.post(new RecentFilesScanTask(manager, 0));
        }
    }

    /**
     * Called after a list reached the adapter: sorts it by the chosen option and shows the empty
     * tip when there is nothing to show.
     */
    public void refreshViews() {
        List<FcFilesModel> files = fileAdapter.files == null ? new ArrayList<>() : new ArrayList<>(fileAdapter.files);
        FileSortComparator comparator = optionIndex == 2 || optionIndex == 4
                ? FileSortComparator.SORT_BY_SIZE : FileSortComparator.SORT_BY_RECENT;
        Collections.sort(files, optionIndex > 2 ? Collections.reverseOrder(comparator) : comparator);
        fileAdapter.files = files;
        fileAdapter.notifyDataSetChanged();
        binding.emptyView.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void setWaitScreen(boolean show) {
        binding.waitScreen.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Adds a video that is already on disk to the original list and shows that list.
     */
    public void importVideo(String path) {
        addVideo(path);
        AppUtils.reportEvent("cn_core data", "格式转换_导入视频");
    }

    public void addVideo(String path) {
        RecentFilesManager manager = RecentFilesManager.getInstance();
        applyOption(true, optionIndex);
        // Queued after the originals' load, so the video joins the loaded list, which then shows.
        manager.originalHandler.post(() -> {
            manager.addOriginalFile(path, -1);
            TaskRunner.post(new RecentFilesLoadTask(manager, 1));
        });
    }

    /**
     * The picked videos have been checked and listed.
     */
    public void onMediaLoaded() {
        refreshFileList();
    }

    public FileOptionsView getFileOptionsView() {
        return fileOptionsView;
    }

    public FormatConversionProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new FormatConversionProgressDialog();
        }
        return progressDialog;
    }

    public WaitingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new WaitingDialog();
        }
        return loadingDialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4023 || requestCode == 4022) {
            refreshFileList();
        }
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == 4020) {
            // media picker: the picked videos are checked off the main thread and join the
            // originals' list, so they queue behind its load on its thread
            ArrayList<PhoneMedia> medias = data.getParcelableArrayListExtra("media_path");
            if (medias != null && !medias.isEmpty()) {
                setWaitScreen(true);
                applyOption(true, optionIndex);
                RecentFilesManager.getInstance().originalHandler.post(new DispatchRunnable(this, medias, 12));
            }
        } else if (requestCode == 4021 && data.getData() != null) {
            // system file picker: a readable path is imported as it is, anything else is copied
            Uri uri = data.getData();
            String path = uri.getPath() == null ? "" : uri.getPath();
            setWaitScreen(true);
            TaskRunner.execute(new TaskRunnable(this, path, uri, 13));
        }
    }
}
