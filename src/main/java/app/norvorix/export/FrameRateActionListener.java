/*
 * Click handler for the frame-rate screen's buttons, chosen by kind: 0 asks to exit, 1 saves the
 * current converted result on a background thread, and other kinds swap the bottom finish layout
 * for the original one.
 */
package app.norvorix.export;

import android.view.View;

import com.weltetec.garlator.activity.norvorix.FrameRateActivity;
import com.weltetec.garlator.entity.FrameCvModel;

import app.speed.update.ThreadUtils;

import app.tasks3.TaskDispatcher;

public final class FrameRateActionListener implements View.OnClickListener {
    public final int kind;
    public final FrameRateActivity activity;

    public FrameRateActionListener(FrameRateActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            default:
                activity.binding.bottomFinishLayout.setVisibility(View.GONE);
                activity.binding.bottomOriginalLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                boolean canSave = false;
                // Saving is allowed only when the current key is not the original, the current key
                // is the selected one, and a model exists for it; these keys are compared by
                // reference, not with equals.
                if (activity.frameModel.currentKey != activity.frameModel.originalKey && activity.frameModel.currentKey == activity.frameModel.selectedKey) {
                    FrameCvModel model = activity.frameModel.getCurrentModel();
                    if (model != null) {
                        canSave = true;
                    }
                }
                if (canSave) {
                    FrameCvModel model = activity.frameModel.getCurrentModel();
                    // The wait screen is shown before TaskDispatcher with kind 7 is handed to
                    // ThreadUtils.execute.
                    activity.setWaitScreen(true);
                    TaskDispatcher dispatcher = new TaskDispatcher(activity, model, 7);
                    ThreadUtils.execute(dispatcher);
                }
                break;
            case 0:
            activity.confirmExit();
                break;
        }
    }
}
