/*
 * Samples a video's key-frame timestamps with MediaExtractor and returns them as a list that ends
 * with the clip duration. getKeyFrameTimes first checks keyFrameCache, then opens the source
 * through the ContentResolver for content URIs or directly by path. It selects the first video
 * track found by findVideoTrack and probes it every half second. A process-wide instance starts a
 * background task on a single-thread executor when it is constructed.
 */
package app.task2;

import android.content.ContentResolver;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import appcontext.AppContextHolder;
import uri.ContentUriCheck;

public final class VideoKeyFrameTimesManager {

    public static final VideoKeyFrameTimesManager instance = new VideoKeyFrameTimesManager();

    public final Object lock = new Object();
    /**
     * Only a non-empty cached list is returned; an empty entry leads to a fresh extraction.
     * getKeyFrameTimes only reads this map.
     */
    public final HashMap<String, ArrayList<Long>> keyFrameCache = new HashMap();
    public final LinkedBlockingQueue requestQueue = new LinkedBlockingQueue();
    public final List<String> pendingPaths = Collections.synchronizedList(new ArrayList());
    public final List<String> retrievingPaths = Collections.synchronizedList(new ArrayList());
    public volatile boolean ready = false;

    public VideoKeyFrameTimesManager() {
        Executors.newSingleThreadExecutor(NamedThreadFactory.keyFrameTimesFactory)
                .execute(new SwitchTask(this, 0));
    }

    public ArrayList<Long> getKeyFrameTimes(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (keyFrameCache.containsKey(path)) {
            ArrayList<Long> list = keyFrameCache.get(path);
            if (!list.isEmpty()) {
                return list;
            }
        }
        MediaExtractor extractor = new MediaExtractor();
        try {
            if (ContentUriCheck.isContentUri(path)) {
                Uri uri = Uri.parse(path);
                ContentResolver resolver = AppContextHolder.context.getContentResolver();
                // A null descriptor from the resolver yields null, the same result as a failed
                // extraction.
                ParcelFileDescriptor fd = resolver.openFileDescriptor(uri, "r");
                if (fd == null) {
                    return null;
                }
                try {
                    extractor.setDataSource(fd.getFileDescriptor());
                } finally {
                    // The descriptor is closed right after setDataSource, whether or not that call
                    // succeeds.
                    fd.close();
                }
            } else {
                extractor.setDataSource(path);
            }
            // Any exception from here on, including the missing-track case, is logged by the catch
            // block and turns into a null result.
            int track = findVideoTrack(extractor);
            if (track < 0) {
                throw new Exception("No track found for video");
            }
            extractor.selectTrack(track);
            MediaFormat format = extractor.getTrackFormat(track);
            long duration = format.getLong(MediaFormat.KEY_DURATION);
            ArrayList<Long> frameTimes = new ArrayList<>();
            // Probe step of 500,000 microseconds: a 2,200,000 us clip is probed at 0, 500,000,
            // 1,000,000, 1,500,000 and 2,000,000, five seeks.
            long interval = 500000L;
            long time = 0L;
            while (time < duration) {
                // Each probe lands on the first key frame at or after the time. Past the last key
                // frame, the sample time is -1.
                extractor.seekTo(time, MediaExtractor.SEEK_TO_NEXT_SYNC);
                long sampleTime = extractor.getSampleTime();
                // Probes between the same two key frames return the same sample time, so
                // duplicates are skipped. With key frames at 0 and 1,000,000, probes at 0, 500,000
                // and 1,000,000 return 0, 1,000,000 and 1,000,000, leaving [0, 1000000].
                if (!frameTimes.contains(sampleTime)) {
                    frameTimes.add(sampleTime);
                }
                time += interval;
            }
            // When the duration is zero or negative no probe runs, the list stays empty, and
            // get(-1) throws; the catch turns that into null.
            long lastTime = frameTimes.get(frameTimes.size() - 1);
            // A trailing -1 means the last probes fell past the final key frame, so it is replaced
            // by the duration; otherwise the duration is appended. Example: [0, 1000000, -1] with
            // duration 2,200,000 becomes [0, 1000000, 2200000].
            if (lastTime < 0L) {
                frameTimes.set(frameTimes.size() - 1, duration);
            } else {
                frameTimes.add(duration);
            }
            return frameTimes;
        } catch (Exception e) {
            Log.e("VideoKeyFrameTimesManag", "doRetrieve: ", e);
            return null;
        } finally {
            // The extractor is released on every path, including the early null returns.
            extractor.release();
        }
    }

    /**
     * Returns the index of the first track whose MIME type starts with video, or -1 if none does,
     * logging the track count and each MIME type it inspects at error level.
     */
    public int findVideoTrack(MediaExtractor extractor) {
        StringBuilder builder = new StringBuilder();
        builder.append("getDefaultTrackIndex: ");
        builder.append(extractor.getTrackCount());
        Log.e("VideoKeyFrameTimesManag", builder.toString());
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            StringBuilder b = new StringBuilder();
            b.append("getDefaultTrackIndex: ");
            b.append(format.getString(MediaFormat.KEY_MIME));
            Log.e("VideoKeyFrameTimesManag", b.toString());
            if (format.getString(MediaFormat.KEY_MIME).startsWith("video")) {
                return i;
            }
        }
        return -1;
    }
}
