/*
 * Sets a new source start time on one audio track of the player's project and then restarts audio
 * with a copy of that track. An index at or past the list size, or a null audio list, makes the
 * run do nothing.
 */
package app.tasks2;

import com.weltetec.garlator.entity.attachment.Audio;

import java.util.Collections;

public final class AudioStartTimeTask implements Runnable {

    public final RaltaRioPreviewPlayer player;
    public final int index;
    public final long startTime;

    public AudioStartTimeTask(RaltaRioPreviewPlayer player, int index, long timeInPh) {
        this.player = player;
        this.index = index;
        this.startTime = timeInPh;
    }


    @Override
    public final void run() {
        RaltaRioPreviewPlayer p = player;
        int trackIndex = index;
        long ph = startTime;
        if (p.project.audios != null && p.project.audios.size() > trackIndex) {
            p.project.audios.get(trackIndex).srcStartTime = ph;
            try {
                // Restart audio from newly updated ph
                Audio audio = p.project.audios.get(trackIndex).clone();
                p.audioPlayer.stop();
                // Only this one track is passed to updateClips.
                p.audioPlayer.updateClips(Collections.singletonList(audio));
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }
}
