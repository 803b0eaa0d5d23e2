/*
 * Lets TimeRemappingView act as the receiver of preset and audio-selection callbacks.
 * PresetClickListener reaches the view through the view field.
 */
package app.evnolia;

import com.weltetec.garlator.activity.edit.speed.timeremapping.AudioWavView;
import com.weltetec.garlator.activity.edit.speed.timeremapping.PresetAdapter;
import com.weltetec.garlator.activity.edit.speed.timeremapping.TimeRemappingView;

public final class EvnoLiaListener implements PresetAdapter.PresetListener, AudioWavView.SelectionCallback {
    public final TimeRemappingView view;

    public EvnoLiaListener(TimeRemappingView timeRemappingView) {
        this.view = timeRemappingView;
    }
}
