/*
 * Handles clicks in the template editor in two modes. Mode 0 pauses playback and then finishes the
 * activity with its result. Any other mode pauses or starts playback depending on whether the
 * right button is selected.
 */
package app.garlator.callbacks;

import android.view.View;
import android.widget.ImageView;

import com.weltetec.garlator.activity.template.EditTemplateActivity;

public final class EditClickListener implements View.OnClickListener {

    public final int mode;
    public final EditTemplateActivity activity;

    @Override
    public void onClick(View v) {
        // In mode 0, playback is paused before finishWithResult is called. Every mode other than 0
        // takes the toggle path.
        switch (this.mode) {
            case 0:
                this.activity.pausePlayer();
                this.activity.finishWithResult();
                return;
            default:
                // Toggle playback depending on the play button state
                if (((ImageView) this.activity.binding.rightButton).isSelected()) {
                    this.activity.pausePlayer();
                } else {
                    this.activity.startPlayer();
                }
                return;
        }
    }

    public EditClickListener(EditTemplateActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
