package com.weltetec.garlator.activity.deflicker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.view.SimpleVideoView;

import app.dialog.TryRifeDialog;
import app.fade.TaskRunnable;
import app.tasks.BaseActivity;
import app.thumb.ThreadUtils;

/**
 * Entry screen of flicker removal: a sample clip plays once it is copied out of the assets, and
 * the start button offers the trial dialog.
 */
public class DeflickerEnterActivity extends BaseActivity {
    public static final int REQUEST_CODE_DEFAULT = 0;

    public Binding binding;
    // Set once the views are bound, so the sample path is applied only to a live video view.
    public boolean ready;
    // KvStore key of the deflicker trial.
    public final String featureKey = "deflicker_trial";
    public TryRifeDialog tryDialog;
    public TryRifeDialog.TryRifeListener tryDialogListener;

    public static final class Binding {
        public final RelativeLayout root;
        public final View backButton;
        public final View startButton;
        public final View videoView;

        public Binding(RelativeLayout root, View backButton, View startButton, View videoView) {
            this.root = root;
            this.backButton = backButton;
            this.startButton = startButton;
            this.videoView = videoView;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = LayoutInflater.from(this).inflate(R.layout.activity_deflicker_enter, null, false);
        binding = new Binding((RelativeLayout) root, root.findViewById(R.id.btnBack), root.findViewById(R.id.tvStart),
                (SimpleVideoView) root.findViewById(R.id.videoView));
        setContentView(root);
        binding.backButton.setOnClickListener(v -> finish());
        binding.startButton.setOnClickListener(v -> new TaskRunnable(this, 10).run());
        ready = true;
        // The sample is copied off the UI thread; the video view gets it once the copy succeeds.
        // This constructor takes the target path before the asset path.
        String demoPath = getFilesDir().getAbsolutePath() + "/deflicker_demo.mp4";
        ThreadUtils.execute(new task.TaskRunnable(this, demoPath, "deflicker/deflicker_demo.mp4", 1));
    }
}
