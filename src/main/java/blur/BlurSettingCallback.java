/*
 * Holds the blur activity for the settings view callback; the range-seek runnables read its
 * activity to reach the player.
 */
package blur;

import com.weltetec.garlator.activity.blur.basic.BasicBlurActivity;
import com.weltetec.garlator.activity.blur.basic.view.BasicBlurSettingView;

public final class BlurSettingCallback implements BasicBlurSettingView.Callback {

    public final BasicBlurActivity activity;

    public BlurSettingCallback(final BasicBlurActivity activity) {
        this.activity = activity;
    }
}
