/*
 * Runnable that pushes a batch of cloned clips into the audio mixer. In mode 0 it clears the mixer
 * and re-adds the list, as GarlaTorEditor.removeClips posts it; any other mode calls updateClips,
 * as refreshClips posts it.
 */
package app.garlator;

import java.util.List;

public final class ClipTask implements Runnable {
    public final int mode;
    public final GarlaTorEditor editor;
    public final List clips;

    public ClipTask(GarlaTorEditor editor, List clips, int mode) {
        this.mode = mode;
        this.editor = editor;
        this.clips = clips;
    }

    @Override
    public final void run() {
        switch(mode) {
            case 0: {
                GarlaTorEditor editor = this.editor;
                List clips = this.clips;
                editor.audioMixer.clear();
                editor.audioMixer.addClips(clips);
                break;
            }
            default:
                editor.audioMixer.updateClips(clips);
        }
    }
}
