/*
 * Finds the presentation times of a video's key frames and lets callers block until they are
 * known. retrieveKeyFrameTimes does the work synchronously with MediaExtractor, using
 * findVideoTrack to pick the track, and returns the times without storing them.
 * waitForKeyFrameTimes queues a path, starting a new executor when running is false. It then polls
 * under lock until the path appears in keyFrameTimesByUri or failedUris, neither of which the
 * methods here write.
 */
package app.media.player;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import appcontext.AppContextHolder;
import app.fade.TaskRunnable;
import uri.ContentUriCheck;
import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * key frames times manager
 */
public final class VideoKeyFrameManager {

    public static final VideoKeyFrameManager INSTANCE = new VideoKeyFrameManager();

    // 关键帧数据缓存
    public final Object lock = new Object();
    /**
     * A present key, even one holding an empty list, ends waitForKeyFrameTimes' wait as a success.
     */
    public final HashMap<String, ArrayList<Long>> keyFrameTimesByUri = new HashMap<>();
    /**
     * Paths awaiting retrieval. waitForKeyFrameTimes adds to it and checks it so the same path is
     * not queued twice.
     */
    public final LinkedBlockingQueue retrieveQueue = new LinkedBlockingQueue<>();
    public final List<String> pendingUris = Collections.synchronizedList(new ArrayList<>());
    /**
     * A path listed here makes waitForKeyFrameTimes return an empty list, even if that path is
     * also cached.
     */
    public final List<String> failedUris = Collections.synchronizedList(new ArrayList<>());
    /**
     * When false, waitForKeyFrameTimes starts another executor before queueing.
     */
    public volatile boolean running = false;

    /**
     * Runs a TaskRunnable bound to this manager on a single-thread executor whose thread comes
     * from videoKeyFrameFactory.
     */
    public VideoKeyFrameManager() {
        Executors.newSingleThreadExecutor(NamedThreadFactory.videoKeyFrameFactory).execute(new TaskRunnable(this, 1));
    }

    /*
     *  retrieve key frame times from video file
     */
    public final ArrayList<Long> retrieveKeyFrameTimes(final String videoFilePath) {
        // An empty or null path returns null here, while waitForKeyFrameTimes returns an empty
        // list.
        if (TextUtils.isEmpty(videoFilePath)) {
            return null;
        } else {
            if (keyFrameTimesByUri.containsKey(videoFilePath)) {
                final ArrayList<Long> times = keyFrameTimesByUri.get(videoFilePath);
                // An empty cached list counts as a miss, and the file is read again.
                if (!times.isEmpty()) {
                    return times;
                }
            }

            final MediaExtractor extractor = new MediaExtractor();

            ArrayList<Long> keyFrameTimes;
            try {
                ParcelFileDescriptor parcelFileDescriptor;
                FileDescriptor fd;
                // Content URIs are opened read-only through the app ContentResolver, and anything
                // else goes to MediaExtractor as a path. A null descriptor returns null, and the
                // extractor is still released in finally.
                if (ContentUriCheck.isContentUri(videoFilePath)) {
                    parcelFileDescriptor = AppContextHolder.context.getContentResolver().openFileDescriptor(Uri.parse(videoFilePath), "r");
                    if (parcelFileDescriptor == null) {
                        return null;
                    }

                    fd = parcelFileDescriptor.getFileDescriptor();
                    extractor.setDataSource(fd);
                } else {
                    extractor.setDataSource(videoFilePath);
                }

                int videoTrackIndex = this.findVideoTrack(extractor);
                if (videoTrackIndex < 0) {
                    throw new Exception("No track found for video");
                }

                extractor.selectTrack(videoTrackIndex);
                MediaFormat mediaFormat = extractor.getTrackFormat(videoTrackIndex);
                long duration = mediaFormat.getLong(MediaFormat.KEY_DURATION);
                final ArrayList<Long> arr = new ArrayList<>();

                // Probes every 500,000 µs and records the first key frame at or after each probe,
                // so each probe adds at most one time. Example: a 2,000,000 µs track with key
                // frames at 0 and 1,200,000. Probes at 0, 500,000, 1,000,000 and 1,500,000 give 0,
                // 1,200,000, 1,200,000 (dropped as a duplicate) and -1 (skipped), producing [0,
                // 1200000].
                int seekMode = MediaExtractor.SEEK_TO_NEXT_SYNC;
                long timeUs = 0;
                while (timeUs < duration) {
                    extractor.seekTo(timeUs, seekMode);
                    long syncTimeUs = extractor.getSampleTime();
                    // Past the last key frame the seek finds no sample and reports -1.
                    if (syncTimeUs >= 0 && !arr.contains(syncTimeUs)) {
                        arr.add(syncTimeUs);
                    }

                    timeUs += 500000L;
                }

                keyFrameTimes = arr;
            } catch (Exception e) {
                // Any failure, including a missing video track, is logged and returns null.
                Log.e("VideoKeyFrameTimesManag", "doRetrieve: ", e);
                return null;
            } finally {
                extractor.release();
            }

            return keyFrameTimes;
        }
    }

    /**
     * Returns the index of the first track whose MIME type starts with video, or -1 if none does.
     * It logs the track count and each MIME type along the way.
     */
    public final int findVideoTrack(MediaExtractor extractor) {
        int index = 0;

        Log.e("VideoKeyFrameTimesManag", "getDefaultTrackIndex: " + extractor.getTrackCount());
        int trackCount;
        while (true) {
            trackCount = extractor.getTrackCount();
            if (index >= trackCount) {
                break;
            }

            MediaFormat format = extractor.getTrackFormat(index);
            Log.e("VideoKeyFrameTimesManag", "getDefaultTrackIndex: " + format.getString(MediaFormat.KEY_MIME));
            String mime = format.getString(MediaFormat.KEY_MIME);

            if (mime.startsWith("video")) {
                return index;
            }

            ++index;
        }

        trackCount = -1;
        return trackCount;
    }

    /**
     * Never returns null: an empty path or a failed retrieval gives an empty list. A path that is
     * already cached returns the stored list itself, while a path found after waiting returns a
     * clone.
     */
    public final ArrayList<Long> waitForKeyFrameTimes(String videoFilePath) {
        if (TextUtils.isEmpty(videoFilePath)) {
            return new ArrayList<>();
        } else {
            if (keyFrameTimesByUri.containsKey(videoFilePath)) {
                Log.e("VideoKeyFrameTimesManag", "waitFor: retrieve success");
                return keyFrameTimesByUri.get(videoFilePath);
            } else {
                // Queues the path only if it is not already queued, pending, failed or cached, so
                // repeated callers share one request.
                if (!this.retrieveQueue.contains(videoFilePath) && !this.pendingUris.contains(videoFilePath) && !this.failedUris.contains(videoFilePath) && !this.keyFrameTimesByUri.containsKey(videoFilePath)) {
                    Log.e("VideoKeyFrameTimesManag", "waitFor: " + videoFilePath + " not found, post retrieve");
                    if (!TextUtils.isEmpty(videoFilePath)) {
                        if (!this.keyFrameTimesByUri.containsKey(videoFilePath)) {
                            if (!this.running) {
                                Executors.newSingleThreadExecutor(NamedThreadFactory.videoKeyFrameFactory).execute(new TaskRunnable(this, 1));
                            }

                            this.retrieveQueue.add(videoFilePath);
                        }
                    }
                }

                Object lock = this.lock;
                synchronized(lock) {
                    // There is no timeout: the loop ends only once the path is failed or cached.
                    // wait(300) makes it recheck every 300 ms even if nothing notifies lock.
                    while(true) {
                        if (this.failedUris.contains(videoFilePath) || this.keyFrameTimesByUri.containsKey(videoFilePath)) {
                            if (!this.failedUris.contains(videoFilePath) && this.keyFrameTimesByUri.containsKey(videoFilePath)) {
                                Log.e("VideoKeyFrameTimesManag", "waitFor: retrieve success");
                                ArrayList next = keyFrameTimesByUri.get(videoFilePath);
                                return (ArrayList) next.clone();
                            }

                            Log.e("VideoKeyFrameTimesManag", "waitFor: retrieve fail ");
                            ArrayList<Long> out = new ArrayList<>();
                            return out;
                        }

                        try {
                            Log.e("VideoKeyFrameTimesManag", "waitFor: wating");
                            lock.wait(300L, 0);
                        } catch (InterruptedException e) {
                            // An interrupt is printed and the wait resumes, so it does not end the
                            // loop.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
