/*
 * Handles the two buttons of a JalroDexInquireDialog and drops clicks that AppUtils reports as
 * repeated. When the dialog has a listener, the survey button starts a survey request through
 * SurveyManager for that listener's ResultActivity. The other button only dismisses.
 */
package app.dialog;

import android.util.Log;
import android.view.View;

import app.clicks.AppUtils;

import com.weltetec.garlator.activity.result.ResultActivity;
import com.weltetec.garlator.activity.result.SurveyCloseCallback;
import com.weltetec.garlator.activity.result.SurveyResultCallback;

import app.jalrodex.SurveyAsyncTask;
import app.jalrodex.SurveyManager;
import app.research.JalroDexManager;

public final class JalroDexClickListener implements View.OnClickListener {

    public final JalroDexInquireDialog dialog;

    public JalroDexClickListener(JalroDexInquireDialog _dialog) {
        dialog = _dialog;
    }

    @Override
    public final void onClick(View v) {
        if (AppUtils.isRepeatedClick()) {
            return;
        }

        int id = v.getId();
        if (id == dialog.takeSurveyBtn.getId()) {
            if (dialog.listener != null) {
                // The cast requires the listener to be a ResultActivity.InquireListener; any other
                // implementation throws ClassCastException here.
                ResultActivity.InquireListener inquireListener = (ResultActivity.InquireListener) dialog.listener;
                final JalroDexManager manager = JalroDexManager.getInstance();
                ResultActivity activity = inquireListener.activity;
                SurveyResultCallback resultCallback = new SurveyResultCallback(inquireListener);
                SurveyCloseCallback closeCallback = new SurveyCloseCallback();
                // If the manager is not initialized, only an error is logged and nothing is
                // requested, but the dialog still closes below.
                if (manager.initialized) {
                    SurveyManager surveyManager = SurveyManager.getInstance();
                    // only one survey request may be started at a time
                    if (surveyManager.canRequest) {
                        // canRequest is cleared before the task is queued. While it stays false,
                        // later clicks take the else branch and pass Boolean.FALSE to the result
                        // callback.
                        surveyManager.resultLiveData = closeCallback;
                        surveyManager.canRequest = false;
                        // closeCallback receives -1 at once, before the request task is posted.
                        surveyManager.resultLiveData.onResult(-1);
                        surveyManager.runOnMainThread(new SurveyAsyncTask(surveyManager, resultCallback, activity, 0));
                    } else {
                        resultCallback.onResult(Boolean.FALSE);
                    }
                } else {
                    Log.e("JalroDexManager",
                            "\u7528\u6237\u8c03\u7814\u521d\u59cb\u5316\u72b6\u6001\uff1a\u672a\u521d\u59cb\u5316");
                }
            }
            // Reached on every path of this branch, including a null listener or an uninitialized
            // manager, so the survey button always closes the dialog.
            dialog.dismiss();
        } else if (id == dialog.notNowBtn.getId()) {
            dialog.dismiss();
        }
    }
}
