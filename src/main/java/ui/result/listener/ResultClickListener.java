/*
 * Click handler for the result screen. Action 0 opens the convert dialog, action 1 finishes the
 * activity, and any other value calls onSaveClick.
 */
package ui.result.listener;

import android.view.View;

import com.weltetec.garlator.activity.result.ResultActivity;

import app.dialog.ConvertOptionDialog;

public final class ResultClickListener implements View.OnClickListener {
    public final int action;
    public final ResultActivity activity;

    public ResultClickListener(ResultActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: {
                // ShareDialogCallback nulls convertDialog on cancel and on success, so the next
                // click builds a new dialog wired to convertCallback.
                if (activity.convertDialog == null) {
                    activity.convertDialog = new ConvertOptionDialog(activity);
                    activity.convertDialog.callback = activity.convertCallback;
                }
                activity.convertDialog.show(1, activity.videoPath);
                break;
            }
            case 1: {
                activity.finish();
                break;
            }
            default: {
                activity.onSaveClick();
                break;
            }
        }
    }
}
