/*
 * Listener for the blur mode list that keeps a reference to the owning BasicBlurSettingView.
 */
package com.weltetec.garlator.activity.blur.basic.view;

import blurmode.BlurModeAdapter;

public final class BlurAdapterListener implements BlurModeAdapter.BlurModeListener {
    public final BasicBlurSettingView settingView;

    public BlurAdapterListener(BasicBlurSettingView view) {
        this.settingView = view;
    }
}
