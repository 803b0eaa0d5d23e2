/*
 * Finds the sync-frame timestamps of a video's first video track by seeking a MediaExtractor
 * through it in half-second steps, for a file path or a content URI. The shared INSTANCE starts a
 * one-thread executor running a PlayerTask when constructed, and getKeyFrameTimes returns a
 * non-empty list from keyFrameCache when one exists, otherwise scanning the file again.
 */
package app.video2;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import appcontext.AppContextHolder;
import app.player3.PlayerTask;
import app.task2.NamedThreadFactory;
import uri.ContentUriCheck;

public final class VideoKeyFrameTimes {
    public static final VideoKeyFrameTimes INSTANCE = new VideoKeyFrameTimes();
    public final Object lock = new Object();
    /**
     * Path to key-frame times; getKeyFrameTimes only reads it and treats an empty list as missing.
     */
    public final HashMap<String, ArrayList<Long>> keyFrameCache = new HashMap<>();
    public final LinkedBlockingQueue<String> requestQueue = new LinkedBlockingQueue<>();
    public final List<String> pendingPaths;
    public final List<String> pendingUris;
    public volatile boolean workerStarted;

    public VideoKeyFrameTimes() {
        this.pendingPaths = Collections.synchronizedList(new ArrayList());
        this.pendingUris = Collections.synchronizedList(new ArrayList());
        this.workerStarted = false;
        // Runs at construction, so first use of INSTANCE starts the background task.
        Executors.newSingleThreadExecutor(NamedThreadFactory.keyFrameFactoryB).execute(new PlayerTask(this, 21));
    }

    /**
     * Returns times in seek order, or null for an empty path, a source that cannot be opened, no
     * video track or any extractor error; a scan costs one seek per half second, 120 for a 60 s
     * clip.
     */
    public final ArrayList<Long> getKeyFrameTimes(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (this.keyFrameCache.containsKey(path)) {
            ArrayList<Long> cached = this.keyFrameCache.get(path);
            if (!cached.isEmpty()) {
                return cached;
            }
        }
        MediaExtractor mediaExtractor = new MediaExtractor();
        ParcelFileDescriptor descriptor = null;
        ArrayList<Long> keyFrameTimes;
        try {
            if (ContentUriCheck.isContentUri(path)) {
                // Content URIs are opened read-only through the app's ContentResolver; a null
                // descriptor returns null, and the finally block still releases the extractor.
                descriptor = AppContextHolder.context.getContentResolver().openFileDescriptor(Uri.parse(path), "r");
                if (descriptor == null) {
                    return null;
                }
                mediaExtractor.setDataSource(descriptor.getFileDescriptor());
            } else {
                mediaExtractor.setDataSource(path);
            }
            int defaultTrackIndex = getDefaultTrackIndex(mediaExtractor);
            if (defaultTrackIndex < 0) {
                // Thrown only to reach the catch below, which logs it and returns null.
                throw new Exception("No track found for video");
            }
            mediaExtractor.selectTrack(defaultTrackIndex);
            // getLong throws when the format has no duration, which also ends in null.
            long durationUs = mediaExtractor.getTrackFormat(defaultTrackIndex).getLong(MediaFormat.KEY_DURATION);
            keyFrameTimes = new ArrayList<>();
            // Step through the video every 0.5 s and record the sync frame each seek lands on
            for (long timeUs = 0; timeUs < durationUs; timeUs += 500000) {
                mediaExtractor.seekTo(timeUs, MediaExtractor.SEEK_TO_NEXT_SYNC);
                long sampleTime = mediaExtractor.getSampleTime();
                // Consecutive seeks often land on the same sync frame, so repeats are dropped and
                // the list stays in seek order. For example, five seeks from 0 to 2.0 s that all
                // land on one frame give a single entry. Past the last sync frame the seek reports
                // -1, which is no frame.
                if (sampleTime >= 0 && !keyFrameTimes.contains(Long.valueOf(sampleTime))) {
                    keyFrameTimes.add(Long.valueOf(sampleTime));
                }
            }
        } catch (Exception e) {
            Log.e("VideoKeyFrameTimesManag", "doRetrieve: ", e);
            return null;
        } finally {
            mediaExtractor.release();
            if (descriptor != null) {
                try {
                    descriptor.close();
                } catch (IOException ignored) {
                }
            }
        }
        return keyFrameTimes;
    }

    /**
     * Returns the first track whose MIME type starts with video, or -1; with audio at 0 and video
     * at 1 it returns 1. The count and each MIME are logged at error level.
     */
    public final int getDefaultTrackIndex(MediaExtractor mediaExtractor) {
        Log.e("VideoKeyFrameTimesManag", "getDefaultTrackIndex: " + mediaExtractor.getTrackCount());
        for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
            MediaFormat trackFormat = mediaExtractor.getTrackFormat(i);
            Log.e("VideoKeyFrameTimesManag", "getDefaultTrackIndex: " + trackFormat.getString(MediaFormat.KEY_MIME));
            if (trackFormat.getString(MediaFormat.KEY_MIME).startsWith("video")) {
                return i;
            }
        }
        return -1;
    }
}
