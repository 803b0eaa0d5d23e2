/*
 * Opens a media source through Android's MediaExtractor and reads all of its tracks once, filling
 * a string map and two fields. Each setDataSource variant sets the source and runs read at once,
 * so the getters hold values only after one of them has returned; the alias methods just forward.
 * The getters read only the map and fields, never the extractor, so they still answer after
 * release.
 */
package com.prilaren.vavcomposition.videoextractor;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a video file's figures from its tracks: size, rotation, duration, frame rate, bitrate,
 * codecs and the audio track's layout. extractMetadata answers by key ("video_width", "rotate",
 * "framerate", "has_audio" ...), null for a key the file does not give.
 */
public final class VideoExtractor {
    public final MediaExtractor extractor = new MediaExtractor();
    public final Map<String, String> metadata = new HashMap<>();
    /**
     * Width and height of the first video track, or null when the source has none.
     */
    public int[] videoSize;
    /**
     * Longest duration stated by any track, in microseconds; stays 0 if no track states one.
     */
    public long durationUs;

    public void setDataSource(String path) throws IOException {
        extractor.setDataSource(path);
        read();
    }

    public void setDataSourcePath(String path) throws IOException {
        setDataSource(path);
    }

    public void setDataSourceFromUri(Context context, Uri uri) throws IOException {
        extractor.setDataSource(context, uri, null);
        read();
    }

    public void setDataSourceUri(Context context, Uri uri) throws IOException {
        setDataSourceFromUri(context, uri);
    }

    public void read() {
        int audioTracks = 0;
        long bitrate = 0;
        // Duration and bitrate are read before the mime check, so a track without a mime still
        // counts toward them. Example: a video track of 10,000,000 us at 2,000,000 bps and an
        // audio track of 10,020,000 us at 128,000 bps give duration 10020000 and bitrate 2128000.
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat f = extractor.getTrackFormat(i);
            String mime = f.getString(MediaFormat.KEY_MIME);
            if (f.containsKey(MediaFormat.KEY_DURATION)) {
                durationUs = Math.max(durationUs, f.getLong(MediaFormat.KEY_DURATION));
            }
            if (f.containsKey(MediaFormat.KEY_BIT_RATE)) {
                bitrate += f.getInteger(MediaFormat.KEY_BIT_RATE);
            }
            if (mime == null) {
                continue;
            }
            // The null check on videoSize keeps only the first video track; later video tracks add
            // nothing.
            if (mime.startsWith("video/") && videoSize == null) {
                int w = f.getInteger(MediaFormat.KEY_WIDTH);
                int h = f.getInteger(MediaFormat.KEY_HEIGHT);
                videoSize = new int[]{w, h};
                metadata.put("video_width", String.valueOf(w));
                metadata.put("video_height", String.valueOf(h));
                metadata.put("video_codec", mime);
                if (f.containsKey(MediaFormat.KEY_ROTATION)) {
                    metadata.put("rotate", String.valueOf(f.getInteger(MediaFormat.KEY_ROTATION)));
                }
                if (f.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                    // getNumber accepts the rate stored as an integer or a float, so the text can
                    // be 30 or 29.97.
                    metadata.put("framerate", String.valueOf(f.getNumber(MediaFormat.KEY_FRAME_RATE)));
                }
            } else if (mime.startsWith("audio/")) {
                audioTracks++;
                // Every audio track is counted, but only the first fills the audio keys.
                if (audioTracks == 1) {
                    metadata.put("audio_codec", mime);
                    if (f.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                        metadata.put("sample_rate", String.valueOf(f.getInteger(MediaFormat.KEY_SAMPLE_RATE)));
                    }
                    if (f.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                        metadata.put("channel_count", String.valueOf(f.getInteger(MediaFormat.KEY_CHANNEL_COUNT)));
                    }
                }
            }
        }
        // has_audio holds the count of audio tracks, not a flag: "0" for none, "2" for two.
        metadata.put("has_audio", String.valueOf(audioTracks));
        metadata.put("duration", String.valueOf(durationUs));
        // When no track states a bitrate the key is left out, so extractMetadata returns null for
        // it.
        if (bitrate > 0) {
            metadata.put("bitrate", String.valueOf(bitrate));
        }
    }

    public int[] getVideoSize() {
        return videoSize;
    }

    public String extractMetadata(String key) {
        return metadata.get(key);
    }

    public String getMetadata(String key) {
        return extractMetadata(key);
    }

    public long getDurationUs() {
        return durationUs;
    }

    public long getDuration() {
        return durationUs;
    }

    public void release() {
        extractor.release();
    }
}
