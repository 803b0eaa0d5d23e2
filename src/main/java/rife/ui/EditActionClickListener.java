/*
 * Handles the clicks for three fixed actions on the edit screen, chosen by the action code given
 * to the constructor: close the screen, toggle the whole-video selection, or hide the
 * de-duplication panel.
 */
package rife.ui;

import android.view.View;

import com.weltetec.garlator.activity.rife.RifeEditActivity;

public final class EditActionClickListener implements View.OnClickListener {
    public final RifeEditActivity activity;
    public final int action;

    public EditActionClickListener(RifeEditActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                activity.finish();
                break;
            }
            case 1: {
                // The button's selected state is the only source of the new value, so the button
                // and activity.wholeVideo always change together.
                boolean newSel = !activity.binding.btnSelectDuplication.isSelected();
                activity.binding.btnSelectDuplication.setSelected(newSel);
                activity.wholeVideo = newSel;
                break;
            }
            // Any action code other than 0 or 1 falls through to case 2 and hides the panel.
            default:
            case 2: {
                // 点击layout隐藏
                activity.binding.flDeDuplication.setVisibility(View.GONE);
                break;
            }
        }
    }
}
