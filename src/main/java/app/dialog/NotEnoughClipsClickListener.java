/*
 * Handles the ok and cancel buttons of a NotEnoughClipsDialog. Ok asks the listener's activity to
 * duplicate clips and then dismisses; cancel only dismisses.
 */
package app.dialog;

import android.view.View;

import app.cyvono.listeners.TemplateActivityListener;

public final class NotEnoughClipsClickListener implements View.OnClickListener {

    public final NotEnoughClipsDialog dialog;

    public NotEnoughClipsClickListener(NotEnoughClipsDialog _dialog) {
        this.dialog = _dialog;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();

        if (id == dialog.okBtn.getId()) {
            // The listener is cast to TemplateActivityListener, so when set it must be that type.
            if (null != dialog.listener) {
                ((TemplateActivityListener) dialog.listener).activity.duplicateClips();
            }
            dialog.dismiss();
        } else if (id == dialog.cancelBtn.getId()) {
            dialog.dismiss();
        }
    }
}
