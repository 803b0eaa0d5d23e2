/*
 * Finishes an audio crop on the UI thread after AudioCropTask. It hides the wait screen, runs the
 * caller's callback, applies the waveform if asked and restarts playback if asked. Nothing runs
 * when the panel has no activity.
 */
package app.template.audio;

import com.prilaren.libtemplate.bean.res.ClipResBean;

public final class AudioCropApplyTask implements Runnable {
    public final AudioEditPanel owner;
    public final Runnable callback;
    public final boolean withWaveform;
    public final ClipResBean clip;
    public final short[] waveform;
    /**
     * When true, run restarts playback through startPlayer after the other updates.
     */
    public final boolean refreshTimeline;

    public AudioCropApplyTask(AudioEditPanel owner, Runnable callback, boolean withWaveform, ClipResBean clip, short[] waveform, boolean refreshTimeline) {
        this.owner = owner;
        this.callback = callback;
        this.withWaveform = withWaveform;
        this.clip = clip;
        this.waveform = waveform;
        this.refreshTimeline = refreshTimeline;
    }

    @Override
    public void run() {
        Runnable cb = callback;
        boolean withWaveform = this.withWaveform;
        ClipResBean clip = this.clip;
        short[] waveform = this.waveform;
        boolean resetDuration = this.refreshTimeline;
        AudioEditPanel panel = this.owner;
        // With no activity nothing runs, not even the callback.
        if (panel.activity != null) {
            panel.activity.setWaitScreen(false);
            if (cb != null) {
                cb.run();
            }
            // The waveform may be null here when the crop was skipped for an empty path;
            // updateWaveform receives it as is.
            if (withWaveform) {
                panel.updateWaveform(clip, waveform);
            }
            if (resetDuration) {
                panel.activity.startPlayer();
            }
        }
    }
}
