package com.weltetec.garlator.activity.deflicker;

import android.net.Uri;
import android.opengl.EGL14;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;
import com.prilaren.vavcomposition.export.ExportConfig;
import com.weltetec.garlator.view.ChooseResolutionSeekBarView;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import app.background.tasks.BackgroundTask;
import app.callbacks.CallbackAdapter;
import app.callbacks.CallbackRouter;
import app.dialog.SavingDialog;
import app.gl2.BindableSurface;
import app.promo.StoragePathManager;
import app.promo.VideoResolution;
import app.task2.SwitchTask;
import app.tasks.BaseActivity;
import app.thumb.ToastUtils;
import app.videoexport.ExportCallback;
import app.videoexport.ExportListener;
import app.videoexport.ExportResult;
import app.videoexport.ExportStage;
import files.FileUtil;
import media.MediaMetadata;
import media.MediaType;
import media.deflicker.DeflickerProcessor;
import media.video.AudioSourcePcmInput;

/**
 * Edit screen of flicker removal: the picked video ("media_path") fitted into its preview, the
 * export resolution chosen on a slider, and the export, whose frames go through the deflicker
 * processor and whose result opens the compare screen.
 */
public class DeflickerEditActivity extends BaseActivity {
    public static final int initialStatus = 0;

    public Binding binding;
    public MediaMetadata mediaInfo;
    public long cutStartTime;
    public int resolution;
    public SavingDialog loadingDialog;
    public ExportCallback exporter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] mediaPaths = getIntent().getStringArrayExtra("media_path");
        if (mediaPaths == null || mediaPaths.length == 0) {
            finish();
            return;
        }
        mediaInfo = MediaMetadata.create(MediaType.VIDEO, mediaPaths[0]);
        cutStartTime = getIntent().getLongExtra("cut_activity_begin_time", 0L);
        setContentView(R.layout.activity_deflicker_edit);
        binding = new Binding(this);
        binding.backButton.setOnClickListener(v -> finish());
        binding.exportButton.setOnClickListener(v -> export());
        ChooseResolutionSeekBarView resolutionView = (ChooseResolutionSeekBarView) binding.resolutionView;
        resolutionView.setResolutionListener(new CallbackRouter(this, 15));
        resolution = resolutionView.getPresentResolutionConfig();
        applyResolution();
        // The surface is fitted once the container has been measured.
        binding.surfaceContainer.post(new SwitchTask(this, 5));
    }

    /**
     * Shows the export resolution that the slider set.
     */
    public final void applyResolution() {
        binding.resolutionLabel.setText(VideoResolution.resolutionCodeToName(resolution));
    }

    public final SavingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new SavingDialog(this);
        }
        return loadingDialog;
    }

    /**
     * Exports the video from the cut start to its end at the chosen resolution, every frame
     * through the deflicker processor, into the public folder.
     */
    public final void export() {
        String fileName = "GarlaTor_" + StoragePathManager.getInstance().dateFormat.format(new Date()) + "_"
                + VideoResolution.resolutionCodeToName(resolution) + "_deflicker.mp4";
        String savedPath = StoragePathManager.getInstance().getPublicDir() + fileName;
        try {
            FileUtil.createFile(savedPath);
        } catch (IOException e) {
            Log.e("DeflickerEditActivity", "export: ", e);
            ToastUtils.showShortToast(getString(R.string.unknown_error_tip));
            return;
        }
        ExportConfig config = ExportConfig.Factory.createByResolution(resolution, (float) mediaInfo.getDisplayAspectRatio(), savedPath,
                mediaInfo.durationUs - cutStartTime, (float) mediaInfo.frameRate, mediaInfo.hasAudio);
        exporter = new ExportCallback();
        exporter.setSources(new DeflickerStage(this), new AudioSourcePcmInput(mediaInfo, cutStartTime, 1));
        getLoadingDialog().listener = new CallbackAdapter(this, exporter, 2);
        getLoadingDialog().show();
        exporter.export(config, new ExportHandler(this));
    }

    /**
     * On the UI thread: a finished export opens the compare screen (BackgroundTask kind 0); a
     * cancelled or failed one removes its file and says so.
     */
    public final void onExportEnd(ExportHandler handler, ExportConfig config, ExportResult result, Uri file) {
        exporter = null;
        if (isDestroyed() || isFinishing()) {
            return;
        }
        getLoadingDialog().dismiss();
        if (result.code == ExportResult.SUCCESS) {
            new BackgroundTask(handler, file, config, new File(config.destPath).getName(), 0).run();
            return;
        }
        FileUtil.deleteFile(config.destPath);
        ToastUtils.showShortToast(getString(result.code == ExportResult.CANCELLED ? R.string.process_cancel_tip : R.string.unknown_error_tip));
    }

    /**
     * Receives the end of a deflicker export for this screen.
     */
    public static final class ExportHandler implements ExportListener {
        public final DeflickerEditActivity activity;

        public ExportHandler(DeflickerEditActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onProgress(long sofarUs, long totalUs) {
            int progress = (int) (sofarUs * 100 / Math.max(1L, totalUs));
            activity.runOnUiThread(() -> activity.getLoadingDialog().updateProgress(progress));
        }

        @Override
        public void onResult(ExportConfig config, ExportResult result, Uri file) {
            activity.runOnUiThread(() -> activity.onExportEnd(this, config, result, file));
        }
    }

    /**
     * The export's video: a deflicker processor over the picked video, made on the exporter's GL
     * thread so that its workers share that context, drawing the frame at the cut start plus each
     * export time.
     */
    public static final class DeflickerStage implements ExportStage {
        public final DeflickerEditActivity activity;
        public DeflickerProcessor processor;

        public DeflickerStage(DeflickerEditActivity activity) {
            this.activity = activity;
        }

        @Override
        public void init(ExportConfig config, int width, int height) {
            processor = new DeflickerProcessor(EGL14.eglGetCurrentContext(), activity.mediaInfo.filePath, width, height);
        }

        @Override
        public void render(ExportConfig config, BindableSurface target, long timeUs) {
            processor.render(target, activity.cutStartTime + timeUs);
        }

        @Override
        public void release() {
            if (processor != null) {
                processor.release();
            }
        }
    }

    public static final class Binding {
        public final View backButton;
        public final View exportButton;
        public final View surfaceContainer;
        public final View surfaceView;
        public final View resolutionView;
        public final TextView resolutionLabel;

        public Binding(DeflickerEditActivity activity) {
            backButton = activity.findViewById(R.id.deflickerEditBack);
            exportButton = activity.findViewById(R.id.deflickerEditExport);
            surfaceContainer = activity.findViewById(R.id.deflickerEditSurfaceContainer);
            surfaceView = activity.findViewById(R.id.deflickerEditSurfaceView);
            resolutionView = activity.findViewById(R.id.deflickerEditResolution);
            resolutionLabel = activity.findViewById(R.id.deflickerEditResolutionLabel);
        }
    }
}
