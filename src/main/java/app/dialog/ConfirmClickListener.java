/*
 * Click handler for a TemplatePromptDialog's close and confirm buttons that ignores clicks
 * AppUtils reports as repeated. Close just dismisses. Confirm first checks whether the dialog's
 * listener is set; if so, it takes the MainActivity from that PopupDialogCallback and runs a
 * DispatchRunnable with the first template category's id and kind 4. The dialog is then dismissed
 * in either case.
 */
package app.dialog;

import android.view.View;

import com.weltetec.basetemplateinfo.TemplateCateBean;
import com.weltetec.garlator.activity.main.MainActivity;

import app.clicks.AppUtils;
import app.listener.PopupDialogCallback;
import app.tasks.DispatchRunnable;

public final class ConfirmClickListener implements View.OnClickListener {
    public final TemplatePromptDialog dialog;

    public ConfirmClickListener(TemplatePromptDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (!AppUtils.isRepeatedClick()) {
            int id = v.getId();
            // Buttons are matched by view id against the dialog's fields, so those fields must be
            // assigned before any click arrives.
            if (id == this.dialog.closeButton.getId()) {
                this.dialog.dismiss();
            } else if (id == this.dialog.confirmButton.getId()) {
                TemplatePromptDialog.Listener listener = this.dialog.listener;
                if (listener != null) {
                    PopupDialogCallback callback = (PopupDialogCallback) listener;
                    try {
                        // If the category list is empty, get(0) throws inside the try, so no
                        // action runs, but the dialog still closes below.
                        MainActivity activity = callback.activity;
                        // open the first template category
                        String cateId = ((TemplateCateBean) com.weltetec.garlator.config.TemplateCateData.ins().getCates().get(0)).getId();
                        activity.runAction(new DispatchRunnable(activity, cateId, 4));
                    } catch (Exception e) {
                    }
                }
                this.dialog.dismiss();
            }
        }
    }
}
