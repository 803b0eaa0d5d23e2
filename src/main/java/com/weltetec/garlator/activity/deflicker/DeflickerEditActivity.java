package com.weltetec.garlator.activity.deflicker;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.view.ChooseResolutionSeekBarView;

import app.callbacks.CallbackRouter;
import app.dialog.SavingDialog;
import app.promo.VideoResolution;
import app.task2.SwitchTask;
import app.tasks.BaseActivity;
import media.MediaMetadata;
import media.MediaType;

/**
 * Edit screen of flicker removal: the picked video ("media_path") fitted into its preview, and the
 * export resolution chosen on a slider.
 */
public class DeflickerEditActivity extends BaseActivity {
    public static final int initialStatus = 0;

    public Binding binding;
    public MediaMetadata mediaInfo;
    public long cutStartTime;
    public int resolution;
    public SavingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String mediaPath = getIntent().getStringExtra("media_path");
        if (mediaPath == null) {
            finish();
            return;
        }
        mediaInfo = MediaMetadata.create(MediaType.VIDEO, mediaPath);
        cutStartTime = getIntent().getLongExtra("cut_activity_start_time", 0L);
        setContentView(R.layout.activity_deflicker_edit);
        binding = new Binding(this);
        binding.backButton.setOnClickListener(v -> finish());
        ((ChooseResolutionSeekBarView) binding.resolutionView).setResolutionListener(new CallbackRouter(this, 15));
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
     * Receives the end of a deflicker export for this screen.
     */
    public static final class ExportHandler {
        public final DeflickerEditActivity activity;

        public ExportHandler(DeflickerEditActivity activity) {
            this.activity = activity;
        }
    }

    public static final class Binding {
        public final View backButton;
        public final View surfaceContainer;
        public final View surfaceView;
        public final View resolutionView;
        public final TextView resolutionLabel;

        public Binding(DeflickerEditActivity activity) {
            backButton = activity.findViewById(R.id.deflickerEditBack);
            surfaceContainer = activity.findViewById(R.id.deflickerEditSurfaceContainer);
            surfaceView = activity.findViewById(R.id.deflickerEditSurfaceView);
            resolutionView = activity.findViewById(R.id.deflickerEditResolution);
            resolutionLabel = activity.findViewById(R.id.deflickerEditResolutionLabel);
        }
    }
}
