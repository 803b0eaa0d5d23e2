/*
 * Value-change listener shared by the intensity, brightness and angle seek bars, holding the
 * owning settings view.
 */
package com.weltetec.garlator.activity.blur.basic.view;

import com.weltetec.garlator.view.SlipValueSeekBarView;

public final class SeekBarListener implements SlipValueSeekBarView.ValueChangeListener {
    public final BasicBlurSettingView settingView;

    public SeekBarListener(BasicBlurSettingView view) {
        this.settingView = view;
    }
}
