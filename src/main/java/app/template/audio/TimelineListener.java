/*
 * Reacts to two panel events for the current clip and ignores both when there is no clip.
 * Scrolling moves the clip's local start to the scrolled offset and updates the mask and window.
 * Volume changes store the new volume and reload the audio.
 */
package app.template.audio;

import com.weltetec.garlator.activity.template.views.CustomHScrollView;

public final class TimelineListener
        implements VolumeEditPanel.VolumeChangeListener,
        CustomHScrollView.ScrollListener {
    public final AudioEditPanel owner;

    public TimelineListener(AudioEditPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onScrolled(int x, int oldX) {
        AudioEditPanel p = owner;
        // Repeated positions and a missing clip are ignored before onInteraction runs.
        if (x == oldX
                || p.clip == null) {
            return;
        }
        p.onInteraction();
        // Pixel offset times secondsPerPixel, truncated to long, becomes the local start; e.g. x
        // 150 with secondsPerPixel 0.5 gives 75.
        p.clip.resInfo.setLocalStartTime((long)(x*p.secondsPerPixel));
        p.clip.resInfo.setLocalEndTime(p.clip.getDuration());
        p.binding.startMask.setPathTranslationX(x);
        // The window is recomputed from the scroll offset and the track container's current width.
        p.updateWindow(x, p.binding.trackContainer.getWidth(), false);
    }

    @Override
    public final void onVolumeChanged(float vol) {
        AudioEditPanel audioEditPanel = this.owner;
        if (audioEditPanel.clip != null) {
            audioEditPanel.clip.resInfo.setVolume(vol);
            // A volume change reloads with the third flag false, unlike a pick, which passes true.
            audioEditPanel.loadAudio(audioEditPanel.clip, null, false, true);
        }
    }
}
