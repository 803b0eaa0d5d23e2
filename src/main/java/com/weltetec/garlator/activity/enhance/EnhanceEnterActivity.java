package com.weltetec.garlator.activity.enhance;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.view.PlayIconView;

import java.util.ArrayList;
import java.util.List;

import app.dialog.RewardAdConnectFailDialog;
import app.dialog.TryRifeDialog;
import app.dispatch2.EventRouter;
import app.enhance.EnhanceEnterClickHandler;
import app.enhance.EnhanceEnterClickListener;
import app.enhance.EnhanceEnterInitRunnable;
import app.enhance.EnhanceEnterRunnable;
import app.export.EffectController;
import app.promo.BillingManager;
import app.tasks.BaseActivity;
import app.thumb.KvStore;
import app.thumb.TaskRunner;
import app.vip.VipStore;
import databinding.ActivityEnhanceEnterBinding;
import media.MediaMetadata;
import preview2.PreviewController;
import threading.MainHandler;

/**
 * Entry screen of quality enhancement: a sample clip plays in the preview, and the start
 * button picks a video for the editor, after the trial dialog for those who are not members.
 */
public class EnhanceEnterActivity extends BaseActivity {

    public static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    // Sample videos under assets/enhance/, copied to the disk before the preview plays them.
    public static final String[] videoNames = {"enhance_sample_before.mp4", "enhance_sample_after.mp4"};

    public ActivityEnhanceEnterBinding binding;
    public final List<MediaMetadata> mediaList = new ArrayList<>();
    public EffectController player;
    public PlayCallback playCallback;
    public RewardAdConnectFailDialog connectFailDialog;
    public TryRifeDialog tryDialog;
    public boolean rewarded;
    // KvStore key that marks the trial as used.
    public final String trialKey = "enhance_trial";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = LayoutInflater.from(this).inflate(R.layout.activity_enhance_enter, null, false);
        binding = new ActivityEnhanceEnterBinding((RelativeLayout) root, (ImageView) root.findViewById(R.id.btnBack),
                (FrameLayout) root.findViewById(R.id.previewContainer), (SurfaceView) root.findViewById(R.id.sv),
                (ImageView) root.findViewById(R.id.coverView), (PlayIconView) root.findViewById(R.id.playIconView),
                (TextView) root.findViewById(R.id.tvStart));
        setContentView(binding.getRoot());
        binding.btnBack.setOnClickListener(new EnhanceEnterClickHandler(this, 0));
        binding.playIconView.setOnClickListener(new EnhanceEnterClickHandler(this, 1));
        binding.tvStart.setOnClickListener(new EnhanceEnterClickListener(this, 0));
        binding.coverView.setOnClickListener(new EnhanceEnterClickListener(this, 1));
        // The samples are copied off the UI thread; the preview is set up once both are there.
        TaskRunner.execute(new EnhanceEnterInitRunnable(this, 0));
    }

    /** Members and {@code trial} callers pick a video; others get the trial once, then the paywall. */
    public final void tryEnhance(boolean trial) {
        if (VipStore.vip || trial) {
            new EnhanceEnterRunnable(this, 0).run();
            return;
        }
        if (KvStore.getInstance().containsKey(trialKey)) {
            BillingManager.getInstance().openBilling(this, "enhance");
            return;
        }
        if (tryDialog == null) {
            tryDialog = new TryRifeDialog(this);
            tryDialog.listener = new EventRouter(this, 9);
        }
        tryDialog.show();
        new EnhanceEnterInitRunnable(this, 2).run();
    }

    public final void initPlayer() {
        if (mediaList.isEmpty()) {
            return;
        }
        player = new EffectController(mediaList.get(0), null, 0L);
        player.timeline.setPreviewSurface(binding.surfaceView.getHolder().getSurface(), binding.surfaceView.getWidth(), binding.surfaceView.getHeight());
        player.timeline.addListener(playCallback);
    }

    public final long getPlayDuration() {
        return mediaList.get(0).durationUs;
    }

    public final void updatePlayState(int status) {
        binding.playIconView.setStatus(status);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null && player.timeline.isPlaying()) {
            player.timeline.pause();
        }
    }

    /**
     * Callbacks are delivered on the main handler, so they can touch the play icon.
     */
    public final class PlayCallback implements PreviewController.PlaybackListener {
        @Override
        public final Handler getNotifyHandler() {
            return MainHandler.handler;
        }

        @Override
        public final void onResumed() {
            updatePlayState(2);
        }

        @Override
        public final void onPaused() {
            updatePlayState(1);
        }

        @Override
        public final void onProgress(long progress) {
        }

        @Override
        public final void onEnded() {
            updatePlayState(3);
        }
    }
}
