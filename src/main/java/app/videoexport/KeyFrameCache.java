/*
 * Finds the sync-frame timestamps of video clips and caches them per clip. Constructing the cache
 * starts a background KeyFrameScanTask. getKeyFrames queues an unseen clip in pendingClips and
 * then blocks on lock until the clip appears either in keyFrameMap or in unsupportedClips.
 * scanKeyFrames does the extraction itself with MediaExtractor and returns the list without
 * storing it. keyFrameMap is read both inside and outside lock, while the two clip lists are
 * synchronized wrappers.
 */
package app.videoexport;

import android.content.res.AssetFileDescriptor;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import gammamath.AppContext;
import app.task2.NamedThreadFactory;
import uri.ContentUriCheck;
import media.MediaMetadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public final class KeyFrameCache {
    public static final KeyFrameCache INSTANCE = new KeyFrameCache();

    public final Object lock = new Object();
    public final HashMap<MediaMetadata, ArrayList<Long>> keyFrameMap = new HashMap<>();
    public final LinkedBlockingQueue<MediaMetadata> pendingClips = new LinkedBlockingQueue<>();
    public final List<MediaMetadata> queuedClips = Collections.synchronizedList(new ArrayList<MediaMetadata>());
    public final List<MediaMetadata> unsupportedClips = Collections.synchronizedList(new ArrayList<MediaMetadata>());

    /**
     * When this is false, getKeyFrames starts another worker before queuing a clip.
     */
    public volatile boolean workerRunning = false;

    public KeyFrameCache() {
        Executors.newSingleThreadExecutor(NamedThreadFactory.keyFrameFactoryD).execute(new KeyFrameScanTask(this, 1));
    }

    public final ArrayList<Long> scanKeyFrames(MediaMetadata clip) {
        if (TextUtils.isEmpty(clip.filePath)) {
            return null;
        }
        // A cached list is returned directly, not copied, so the caller shares it with the cache.
        if (this.keyFrameMap.keySet().contains(clip)) {
            return this.keyFrameMap.get(clip);
        }
        String path;
        MediaExtractor extractor = new MediaExtractor();
        try {
            // There are three data sources: fileFrom 1 opens an asset, a content URI is opened
            // through the content resolver, and anything else is used as a file path.
            if (clip.fileFrom == 1) {
                AssetFileDescriptor fd = AssetLoader.instance.openFd(clip.filePath);
                extractor.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                fd.close();
            } else if (ContentUriCheck.isContentUri(clip.filePath)) {
                Uri uri = Uri.parse(clip.filePath);
                ParcelFileDescriptor pfd = AppContext.context.getContentResolver().openFileDescriptor(uri, "r");
                if (pfd == null) {
                    return null;
                }
                extractor.setDataSource(pfd.getFileDescriptor());
                pfd.close();
            } else {
                extractor.setDataSource(clip.filePath);
            }
            int trackIndex = -1;
            for (int i = 0; i < extractor.getTrackCount(); ++i) {
                MediaFormat format = extractor.getTrackFormat(i);
                path = format.getString(MediaFormat.KEY_MIME);
                if (path.startsWith("video")) {
                    trackIndex = i;
                    break;
                }
            }
            if (trackIndex < 0) {
                throw new Exception("No track found for video");
            }

            extractor.selectTrack(trackIndex);
            long durationUs = extractor.getTrackFormat(trackIndex).getLong(MediaFormat.KEY_DURATION);
            ArrayList<Long> keyFrames = new ArrayList<>();
            // Seeking to the next sync frame at every half second collects each sync frame once.
            // Example: with sync frames at 0 and 1.2 s in a 2.1 s track, the seeks give 0, then
            // 1.2 s twice, then -1 twice once they pass the last sync frame. Because duplicates
            // are skipped, the list is [0, 1.2 s, -1].
            for (long ts = 0L; ts < durationUs; ts += 1000000L / 2L) {
                extractor.seekTo(ts, MediaExtractor.SEEK_TO_NEXT_SYNC);
                long sampleTime = extractor.getSampleTime();
                if (!keyFrames.contains(sampleTime)) {
                    keyFrames.add(sampleTime);
                }
            }
            // A trailing -1 is replaced by the duration, and otherwise the duration is appended,
            // so the last entry marks the end. Continuing the example gives [0, 1.2 s, 2.1 s].
            if (keyFrames.get(keyFrames.size() - 1) < 0L) {
                keyFrames.set(keyFrames.size() - 1, durationUs);
            } else {
                keyFrames.add(durationUs);
            }
            return keyFrames;
        } catch (Exception e) {
        } finally {
            extractor.release();
        }
        // Reached after any failure. This includes no video track, or an empty list when the
        // duration is zero, which makes get(-1) throw.
        return null;
    }

    public final ArrayList<Long> getKeyFrames(MediaMetadata clip) {
        if (TextUtils.isEmpty(clip.filePath)) {
            return new ArrayList<>();
        }
        if (unsupportedClips.contains(clip)) {
            return new ArrayList<>();
        }
        // Hits are returned as clones, so callers cannot change the cached list.
        synchronized (lock) {
            if (this.keyFrameMap.keySet().contains(clip)) {
                return (ArrayList<Long>) this.keyFrameMap.get(clip).clone();
            }
        }
        if (pendingClips.contains(clip) || queuedClips.contains(clip) ||
                unsupportedClips.contains(clip) ||
                keyFrameMap.keySet().contains(clip) || TextUtils.isEmpty(clip.filePath)) {
        } else {
            if (!this.keyFrameMap.keySet().contains(clip)) {
                if (!this.workerRunning) {
                    Executors.newSingleThreadExecutor(NamedThreadFactory.keyFrameFactoryD).execute(new KeyFrameScanTask(this, 1));
                }

                this.pendingClips.add(clip);
            }
        }

        synchronized (lock) {
            while (!unsupportedClips.contains(clip) &&
                    !keyFrameMap.keySet().contains(clip)) {
                try {
                    // The timed wait rechecks the clip every 300 ms even without a notify. An
                    // interrupt is only printed, and the wait continues.
                    lock.wait(300L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (unsupportedClips.contains(clip) ||
                    !keyFrameMap.keySet().contains(clip)) {
                return new ArrayList<>();
            } else {
                return (ArrayList<Long>) keyFrameMap.get(clip).clone();
            }
        }
    }
}
