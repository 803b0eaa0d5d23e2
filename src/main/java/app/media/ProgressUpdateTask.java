/*
 * Turns the progress of one item into overall progress for a list and pushes it to the progress
 * dialog. It runs on the UI thread, posted by ResizeProgressCallback, and does nothing once the
 * activity is finishing or destroyed.
 */
package app.media;

import android.app.Activity;

import com.weltetec.garlator.compatibility.activity.mediaselector.CMMediaLoaderActivity;

import java.util.List;

import app.dialog.TranscodeDialog;

public final class ProgressUpdateTask implements Runnable {
     public final CMMediaLoaderActivity activity;
     public final TranscodeDialog progressDialog;
     public final int total;
     public final List items;
     public final Float progress;

     public ProgressUpdateTask(CMMediaLoaderActivity activity, TranscodeDialog progressDialog, int total, List items, Float progress) {
          this.activity = activity;
          this.progressDialog = progressDialog;
          this.total = total;
          this.items = items;
          this.progress = progress;
     }

     @Override
     public final void run() {
          Activity activity = this.activity;
          TranscodeDialog progressDialog = this.progressDialog;
          int total = this.total;
          List items = this.items;
          Float progress = this.progress;
          // The runnable can run after the screen has closed, so the dialog is touched only while
          // the activity is still alive.
          if (!activity.isFinishing() && !activity.isDestroyed()) {
               // Overall progress: finished items plus the share of the current one
               float overall = (float) total * 1.0F / (float) items.size() + progress / (float) items.size();
               progressDialog.updateProgress(overall);
          }

     }

}
