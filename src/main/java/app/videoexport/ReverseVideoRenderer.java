/*
 * Renders a clip backwards by mapping each output time to the clip duration minus that time; for a
 * 10 s clip, 2 s maps to 8 s.
 */
package app.videoexport;

import media.MediaMetadata;

public final class ReverseVideoRenderer extends VideoRenderer {
    public final long durationUs;

    public ReverseVideoRenderer(MediaMetadata clip) {
        super(clip);
        this.durationUs = clip.durationUs;
    }

    @Override
    public final long mapTimestamp(long srcUs) {
        return durationUs - srcUs;
    }
}
