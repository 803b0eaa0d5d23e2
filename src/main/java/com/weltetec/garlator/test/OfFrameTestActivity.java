package com.weltetec.garlator.test;

import android.os.Bundle;
import android.view.View;

import com.accarunit.slowmotion.cn.R;

import app.player3.PlayerTask;
import androidx.appcompat.app.AppCompatActivity;
import app.videoexport.GlVideoExporter;
import media.MediaMetadata;
import media.MediaType;

/**
 * Test screen for optical-flow frames: shows the video given as "media_path" fitted into its
 * preview, and holds the export that a test run starts.
 */
public class OfFrameTestActivity extends AppCompatActivity {
    public Binding binding;
    public MediaMetadata mediaInfo;
    public GlVideoExporter exporter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("media_path");
        if (path == null) {
            finish();
            return;
        }
        mediaInfo = MediaMetadata.create(MediaType.VIDEO, path);
        setContentView(R.layout.activity_of_frame_test);
        binding = new Binding(this);
        // The surface is fitted once the container has been measured.
        binding.container.post(new PlayerTask(this, 7));
    }

    @Override
    public void onDestroy() {
        if (exporter != null) {
            exporter.release();
            exporter = null;
        }
        super.onDestroy();
    }

    public static final class Binding {
        public final View container;
        public final View surfaceView;

        public Binding(OfFrameTestActivity activity) {
            container = activity.findViewById(R.id.ofFrameContainer);
            surfaceView = activity.findViewById(R.id.ofFrameSurfaceView);
        }
    }
}
