/*
 * Finds the sync-sample times of a clip's video track. A shared instance starts a PlayerTask
 * worker on a single-thread executor at construction. awaitKeyFrames adds an unseen item to
 * pending, starting another worker if running is false. It then waits on lock in 300 ms steps
 * until the item shows up in keyFrameTimes or failed, and returns a copy of the times or an empty
 * list. extractKeyFrames scans a file directly. It reads an asset, a content URI or a plain path,
 * probes every half second for the next sync sample, and ends the list with the track duration.
 */
package app.media.transcode;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import uri.ContentUriCheck;
import app.player3.PlayerTask;
import app.task2.NamedThreadFactory;
import app.videoexport.AssetLoader;
import gammamath.AppContext;
import media.MediaMetadata;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public final class KeyframeScanner {
    public static final KeyframeScanner instance = new KeyframeScanner();

    public final Object lock = new Object();

    /**
     * Results per media item; awaitKeyFrames waits for entries here.
     */
    public final HashMap<MediaMetadata, ArrayList<Long>> keyFrameTimes = new HashMap<>();

    public final LinkedBlockingQueue pending
            = new LinkedBlockingQueue<>();
    /**
     * Items now being worked on; with pending and failed it keeps awaitKeyFrames from queuing an
     * item twice.
     */
    public final List<MediaMetadata> processing = Collections.synchronizedList(new ArrayList<>());
    public final List<MediaMetadata> failed = Collections.synchronizedList(new ArrayList<>());

    /**
     * When false, awaitKeyFrames starts another worker before queuing.
     */
    public volatile boolean running = false;

    public KeyframeScanner() {
        Executors
                .newSingleThreadExecutor(NamedThreadFactory.keyFrameFactoryC)
                .execute(new PlayerTask(this, 23));
    }

    /**
     * Returns a cached list if one exists, and null for an empty path, a null descriptor or any
     * failure; a new result is returned without being stored in the map.
     */
    public ArrayList<Long> extractKeyFrames(MediaMetadata mmd) {
        if (TextUtils.isEmpty(mmd.filePath)) {
            return null;
        }
        if (keyFrameTimes.keySet().contains(mmd)) {
            return keyFrameTimes.get(mmd);
        }
        MediaExtractor extractor = new MediaExtractor();
        Closeable source = null;
        try {
            if (mmd.fileFrom == 1) {
                AssetFileDescriptor fd =
                        AssetLoader.instance.openFd(mmd.filePath);
                source = fd;
                // An asset descriptor covers a region of a larger file, so its start offset and
                // length are passed.
                extractor.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            } else if(ContentUriCheck.isContentUri(mmd.filePath)){
                Uri uri = Uri.parse(mmd.filePath);
                final ContentResolver resolver = AppContext.context.getContentResolver();
                final ParcelFileDescriptor fd = resolver.openFileDescriptor(uri, "r");
                source = fd;
                if (fd == null) {
                    return null;
                }
                extractor.setDataSource(fd.getFileDescriptor());
            } else{
                extractor.setDataSource(mmd.filePath);
            }
            // Uses the first track whose MIME type starts with "video".
            int videoTrackIndex = -1;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if(mime.startsWith("video")) {
                    videoTrackIndex = i;
                    break;
                }
            }
            if(videoTrackIndex < 0) throw new Exception("No track found for video");
            extractor.selectTrack(videoTrackIndex);
            final MediaFormat format = extractor.getTrackFormat(videoTrackIndex);
            long durationUs = format.getLong(MediaFormat.KEY_DURATION);
            ArrayList<Long> keyFrameTimes = new ArrayList<>();
            // Probes every 500,000 µs for the next sync sample and skips repeats. Example: a 1.2 s
            // clip with sync samples at 0 and 1.0 s probes 0, 0.5 and 1.0 s and records 0 and
            // 1,000,000.
            final long interval=1000*500;
            for(long time=0; time<durationUs; time+=interval) {
                extractor.seekTo(time, MediaExtractor.SEEK_TO_NEXT_SYNC);
                long presentationTime = extractor.getSampleTime();
                if(!keyFrameTimes.contains(presentationTime)) {
                    keyFrameTimes.add(presentationTime);
                }
            }
            // A probe past the last sync sample gives a sample time of -1, so the trailing
            // negative entry becomes the duration; otherwise the duration is appended. A zero
            // duration leaves the list empty, and get(-1) throws, which gives null.
            if(keyFrameTimes.get(keyFrameTimes.size() - 1) < 0) {
                keyFrameTimes.set(keyFrameTimes.size() - 1, durationUs);
            } else {
                keyFrameTimes.add(durationUs);
            }
            return keyFrameTimes;
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on every path, including the early null return; errors while closing the
            // descriptor are ignored.
            extractor.release();
            if (source != null) {
                try {
                    source.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public ArrayList<Long> awaitKeyFrames(MediaMetadata mediaItem) {
        if(TextUtils.isEmpty(mediaItem.filePath)) {
            return new ArrayList<>();
        }
        if(failed.contains(mediaItem)) {
            return new ArrayList<>();
        }
        // A cached hit returns the stored list itself, not a copy.
        if(keyFrameTimes.keySet().contains(mediaItem)) {
            return keyFrameTimes.get(mediaItem);
        }
        // Queues the item only if it is in no queue or result set yet, so callers waiting on the
        // same item share one scan.
        if(
            !pending.contains(mediaItem)
                && !processing.contains(mediaItem)
                && !failed.contains(mediaItem)
                && !keyFrameTimes.keySet().contains(mediaItem)
                && !TextUtils.isEmpty(mediaItem.filePath)
                && !keyFrameTimes.keySet().contains(mediaItem)
        ) {
            if(!running) {
                Executors
                        .newSingleThreadExecutor(NamedThreadFactory.keyFrameFactoryC)
                        .execute(new PlayerTask(this, 23));
            }
            pending.add(mediaItem);
        }
        synchronized (lock) {
            while (!failed.contains(mediaItem) && !keyFrameTimes.keySet().contains(mediaItem)) {
                try {
                    // The 300 ms timeout re-checks both sets even without a notify; interrupts are
                    // printed and the wait continues.
                    lock.wait(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (failed.contains(mediaItem) || !keyFrameTimes.keySet().contains(mediaItem)) {
                return new ArrayList<>();
            }
            // Shallow copy, so callers can change the list without altering the cached one.
            return (ArrayList<Long>) keyFrameTimes.get(mediaItem).clone();
        }
    }
}
