/*
 * Builds the guide video screen in onCreate. It keeps the layout's container, player and cover
 * views in a public Binding, wires the close and go buttons, and attaches one listener for the
 * player's prepared and play-start events. It then starts the video download to internal storage,
 * and ConductivityDownloadListener receives the result.
 */
package com.weltetec.garlator.activity.main;

import android.os.Bundle;
import android.view.View;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.view.SimpleVideoView;

import app.common.PathConfig;
import app.download.DownloadManager;
import app.listener.ConductivityDownloadListener;
import app.listener.ConductivityVideoListener;
import app.tasks.BaseActivity;
import app.tasks.ClickDispatcher;
import app.tasks.ClickHandler;
import remote.PathEncoder;
import v2.DownloadRequest;

import java.io.File;

/**
 * The home guide card's page: a video presenting the companion app, with a button to its store
 * page. The video is downloaded once and then played from the device.
 */
public class MNConductivityActivity extends BaseActivity {
    public static final int REQUEST_CODE = 120;
    public static int flag;

    private static final String VIDEO_NAME = "mn_conductivity.mp4";

    public Binding binding;

    public static final class Binding {
        public final View videoContainer;
        public final View videoView;
        public final View coverView;

        public Binding(View videoContainer, View videoView, View coverView) {
            this.videoContainer = videoContainer;
            this.videoView = videoView;
            this.coverView = coverView;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mn_conductivity);
        binding = new Binding(findViewById(R.id.videoContainer), findViewById(R.id.videoView), findViewById(R.id.coverView));
        findViewById(R.id.closeBtn).setOnClickListener(new ClickHandler(this, 10));
        findViewById(R.id.goBtn).setOnClickListener(new ClickDispatcher(this, 12));
        // The cast requires the layout's videoView to be a SimpleVideoView; any other view type
        // makes onCreate throw here.
        SimpleVideoView videoView = (SimpleVideoView) binding.videoView;
        ConductivityVideoListener videoListener = new ConductivityVideoListener(this);
        // One listener object receives both the prepared and the play-start callbacks.
        videoView.setOnPreparedListener(videoListener);
        videoView.setOnPlayStartListener(videoListener);
        // One relative path names both the remote file, through PathEncoder, and the local copy.
        // With a "/" separator it is conductivity/mn_conductivity.mp4 under internalDir.
        String path = "conductivity" + File.separator + VIDEO_NAME;
        DownloadManager.getInstance().download(new DownloadRequest(PathEncoder.getInstance().encode(path),
                PathConfig.getInstance().internalDir + File.separator + path, 1), false, new ConductivityDownloadListener(this), false);
    }
}
