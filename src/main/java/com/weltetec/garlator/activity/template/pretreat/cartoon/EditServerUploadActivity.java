package com.weltetec.garlator.activity.template.pretreat.cartoon;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.template.EditTemplateActivity;
import com.weltetec.garlator.config.CartoonData;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;

import app.dispatch3.ProgressIncrementTask;
import app.fade.TaskRunnable;
import app.server.TokenManager;
import app.tasks.BaseActivity;
import app.tasks.DispatchRunnable;
import app.thumb.BitmapFiles;
import app.thumb.ThreadUtils;
import app.thumb.ToastUtils;

/**
 * Cartoon upload screen: the picked face image is distilled into a toon image on a worker thread,
 * then handed to the cartoon server job while the progress bar (0 to 1000) moves toward each
 * step's mark. The job's result opens the template editor; a failed step closes the screen.
 */
public class EditServerUploadActivity extends BaseActivity {
    public static final int DEFAULT_CODE = 0;

    public Binding binding;
    public String imagePath;
    public String userSrcPath;
    public int templateInfoId;
    /** Set by the distill step before the upload step reads it. */
    public String distilledPath;
    public final ServerTask serverTask = new ServerTask();
    public final UploadData uploadData = new UploadData();
    public Timer progressTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_server_upload);
        binding = new Binding(this);
        imagePath = getIntent().getStringExtra("imagePath");
        userSrcPath = getIntent().getStringExtra("userSrcPath");
        templateInfoId = getIntent().getIntExtra("template_info_id", -1);
        if (imagePath == null || templateInfoId == -1) {
            exitPage();
            return;
        }
        animateProgress(0, 10, 300);
        // Distilling runs off the UI thread; it posts the upload step when the image is saved.
        ThreadUtils.execute(new DispatchRunnable(this, imagePath, 10));
    }

    /**
     * Sets the bar to from, then moves it by step every 100 ms until it stands on target.
     */
    public final void animateProgress(int from, int step, int target) {
        stopProgress();
        ((ProgressBar) binding.progressBar).setProgress(from);
        progressTimer = new Timer();
        progressTimer.schedule(new ProgressIncrementTask(this, target, step), 100L, 100L);
    }

    public final void stopProgress() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * The upload's next steps: the job is committed on the uploaded picture (failure code 5), then
     * its result downloads into a new cache folder (failure code 9) and goes to the listener.
     */
    public final void commitUpload(UploadListener listener) {
        TokenManager.instance.commit(new File(uploadData.path).getName(), BitmapFiles.createCacheFilePath("cartoon"),
                new UploadStepFiveCallback(this, listener), new UploadResultCallback(this, listener));
    }

    /**
     * The code names the step that failed; it is only logged. The user sees one toast and the
     * screen closes.
     */
    public static void onUploadFailed(EditServerUploadActivity activity, int code) {
        Log.e("ServerUploadActivity", "upload failed: " + code);
        activity.runOnUiThread(() -> {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            activity.stopProgress();
            ToastUtils.showShortToast(activity.getString(R.string.something_wrong_tip));
            activity.exitPage();
        });
    }

    /**
     * Opens the editor with the cartoon result as the template's media, then closes with
     * edit_page_back_key so the preview screen does not reopen.
     */
    public final void openEditor(String resultPath) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        stopProgress();
        Intent editIntent = new Intent(this, EditTemplateActivity.class);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(resultPath);
        editIntent.putExtra("template_select_media_path_list", paths);
        editIntent.putExtra("template_info_id", templateInfoId);
        editIntent.putExtra("template_cate_id", CartoonData.ins().getById(templateInfoId).getCategory());
        startActivityForResult(editIntent, UploadListener.REQUEST_CODE);
        exitPage();
    }

    public final void exitPage() {
        Intent intent = new Intent();
        intent.putExtra("edit_page_back_key", true);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    @Override
    public void onDestroy() {
        stopProgress();
        super.onDestroy();
    }

    public interface UploadListener {
        int REQUEST_CODE = 30;

        void onComplete(String localPath);
    }

    /**
     * Takes the server job's result: the path is kept, queued for saving and opened in the editor.
     */
    public static final class UploadCallback implements UploadListener {
        public final EditServerUploadActivity activity;

        public UploadCallback(EditServerUploadActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onComplete(String localPath) {
            activity.serverTask.resultPath = localPath;
            ThreadUtils.execute(new TaskRunnable(this, 29));
            activity.runOnUiThread(() -> activity.openEditor(localPath));
        }
    }

    /** The server job's result. */
    public static final class ServerTask {
        public String resultPath;
    }

    /** The picture the server job uploads. */
    public static final class UploadData {
        public String path;
    }

    public static final class Binding {
        public final View progressBar;

        public Binding(EditServerUploadActivity activity) {
            progressBar = activity.findViewById(R.id.progressBar);
        }
    }
}
