package com.weltetec.garlator.activity.result;

import app.jalrodex.SurveyManager;
import callback.ResultCallback;

/**
 * Survey state from the survey screen: -1 while it is being opened, 1 or 2 once it closes. A
 * closed survey lets the prompt start another request.
 */
public final class SurveyCloseCallback implements ResultCallback<Integer> {

    @Override
    public void onResult(Integer state) {
        if (state != null && state > 0) {
            SurveyManager.getInstance().canRequest = true;
        }
    }
}
