/*
 * Resizes the setting view's background width to a fraction of the screen width.
 */
package app.ui;

import android.view.ViewGroup;

import app.thumb.SystemUtils;

public final class UpdateWidthRunnable implements Runnable {
    public final SettingView settingView;

    public UpdateWidthRunnable(SettingView mainPopup) {
        this.settingView = mainPopup;
    }

    @Override
    public final void run() {
        ViewGroup.LayoutParams layoutParams = this.settingView.settingBinding.settingViewBG.getLayoutParams();
        // Width is screen width times alpha, truncated to int: 1080 × 0.8 gives 864.
        // requestLayout() then applies it.
        layoutParams.width = (int) (SystemUtils.getScreenWidth() * this.settingView.alpha);
        this.settingView.settingBinding.settingViewBG.requestLayout();
    }
}
