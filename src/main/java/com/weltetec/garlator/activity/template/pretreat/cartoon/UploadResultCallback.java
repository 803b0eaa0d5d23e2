/*
 * Turns download-manager results into EditServerUploadActivity calls. On success it stops the
 * progress, starts the progress animation with the given values and passes the local path to the
 * listener. On failure it reports code 9 to the activity. Progress events are ignored.
 */
package com.weltetec.garlator.activity.template.pretreat.cartoon;

import app.download2.DownloadManager;

public final class UploadResultCallback implements DownloadManager.DownloadListener {
   public final EditServerUploadActivity activity;
   public final EditServerUploadActivity.UploadListener listener;
   
   public UploadResultCallback(EditServerUploadActivity activity, EditServerUploadActivity.UploadListener listener) {
      this.activity = activity;
      this.listener = listener;
   }

   @Override
   public final void onSuccess(String localPath) {
      activity.stopProgress();
      activity.animateProgress(890, 20, 990);
      listener.onComplete(localPath);
   }

   @Override
   public final void onFailure() {
      // Failure is routed to the activity's shared failure handler, which receives code 9 for this
      // step.
      EditServerUploadActivity.onUploadFailed(activity, 9);
   }

   @Override
   public final void onProgress() {

   }
}
