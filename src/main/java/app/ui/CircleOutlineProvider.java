/*
 * Gives a view an oval outline sized from the userAvatar view of the SettingView, not from the
 * view passed in, so the outline fits only if the two sizes match.
 */
package app.ui;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class CircleOutlineProvider extends ViewOutlineProvider {
    public final SettingView settingView;

    public CircleOutlineProvider(SettingView mainPopup) {
        this.settingView = mainPopup;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        outline.setOval(0, 0, this.settingView.settingBinding.userAvatar.getWidth(), this.settingView.settingBinding.userAvatar.getHeight());
    }
}
