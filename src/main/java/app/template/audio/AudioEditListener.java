/*
 * Serves as the reset-music dialog listener and only holds the owning audio edit panel.
 */
package app.template.audio;

import app.dialog.ResetMusicDialog;

public final class AudioEditListener implements ResetMusicDialog.ResetMusicListener {
    public final AudioEditPanel owner;

    public AudioEditListener(AudioEditPanel owner) {
        this.owner = owner;
    }
}
