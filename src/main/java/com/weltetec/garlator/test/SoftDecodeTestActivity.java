/*
 * Plays a picked video through a SoftDecodePlayer that draws on this screen's surface. The pick
 * button and the play button hand their clicks to two dispatchers, each built with this activity
 * and an action number. A pick comes back in onActivityResult under request code 100. It fills
 * mediaInfo and the startUs to endUs range, shows the wait screen and posts a PlayerTask through
 * ThreadUtils. updatePlayState keeps the play button's label in step with the player, and
 * onDestroy releases whatever player the field holds.
 */
package com.weltetec.garlator.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.accarunit.slowmotion.cn.R;

import app.dispatch.ClickDispatcher;
import app.player3.PlayerTask;
import app.preview.SoftDecodePlayer;
import app.tasks.BaseActivity;
import app.thumb.ThreadUtils;
import media.MediaMetadata;
import media.MediaType;

/**
 * Test screen: plays a picked video through the software decoder.
 */
public class SoftDecodeTestActivity extends BaseActivity {
    public Binding binding;
    public MediaMetadata mediaInfo;
    public SoftDecodePlayer player;
    /** The surface the player draws on. */
    public View view;
    public long startUs;
    public long endUs;
    /** -1 loops without end. */
    public int loopCount = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soft_decode_test);
        binding = new Binding(this);
        view = binding.surfaceView;
        // The two buttons use ClickDispatcher classes from different packages, each given this
        // activity and its own action number.
        binding.pickButton.setOnClickListener(new ClickDispatcher(this, 0));
        binding.playButton.setOnClickListener(new app.cut.handlers.ClickDispatcher(this, 2));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a missing Intent leaves every field as it was.
        if (requestCode != 100 || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // A single pick answers through the cut screen: one path and the cut range.
        String[] paths = data.getStringArrayExtra("media_path");
        if (paths == null || paths.length == 0) {
            return;
        }
        // The wait screen goes up before the metadata is read and the task is posted, and nothing
        // here takes it down.
        setWaitScreen(true);
        mediaInfo = MediaMetadata.create(MediaType.VIDEO, paths[0]);
        startUs = data.getLongExtra("cut_activity_begin_time", 0L);
        // Without cut extras the whole clip plays. For example, a 10 s video gives startUs 0 and
        // endUs 10000000.
        endUs = data.getLongExtra("cut_activity_end_time", mediaInfo.durationUs);
        ThreadUtils.post(new PlayerTask(this, 8));
    }

    /**
     * 2 is playing; the button then offers pause.
     */
    public final void updatePlayState(int state) {
        // Any state other than 2 shows the play text.
        binding.playButton.setText(state == 2 ? R.string.soft_decode_pause : R.string.soft_decode_play);
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            // The field is cleared after release, so a later null check never releases the same
            // player twice.
            player.release2(null, null);
            player = null;
        }
        super.onDestroy();
    }

    public static final class Binding {
        public final View container;
        public final View surfaceView;
        public final Button pickButton;
        public final Button playButton;

        public Binding(SoftDecodeTestActivity activity) {
            container = activity.findViewById(R.id.softDecodeContainer);
            surfaceView = activity.findViewById(R.id.softDecodeSurfaceView);
            pickButton = activity.findViewById(R.id.softDecodePickBtn);
            playButton = activity.findViewById(R.id.softDecodePlayBtn);
        }
    }
}
