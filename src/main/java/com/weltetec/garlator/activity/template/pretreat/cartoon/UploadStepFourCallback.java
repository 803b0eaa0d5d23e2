/*
 * Receives the upload-step callback and sends the activity to its failure handler with code 4 when
 * onStepComplete fires. The stored listener is never called in this class.
 */
package com.weltetec.garlator.activity.template.pretreat.cartoon;

import app.server.TokenManager;

public final class UploadStepFourCallback implements TokenManager.UploadCallback {
   public final EditServerUploadActivity activity;
   public final EditServerUploadActivity.UploadListener listener;
   
   public UploadStepFourCallback(EditServerUploadActivity activity, EditServerUploadActivity.UploadListener listener) {
      this.activity = activity;
      this.listener = listener;
   }

   @Override
   public final void onStepComplete() {
      EditServerUploadActivity.onUploadFailed(activity, 4);
   }
}
