package com.weltetec.garlator.activity.deflicker;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.view.SimpleVideoView;

import app.ads.AdManager;
import app.dialog.TryRifeDialog;
import app.enhance.RunnableCallback;
import app.fade.TaskRunnable;
import app.promo.BillingManager;
import app.tasks.BaseActivity;
import app.teltador.ActivityRef;
import app.thumb.KvStore;
import app.thumb.ThreadUtils;
import app.vip.VipStore;
import selector.SMediaSelectionPreparer;

/**
 * Entry screen of flicker removal: a sample clip plays once it is copied out of the assets, and
 * the start button picks a video for the editor, after the trial dialog for those who are not
 * members.
 */
public class DeflickerEnterActivity extends BaseActivity {
    public static final int REQUEST_CODE_DEFAULT = 0;
    // The picker's result comes back under this code.
    public static final int REQUEST_PICK = 1;

    public Binding binding;
    // Set once the views are bound, so the sample path is applied only to a live video view.
    public boolean ready;
    // KvStore key of the deflicker trial: true while it is open, false once it is used.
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
        binding.startButton.setOnClickListener(v -> tryDeflicker(false));
        // The trial is stored as open on the first entry; the trial dialog shows only while it is.
        if (!KvStore.getInstance().containsKey(featureKey)) {
            KvStore.getInstance().putBoolean(featureKey, true);
        }
        // Trying plays a reward ad. Where none can be shown, the ad manager closes at once, and
        // the close grants the trial as well.
        tryDialogListener = () -> AdManager.INSTANCE.showRewardAd(binding.root, new RunnableCallback(() -> {
            KvStore.getInstance().putBoolean(featureKey, false);
            tryDeflicker(true);
        }, 0));
        ready = true;
        // The sample is copied off the UI thread; the video view gets it once the copy succeeds.
        // This constructor takes the target path before the asset path.
        String demoPath = getFilesDir().getAbsolutePath() + "/deflicker_demo.mp4";
        ThreadUtils.execute(new task.TaskRunnable(this, demoPath, "deflicker/deflicker_demo.mp4", 1));
    }

    /** Members and {@code trial} callers pick a video; others get the trial once, then the paywall. */
    public final void tryDeflicker(boolean trial) {
        if (VipStore.vip || trial) {
            // The single-video picker, as home's frame rate opens it; the path comes back to
            // onActivityResult.
            SMediaSelectionPreparer picker = new SMediaSelectionPreparer(ActivityRef.of(this));
            picker.selectionMode(1);
            picker.maxVideoSize(1920);
            picker.allowMultiple(false);
            picker.singleMode();
            picker.forResult(REQUEST_PICK);
            return;
        }
        if (!KvStore.getInstance().getBooleanDefTrue(featureKey)) {
            BillingManager.getInstance().openBilling(this, "deflicker");
            return;
        }
        new TaskRunnable(this, 10).run();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's result carries the chosen clip under the editor's own extras.
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null) {
            startActivity(new Intent(this, DeflickerEditActivity.class).putExtras(data));
        }
    }
}
