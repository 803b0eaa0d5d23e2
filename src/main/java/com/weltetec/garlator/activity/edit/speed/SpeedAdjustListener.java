/*
 * Holds the speed adjust view as a selection overlay listener and overrides no callbacks.
 */
package com.weltetec.garlator.activity.edit.speed;

import app.ui.SelectionOverlayView;

public final class SpeedAdjustListener implements SelectionOverlayView.Listener {
    public SpeedAdjustListener(SpeedAdjustView view) {
        this.view = view;
    }

    public final SpeedAdjustView view;

}
