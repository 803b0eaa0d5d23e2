/*
 * Receives whether the survey screen opened from the prompt, and only logs a warning when it did
 * not.
 */
package com.weltetec.garlator.activity.result;

import android.util.Log;

import callback.ResultCallback;

/**
 * Told whether the survey screen opened from the result screen's prompt.
 */
public final class SurveyResultCallback implements ResultCallback<Boolean> {

    public final ResultActivity.InquireListener listener;

    public SurveyResultCallback(ResultActivity.InquireListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(Boolean opened) {
        // Boolean.TRUE.equals counts null as not opened, without unboxing.
        if (!Boolean.TRUE.equals(opened)) {
            Log.w("JalroDexManager", "survey not opened");
        }
    }
}
