/*
 * Export session that pairs a reversed video renderer with audio input covering the whole clip.
 */
package app.videoexport;

import media.MediaMetadata;

public final class VideoTrackSession extends ExportCallback {
    public VideoTrackSession(MediaMetadata clip) {
        setSources(new ReverseVideoRenderer(clip), new AudioMixerInput(clip));
    }
}
