/*
 * Serves thumbnails only at a source's key frames. init sizes thumbs to the target area and loads
 * key-frame times from KeyFrameCache. It then probes the chosen track with a MediaExtractor for
 * the key-frame interval and opens a MediaMetadataRetriever that stays open until release. Queries
 * snap a time onto the key-frame list by binary search, and frameAt scales the retrieved frame to
 * the fitted size.
 */
package app.thumb3;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;

import app.videoexport.AssetLoader;
import app.videoexport.KeyFrameCache;
import bitmaputil.BitmapUtil;
import gammamath.AppContext;
import geom.FPoint;
import lombok.SneakyThrows;
import media.MediaMetadata;
import media.MediaType;
import sizeutil.SizeUtil;
import uri.ContentUriCheck;

/**
 * Decodes thumbs only at key frames, through a {@link MediaMetadataRetriever}.
 */
public final class OnlyKeyFrameVideoThumbDecoder extends BaseThumbDecoder {

    public final MediaMetadata source;
    public MediaMetadataRetriever retriever;
    public int width, height;

    /**
     * Raw list read as Long values; binarySearch relies on it being sorted ascending, and an empty
     * list makes the key-time queries throw.
     */
    public ArrayList keyTimes;

    /**
     * Set by init; duration returns this rather than the media length.
     */
    public long frameIntervalUs;

    public OnlyKeyFrameVideoThumbDecoder(MediaMetadata source) {
        this.source = source;
    }

    @SneakyThrows
    @Override
    public boolean init(int targetArea) {
        // A live retriever means an earlier init succeeded, so a repeat call succeeds without
        // redoing work.
        final boolean inited = retriever != null;
        if (inited) {
            return true;
        }
        FPoint fitSizeBaseHeight = SizeUtil.fitSize(targetArea, source.getDisplayAspectRatio());
        width = fitSizeBaseHeight.width;
        height = fitSizeBaseHeight.height;

        keyTimes = KeyFrameCache.INSTANCE.getKeyFrames(source);

        MediaExtractor extractor = new MediaExtractor();
        try {
            try {
                // fileFrom 1 opens an asset descriptor, and 0 a content URI or plain path. Any
                // other value fails, with the finally block still releasing the extractor.
                if (source.fileFrom == 1) {
                    AssetFileDescriptor fd = AssetLoader.instance.openFd(source.filePath);
                    try {
                        extractor.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                    } finally {
                        fd.close();
                    }
                } else if (source.fileFrom == 0) {
                    if (ContentUriCheck.isContentUri(source.filePath)) {
                        Uri sourceUri = Uri.parse(source.filePath);
                        ParcelFileDescriptor fileDescriptor = AppContext.context.getContentResolver()
                                .openFileDescriptor(sourceUri, "r");
                        if (fileDescriptor == null) {
                            release();
                            return false;
                        } else {
                            try {
                                extractor.setDataSource(fileDescriptor.getFileDescriptor());
                            } finally {
                                fileDescriptor.close();
                            }
                        }
                    } else {
                        extractor.setDataSource(source.filePath);
                    }
                } else {
                    return false;
                }

            } catch (Exception e) {
                Log.e("OnlyKeyFrameVideoThumbE", "init: ", e);
                release();
                return false;
            }

            // Audio sources take the first track whose MIME type starts with audio; all others
            // take the first video track.
            String prefix = source.mediaType == MediaType.AUDIO ? "audio" : "video";

            int selectTrackIndex = -1;
            for (int i = 0; i < extractor.getTrackCount(); ++i) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mimeType = format.getString(MediaFormat.KEY_MIME);
                if (mimeType.startsWith(prefix)) {
                    selectTrackIndex = i;
                    break;
                }
            }

            if (selectTrackIndex < 0) {
                release();
                return false;
            }

            extractor.selectTrack(selectTrackIndex);
            MediaFormat format = extractor.getTrackFormat(selectTrackIndex);
            // KEY_I_FRAME_INTERVAL is in seconds, hence the million. Without it the interval is
            // averaged: 10,000,000 us over 5 key frames gives 2,000,000.
            if (format.containsKey(MediaFormat.KEY_I_FRAME_INTERVAL)) {
                frameIntervalUs = 1000_000L * format.getInteger(MediaFormat.KEY_I_FRAME_INTERVAL);
            } else {
                frameIntervalUs = (long) (source.durationUs * 1d / keyTimes.size());
            }
        } finally {
            // The extractor is only a probe and is released on every path, including the early
            // returns.
            extractor.release();
        }

        // On any failure below, the retriever is released and set back to null, so the check in a
        // later init does not mistake it for success.
        retriever = new MediaMetadataRetriever();

        try {
            // Assets are opened through the asset loader, content URIs go through the content
            // resolver, and every other path goes straight to the retriever.
            if (source.fileFrom == 1) {
                AssetFileDescriptor fd = AssetLoader.instance.openFd(source.filePath);
                try {
                    retriever.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                } finally {
                    fd.close();
                }
            } else if (ContentUriCheck.isContentUri(source.filePath)) {
                Uri sourceUri = Uri.parse(source.filePath);
                ParcelFileDescriptor fileDescriptor = AppContext.context.getContentResolver()
                        .openFileDescriptor(sourceUri, "r");
                if (fileDescriptor == null) {
                    retriever.release();
                    retriever = null;
                    return false;
                }
                try {
                    retriever.setDataSource(fileDescriptor.getFileDescriptor());
                } finally {
                    fileDescriptor.close();
                }
            } else {
                retriever.setDataSource(source.filePath);
            }
        } catch (Exception e) {
            Log.e("OnlyKeyFrameVideoThumbE", "init: ", e);
            retriever.release();
            retriever = null;
            return false;
        }
        return true;
    }

    @Override
    public long duration() {
        return frameIntervalUs;
    }

    @Override
    public Bitmap frameAt(long realTime) {
        // Snaps to the key frame at or before realTime, so all times between two keys yield the
        // same image.
        realTime = prevKeyTime(realTime);
        Bitmap bmp = retriever.getFrameAtTime(realTime);
        // createScaledBitmap can hand back the source when it already has the target size, so the
        // original is recycled only when a new bitmap was made.
        Bitmap resize = Bitmap.createScaledBitmap(bmp, width, height, false);
        if (resize != bmp) {
            BitmapUtil.recycle(bmp);
        }
        return resize;
    }

    @Override
    public long firstKeyTime() {
        return (long) keyTimes.get(0);
    }

    @Override
    public float getAspectRatio() {
        return 0.0F;
    }

    @Override
    public boolean reachesEnd(long realTime) {
        // End and last key coincide: any time at or after the final key-frame time counts as both.
        return reachesLastKey(realTime);
    }

    @Override
    public boolean reachesLastKey(long realTime) {
        return realTime >= (long) keyTimes.get(keyTimes.size() - 1);
    }

    @Override
    public long ceilKeyTime(long realTime) {
        return nextKeyTime(realTime);
    }

    @Override
    public long floorKeyTime(long realTime) {
        return prevKeyTime(realTime);
    }

    @Override
    public long prevKeyTime(long realTime) {
        // With keys 0, 2000, 4000, the time 3000 is absent with insertion point 2, so the result
        // is 2000. 4000 is found and returned, and any time before 0 clamps to the first key, 0.
        int index = Collections.binarySearch(keyTimes, realTime);
        if (index < 0) {
            index = -index - 1;
            if (index == 0) {
                index = 0;
            } else {
                index--;
            }
        }
        return (long) keyTimes.get(index);
    }

    @Override
    public long nextKeyTime(long realTime) {
        // Strictly after: with keys 0, 2000, 4000, both 2000 and 3000 yield 4000. Times at or past
        // 4000 clamp to the last key, so ceilKeyTime of an exact key returns the next one.
        int index = Collections.binarySearch(keyTimes, realTime);
        if (index < 0) {
            index = -index - 1;
            index = Math.min(index, keyTimes.size() - 1);
        } else {
            index = index + 1;
            index = Math.min(index, keyTimes.size() - 1);
        }
        return (long) keyTimes.get(index);
    }

    @SneakyThrows
    @Override
    public void release() {
        // Does nothing once the retriever is null, so release may be called more than once.
        if (this.retriever != null) {
            retriever.release();
            retriever = null;
        }
    }
}
