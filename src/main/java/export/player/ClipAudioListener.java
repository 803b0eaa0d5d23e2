/*
 * Clip resource listener whose add, remove and update callbacks are all empty; its only state is
 * an AudioMixer created with the instance.
 */
package export.player;

import app.timeline.callback.ClipResCallback;
import com.prilaren.libtemplate.bean.res.ClipResBean;
import com.prilaren.vavcomposition.audio.AudioMixer;

public final class ClipAudioListener implements ClipResCallback {

    public AudioMixer audioMixer = new AudioMixer();

    @Override
    public final void onResAdded(ClipResBean clipResBean) {

    }

    @Override
    public final void onResRemoved(ClipResBean clipResBean) {

    }

    @Override
    public final void onResUpdated(ClipResBean clipResBean) {

    }

}
