/*
 * Points a MediaExtractor at a file path or content uri, selects the first video track, and fills
 * a MediaTrackInfo with the track's format, size, duration, start time, frame timing and a decoder
 * configured for the surface. create runs prepare and then starts the codec. Every failure is
 * thrown as DecoderException, and once a codec exists it is released before the throw.
 */
package codec;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.view.Surface;

import gammamath.AppContext;
import mediainfo.MediaTrackInfo;
import uri.ContentUriCheck;

/**
 * Opens the first video track of a file or content uri in the extractor and sets up a decoder
 * that outputs to the surface. prepare leaves the decoder configured, create also starts it.
 */
public final class MediaExtractorHelper {

    public static MediaTrackInfo create(MediaExtractor extractor, String path, Surface surface) throws DecoderException {
        MediaTrackInfo info = prepare(extractor, path, surface);
        try {
            info.codec.start();
        } catch (Exception e) {
            info.codec.release();
            throw new DecoderException("start decoder failed: " + path, e);
        }
        return info;
    }

    public static MediaTrackInfo prepare(MediaExtractor extractor, String path, Surface surface) throws DecoderException {
        try {
            // Content uris must be resolved through the app context, so they use the context
            // overload; plain paths use the string overload.
            if (ContentUriCheck.isContentUri(path)) {
                extractor.setDataSource(AppContext.context, Uri.parse(path), null);
            } else {
                extractor.setDataSource(path);
            }
        } catch (Exception e) {
            throw new DecoderException("open failed: " + path, e);
        }
        MediaTrackInfo info = new MediaTrackInfo();
        // -1 means no video track yet; the loop keeps the first track whose mime starts with
        // video/ and skips audio and other tracks.
        info.trackIndex = -1;
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("video/")) {
                info.trackIndex = i;
                break;
            }
        }
        if (info.trackIndex < 0) {
            throw new DecoderException("no video track: " + path);
        }
        extractor.selectTrack(info.trackIndex);
        // getSampleTime returns -1 when no sample is available, so the start is clamped to 0.
        info.start = Math.max(0L, extractor.getSampleTime());
        MediaFormat format = info.format = extractor.getTrackFormat(info.trackIndex);
        info.width = format.containsKey(MediaFormat.KEY_WIDTH) ? format.getInteger(MediaFormat.KEY_WIDTH) : 0;
        info.height = format.containsKey(MediaFormat.KEY_HEIGHT) ? format.getInteger(MediaFormat.KEY_HEIGHT) : 0;
        info.durationUs = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0L;
        int frameRate = format.containsKey(MediaFormat.KEY_FRAME_RATE) ? format.getNumber(MediaFormat.KEY_FRAME_RATE).intValue() : 0;
        // A missing rate counts as 30 fps.
        info.frameIntervalUs = 1_000_000L / (frameRate > 0 ? frameRate : 30);
        // The interval is whole microseconds and truncated, for example 24 fps gives 41666 and 30
        // fps gives 33333. The seek tolerance is set to one such interval.
        info.seekToleranceUs = info.frameIntervalUs;
        try {
            info.codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        } catch (Exception e) {
            throw new DecoderException("no decoder for " + format.getString(MediaFormat.KEY_MIME), e);
        }
        try {
            info.codec.configure(format, surface, null, 0);
        } catch (Exception e) {
            info.codec.release();
            throw new DecoderException("configure decoder failed: " + path, e);
        }
        return info;
    }
}
