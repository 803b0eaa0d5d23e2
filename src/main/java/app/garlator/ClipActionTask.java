/*
 * Runnable that applies a batch of cloned clips to the audio mixer or to the timeline player,
 * depending on mode. GarlaTorEditor posts mode 0 on the event queue after adding clips, and mode 1
 * on the render queue when refreshing them.
 */
package app.garlator;

import com.weltetec.garlator.entity.clip.ClipBase;

import java.util.List;

public final class ClipActionTask implements Runnable {
    public final int mode;
    public final GarlaTorEditor editor;
    public final List clips;

    public ClipActionTask(GarlaTorEditor editor, List clips, int mode) {
        this.mode = mode;
        this.editor = editor;
        this.clips = clips;
    }

    @Override
    public final void run() {
        switch(mode) {
            case 0: {
                this.editor.audioMixer.addClips(this.clips);
                break;
            }
            // Any mode other than 0 updates each clip's view in the player, so every element must
            // be a ClipBase or the cast throws.
            default: {
                GarlaTorEditor editor = this.editor;
                for (Object value : clips) {
                    ClipBase clip = (ClipBase) value;
                    editor.player.updateClip(clip);
                }
            }
        }
    }
}
