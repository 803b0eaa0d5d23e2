/*
 * Forwards clicks from the owner's done button, value label, title label and back button to the
 * host's onGuideClick. Clicks on other views, or with a null callback, do nothing. The callback
 * must be a CMSpeedAdjustActivity.CurveViewListener, or the cast throws.
 */
package com.weltetec.garlator.compatibility.activity.edit.speed;

import android.view.View;

public final class AdjustButtonListener implements View.OnClickListener {
    public final CMSpeedAdjustView owner;

    @Override
    public void onClick(final View view) {
        final int id = view.getId();
        if (id != this.owner.binding.doneButton.getId() && id != this.owner.binding.valueLabel.getId() && id != this.owner.binding.titleLabel.getId() && id != this.owner.binding.backButton.getId()) {
            return;
        }

        if (this.owner.callback == null) {
            return;
        }

        ((CMSpeedAdjustActivity.CurveViewListener) this.owner.callback).onGuideClick();
    }


    public AdjustButtonListener(final CMSpeedAdjustView owner) {
        this.owner = owner;
    }
}
