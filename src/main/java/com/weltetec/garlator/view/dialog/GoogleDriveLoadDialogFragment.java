/*
 * Shows a progress dialog for a Google Drive transfer, and filePath, loadingText and downloadTask
 * must be set before its view is created. onCreateView fills the labels, shows the local file's
 * size, hooks a DriveUploadCallback onto the task and queues an ActionRunnable on
 * ThreadUtils.executor. Cancel and onDestroyView both detach the task, and onDestroyView also
 * releases the ButterKnife bindings.
 */
package com.weltetec.garlator.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.accarunit.slowmotion.cn.R;

import app.thumb.DownloadRunnable;
import app.thumb.ThreadUtils;

import app.googledrive.GoogleDriveManager;

import app.dialog.DriveUploadCallback;

import app.dispatch3.ActionRunnable;

import java.io.File;

public class GoogleDriveLoadDialogFragment extends DialogFragment {
    public static final int STATE_IDLE = 0;
    public String filePath;
    public String loadingText;
    @BindView(R.id.tv_loading)
    public TextView tvLoading;
    @BindView(R.id.tv_progress)
    public TextView tvProgress;
    @BindView(R.id.pb_loading)
    public ProgressBar pbLoading;
    @BindView(R.id.tv_cancel)
    public TextView tvCancel;
    @BindView(R.id.tv_file_size)
    public TextView tvFileSize;

    public Unbinder unbinder;
    public boolean cancelled = false;
    public Runnable finishCallback;
    public Runnable errorCallback;
    public GoogleDriveManager downloadTask;

    @Override
    public final void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            // Showing may fail once the state is saved; the dialog is simply not shown.
        }
    }

    @OnClick({R.id.tv_cancel})
    public void onClick() {
        cancelled = true;
        if (downloadTask != null) {
            if (downloadTask.credential != null) {
                downloadTask.credential.a = 2;
                downloadTask.credential = null;
            }
            clearDownloadTask();
        }
        // dismissAllowingStateLoss avoids the exception a plain dismiss throws once the activity's
        // state has been saved.
        dismissAllowingStateLoss();
    }

    public final void clearDownloadTask() {
        if (downloadTask != null) {
            // Dropping the listener first means the task cannot reach this fragment through
            // DriveUploadCallback afterwards.
            downloadTask.stateListener = null;
        }

        downloadTask = null;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        clearDownloadTask();
        filePath = null;
        // unbind throws if called twice, so the unbinder is nulled after its one use.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // This must run before DialogFragment sets the inflated view as the dialog's content,
        // which happens after this method returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.translucent);
        View view = inflater.inflate(R.layout.dialog_frag_google_drive_load, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Back presses and outside taps no longer dismiss the dialog, so the cancel view is the
        // only way out.
        setCancelable(false);
        tvLoading.setText(loadingText);
        tvProgress.setText("0%");
        pbLoading.setProgress(0);

        long size = 0;
        if (filePath != null) {
            try {
                // File.length returns 0 for a missing file, so a bad path shows 0KB rather than
                // failing.
                size = new File(filePath).length();
            } catch (SecurityException e) {
                size = 0;
            }
        }

        // Under 102400 bytes the size is shown in whole KB, truncated: 51200 bytes gives 50KB and
        // 1000 bytes gives 0KB. At or above that it is MB with two decimals in the default locale:
        // 2621440 bytes gives 2.50MB.
        if (size < 100 * 1024L) {
            tvFileSize.setText(getString(R.string.file_size) + size / 1024L + "KB");
        } else {
            tvFileSize.setText(getString(R.string.file_size) + String.format("%.2f", 1.0F * size / 1024 / 1024) + "MB");
        }

        // Only a task assigned before the view is created gets this callback, and one set later is
        // not hooked up here.
        if (downloadTask != null) {
            downloadTask.stateListener = new DriveUploadCallback(this);
        }

        ActionRunnable action = new ActionRunnable(this, 26);
        ThreadUtils.executor.execute(new DownloadRunnable("download_google_drive", action, 0));

        return view;
    }

}
