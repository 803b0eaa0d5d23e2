/*
 * On delete confirmation, clears the path of the panel's clip, reloads it so the panel reflects no
 * audio, then drops the clip, so the next mode 0 pick builds a fresh one.
 */
package app.template.audio;

import com.prilaren.libtemplate.bean.res.ClipResBean;

import app.dialog.DeleteMusicDialog;

public final class ClearAudioListener implements DeleteMusicDialog.DeleteMusicListener {
    public final AudioEditPanel owner;

    public ClearAudioListener(AudioEditPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onConfirm() {
        AudioEditPanel p = this.owner;
        ClipResBean clip = p.clip;
        if (clip != null) {
            clip.resInfo.resPath = null;
            // The reload runs while the panel still holds the clip; the reference is cleared only
            // afterwards.
            p.loadAudio(clip, null, true, false);
            p.clip = null;
        }
    }
}
