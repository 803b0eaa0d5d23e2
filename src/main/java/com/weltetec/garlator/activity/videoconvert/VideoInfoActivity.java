/*
 * Builds the info screen in onCreate. The layout is set, Binding looks up every row and text view,
 * and the media_path extra and the file's byte length are stored. A SwitchTask is then handed to
 * TaskRunner while the wait screen is up. formatSize turns a byte count into text with units, and
 * Binding is a plain holder of views that keeps no state of its own.
 */
package com.weltetec.garlator.activity.videoconvert;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;

import java.io.File;
import java.util.Locale;

import app.task2.SwitchTask;
import app.tasks.BaseActivity;
import app.thumb.TaskRunner;
import media.MediaMetadata;

/**
 * Shows a video's file, stream and audio details. The media is probed off the UI thread; a video
 * that can't be read closes the screen with key_is_support_convert false.
 */
public class VideoInfoActivity extends BaseActivity {
    public Binding binding;
    public String mediaPath;
    public MediaMetadata mediaMetadata;
    /**
     * Length in bytes; it is 0 both when no path was passed and when File.length finds no file
     * there.
     */
    public long fileSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_info);
        // Must come after setContentView, because Binding's lookups search this content view;
        // built earlier, every field would be null.
        binding = new Binding(this);
        mediaPath = getIntent().getStringExtra("media_path");
        fileSize = mediaPath == null ? 0L : new File(mediaPath).length();
        // The wait screen is raised before the task is queued, so it is already showing whenever
        // the task starts.
        setWaitScreen(true);
        TaskRunner.execute(new SwitchTask(this, 24));
    }

    /**
     * A byte count with its unit, for example 1536 gives "1.50 KB".
     */
    public final String formatSize(long bytes) {
        // The loop stops at GB, so larger sizes stay in GB: 5 TB, that is 5 x 1024^4 bytes,
        // becomes "5120.00 GB".
        String[] units = {"B", "KB", "MB", "GB"};
        double value = bytes;
        int unit = 0;
        // Zero and negative counts never enter the loop and stay in B, so 0 gives "0.00 B" and -5
        // gives "-5.00 B".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal separator a dot whatever the device language.
        return String.format(Locale.US, "%.2f %s", value, units[unit]);
    }

    public static final class Binding {
        public final View backButton;
        public final View pathLayout, pathText;
        public final View sizeLayout, sizeText;
        public final View durationText;
        public final View videoCodecText;
        public final View videoBitrateLayout, videoBitrateText;
        public final View frameRateText;
        public final View resolutionText;
        public final View rotationLayout, rotationText;
        public final View audioLayout;
        public final TextView audioCodecText;
        public final View audioBitrateLayout;
        public final TextView audioBitrateText;
        public final View sampleRateText;
        public final View channelLayout;
        public final TextView channelText;

        public Binding(VideoInfoActivity activity) {
            backButton = activity.findViewById(R.id.videoInfo_backButton);
            pathLayout = activity.findViewById(R.id.videoInfo_pathLayout);
            pathText = activity.findViewById(R.id.videoInfo_pathText);
            sizeLayout = activity.findViewById(R.id.videoInfo_sizeLayout);
            sizeText = activity.findViewById(R.id.videoInfo_sizeText);
            durationText = activity.findViewById(R.id.videoInfo_durationText);
            videoCodecText = activity.findViewById(R.id.videoInfo_videoCodecText);
            videoBitrateLayout = activity.findViewById(R.id.videoInfo_videoBitrateLayout);
            videoBitrateText = activity.findViewById(R.id.videoInfo_videoBitrateText);
            frameRateText = activity.findViewById(R.id.videoInfo_frameRateText);
            resolutionText = activity.findViewById(R.id.videoInfo_resolutionText);
            rotationLayout = activity.findViewById(R.id.videoInfo_rotationLayout);
            rotationText = activity.findViewById(R.id.videoInfo_rotationText);
            audioLayout = activity.findViewById(R.id.videoInfo_audioLayout);
            // findViewById is generic, so assigning to a TextView field casts at run time; a view
            // of another type under that id throws ClassCastException here.
            audioCodecText = activity.findViewById(R.id.videoInfo_audioCodecText);
            audioBitrateLayout = activity.findViewById(R.id.videoInfo_audioBitrateLayout);
            audioBitrateText = activity.findViewById(R.id.videoInfo_audioBitrateText);
            sampleRateText = activity.findViewById(R.id.videoInfo_sampleRateText);
            channelLayout = activity.findViewById(R.id.videoInfo_channelLayout);
            channelText = activity.findViewById(R.id.videoInfo_channelText);
        }
    }
}
