/*
 * Receives the upload's commit callback and sends the activity to its failure handler with code 5
 * when onStepComplete fires. The stored listener is never called in this class.
 */
package com.weltetec.garlator.activity.template.pretreat.cartoon;

import app.server.TokenManager;

public final class UploadStepFiveCallback implements TokenManager.CommitCallback {
    public final EditServerUploadActivity activity;
    public final EditServerUploadActivity.UploadListener listener;
   
    public UploadStepFiveCallback(EditServerUploadActivity activity, EditServerUploadActivity.UploadListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void onStepComplete() {
        EditServerUploadActivity.onUploadFailed(activity, 5);
    }
}
