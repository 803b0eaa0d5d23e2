package com.weltetec.garlator.activity.rife;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.accarunit.slowmotion.cn.R;
import com.sprylab.android.widget.TextureVideoView;

import app.dialog.RewardAdConnectFailDialog;
import app.dialog.TryRifeDialog;
import app.dispatch2.EventRouter;
import app.promo.BillingManager;
import app.tasks.BaseActivity;
import app.tasks.ClickDispatcher;
import app.tasks.ClickHandler;
import app.thumb.KvStore;
import app.thumb.ThreadUtils;
import app.vip.VipStore;
import databinding.ActivityRifeEnterBinding;
import rife.ui.RifeEnterActionRunnable;
import rife.ui.RifeEnterCompletionListener;
import rife.ui.RifeEnterPageChangeCallback;
import rife.ui.RifeEnterPagerAdapter;
import rife.ui.RifeEnterPreparedListener;
import rife.ui.RifeEnterRunnable;
import task.TaskRunnable;

/**
 * Entry screen of AI frame interpolation: two demo pages share one looping video view, and the
 * start button opens the editor on the handed-in clip or on one picked from the gallery.
 */
public class RifeEnterActivity extends BaseActivity {

    public static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    // Longest clip that the cut screen lets through, in microseconds.
    public static final long MAX_DURATION = 60_000_000L;
    public static final long MAX_DURATION_LOW_MEMORY = 30_000_000L;

    public final String TAG = "RifeEnterActivity";

    public ActivityRifeEnterBinding binding;
    public RifeEnterPagerAdapter pagerAdapter;
    public TextureVideoView videoView;
    public RewardAdConnectFailDialog connectFailDialog;
    public TryRifeDialog tryDialog;
    public boolean rewardGranted;
    // KvStore key that marks the trial as used; the handed-in clip's path, or this screen's tag.
    public String videoPath;
    public String demoPath;
    public int currentPage = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = LayoutInflater.from(this).inflate(R.layout.activity_rife_enter, null, false);
        binding = new ActivityRifeEnterBinding((RelativeLayout) root, (ImageView) root.findViewById(R.id.btnBack),
                (TextView) root.findViewById(R.id.tvStart), (ViewPager2) root.findViewById(R.id.viewPager));
        setContentView(binding.getRoot());
        String path = getIntent().getStringExtra("KEY_INPUT_VIDEO_PATH");
        videoPath = path != null ? path : TAG;

        videoView = new TextureVideoView(this);
        videoView.setOnPreparedListener(new RifeEnterPreparedListener(this));
        videoView.setOnCompletionListener(new RifeEnterCompletionListener(this));
        pagerAdapter = new RifeEnterPagerAdapter(this);
        ViewPager2 viewPager = (ViewPager2) binding.viewPager;
        viewPager.setAdapter(pagerAdapter);
        viewPager.registerOnPageChangeCallback(new RifeEnterPageChangeCallback(this));

        binding.btnBack.setOnClickListener(new ClickDispatcher(this, 15));
        binding.tvStart.setOnClickListener(new ClickHandler(this, 13));
        // The demo video is copied out of the assets; page 0 plays it once the copy succeeds.
        demoPath = getFilesDir().getAbsolutePath() + "/rife_demo.mp4";
        ThreadUtils.execute(new TaskRunnable(this, demoPath, "rife/rife_demo.mp4", 8));
    }

    /** Members and {@code trial} callers go on; others get the trial once, then the paywall. */
    public final void enter(boolean trial) {
        if (VipStore.vip || trial) {
            String path = getIntent().getStringExtra("KEY_INPUT_VIDEO_PATH");
            if (path == null) {
                new RifeEnterActionRunnable(this, 0).run();
                return;
            }
            Intent intent = new Intent(this, RifeEditActivity.class);
            intent.putExtra("media_path", new String[]{path});
            intent.putExtra("cut_activity_begin_time", getIntent().getLongExtra("KEY_INPUT_VIDEO_CUT_START_TIME", 0));
            intent.putExtra("cut_activity_end_time", getIntent().getLongExtra("KEY_INPUT_VIDEO_CUT_END_TIME", 0));
            startActivity(intent);
            return;
        }
        if (KvStore.getInstance().containsKey(videoPath)) {
            BillingManager.getInstance().openBilling(this, "rife");
            return;
        }
        if (tryDialog == null) {
            tryDialog = new TryRifeDialog(this);
            tryDialog.listener = new EventRouter(this, 0);
        }
        tryDialog.show();
        new RifeEnterRunnable(this, 0).run();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's result carries the chosen clip under the editor's own extras.
        if (resultCode == RESULT_OK && data != null) {
            startActivity(new Intent(this, RifeEditActivity.class).putExtras(data));
        }
    }

    public final void setCurrentPage(int position) {
        ViewPager2 viewPager = (ViewPager2) binding.viewPager;
        if (viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position, false);
        }
        if (currentPage != position) {
            currentPage = position;
            videoView.setVideoPath(demoPath);
            videoView.start();
        }
    }

    public final void setUiEnabled(boolean enabled) {
        binding.tvStart.setEnabled(enabled);
        binding.btnBack.setEnabled(enabled);
        binding.viewPager.setEnabled(enabled);
    }

    /** While the reward ad loads, the screen takes no clicks. */
    public final void setWaitScreen(boolean wait) {
        setUiEnabled(!wait);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }
}
