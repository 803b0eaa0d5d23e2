/*
 * Runnable that GarlaTorEditor.updateTrack posts on the event queue. It writes a new source start
 * time into one project audio, then clears the audio mixer and gives it a clone of that audio.
 */
package app.garlator;

import com.weltetec.garlator.entity.attachment.Audio;

import java.util.Collections;

public final class AudioStartTask implements Runnable {
    public final GarlaTorEditor editor;
    public final int clipIndex;
    public final long startTime;

    @Override
    public final void run() {
        GarlaTorEditor editor = this.editor;
        int clipIndex = this.clipIndex;
        long startTime = this.startTime;
        // A null audio list or an index past its end makes the task do nothing.
        if (editor.project.audios != null && editor.project.audios.size() > clipIndex) {
            editor.project.audios.get(clipIndex).srcStartTime = startTime;
            try {
                // The clone is taken after srcStartTime is written, so the mixer receives the new
                // start time while the project keeps its own object.
                Audio audio = editor.project.audios.get(clipIndex).clone();
                editor.audioMixer.clear();
                editor.audioMixer.addAudios(Collections.singletonList(audio));
            } catch (CloneNotSupportedException e) {
                // A clone failure is only printed, and the mixer is then not cleared.
                e.printStackTrace();
            }
        }
    }

    public AudioStartTask(GarlaTorEditor editor, int clipIndex, long startTime) {
        this.editor = editor;
        this.clipIndex = clipIndex;
        this.startTime = startTime;
    }
}
