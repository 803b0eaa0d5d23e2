/*
 * Builds a preview timeline from a video renderer and an audio source that is made from the first
 * clip. A null second clip selects a single-source VideoSourcePlayer, and otherwise a
 * DualTrackSource is used. Speed changes reach the timeline as posted tasks rather than direct
 * field writes.
 */
package app.export;

import app.blur2.FloatSetterTask;

import media.MediaMetadata;

import preview2.PreviewController;

import render.export.MixerAudioSource;
import render.export.VideoSourcePlayer;

public final class EffectController {

    public final MixerAudioSource speedEffect;

    public final PreviewController timeline;
    public final PreviewController.Renderer sourceTrack;

    public EffectController(MediaMetadata first, MediaMetadata second, long offset) {
        if (second == null) {
            this.sourceTrack = new VideoSourcePlayer(first, offset);
        } else {
            this.sourceTrack = new DualTrackSource(first, second, offset);
        }
        this.speedEffect = new MixerAudioSource(first);

        this.timeline = new PreviewController(this.sourceTrack, this.speedEffect);
    }

    /**
     * The render-thread task runs first, and the event-thread ParamUpdateTask in mode 1 then
     * retimes the audio mixer.
     */
    public final void updateSpeed(float speed) {
        this.timeline.executeOnRender(new FloatSetterTask(this, speed, 3), false);
        this.timeline.executeOnEvent(new ParamUpdateTask(this, speed, 1));
    }


    /**
     * Mode 0 only changes the compare filter's intensity; the audio is not retimed.
     */
    public final void previewSpeed(float speed) {
        this.timeline.executeOnRender(new ParamUpdateTask(this, speed, 0), false);
    }
}
