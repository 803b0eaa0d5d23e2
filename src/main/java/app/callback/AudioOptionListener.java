/*
 * Clears the music attached to the add-music view once deletion is confirmed in DeleteMusicDialog.
 * Nothing happens when no audio is set.
 */
package app.callback;

import com.weltetec.garlator.activity.edit.view.AudioAddMusicView;
import com.weltetec.garlator.activity.edit.view.AudioOptionView;

import app.dialog.DeleteMusicDialog;

public final class AudioOptionListener implements DeleteMusicDialog.DeleteMusicListener {
    public final AudioAddMusicView activity;

    public AudioOptionListener(AudioAddMusicView activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        AudioAddMusicView musicView = this.activity;
        if (musicView.audio != null) {
            musicView.audioModel.attachAudio(null);
            musicView.audio = null;
            AudioAddMusicView.Listener callback = musicView.callback;
            if (callback != null) {
                // The callback must be an AudioOptionView.AddMusicListener. Its outer view goes
                // back to its previous mode and selection 3.
                AudioOptionView.AddMusicListener optionCallback = (AudioOptionView.AddMusicListener) callback;
                AudioOptionView view = optionCallback.outer;
                view.setMode(view.lastMode);
                optionCallback.outer.updateSelection(3);
            }

            // This runs last, after the model and the field are cleared, so the reload sees no
            // audio.
            musicView.loadAudio(null, null, true);
        }
    }
}
