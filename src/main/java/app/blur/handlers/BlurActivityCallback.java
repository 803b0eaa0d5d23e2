/*
 * Acts as a ChooseEnhanceTimesView listener that only holds the advanced blur enhance activity and
 * defines no methods of its own.
 */
package app.blur.handlers;

import app.ui.ChooseEnhanceTimesView;

import com.weltetec.garlator.activity.blur.adavnced.AdvancedBlurEnhanceActivity;

public final class BlurActivityCallback implements ChooseEnhanceTimesView.Listener {
    public final AdvancedBlurEnhanceActivity activity;

    public BlurActivityCallback(AdvancedBlurEnhanceActivity activity) {
        this.activity = activity;
    }
}
