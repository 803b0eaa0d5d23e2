/*
 * Receives progress values from a running resize and forwards each non-null one to the UI thread
 * as a ProgressUpdateTask, together with the dialog, the count of finished items and the item list
 * it was created with.
 */
package app.media;

import com.weltetec.garlator.compatibility.activity.mediaselector.CMMediaLoaderActivity;

import java.util.List;

import app.dialog.TranscodeDialog;
import callback.ResultCallback;

public final class ResizeProgressCallback implements ResultCallback {
     public final CMMediaLoaderActivity activity;
     public final TranscodeDialog progressDialog;
     public final int total;
     public final List items;

     public ResizeProgressCallback(CMMediaLoaderActivity activity, TranscodeDialog progressDialog, int total, List items) {
          this.activity = activity;
          this.progressDialog = progressDialog;
          this.total = total;
          this.items = items;
     }

     @Override
     public final void onResult(Object value) {
          CMMediaLoaderActivity activity = this.activity;
          TranscodeDialog progressDialog = this.progressDialog;
          int total = this.total;
          List items = this.items;
          // A non-Float value throws a ClassCastException here, and a null value is dropped
          // without updating the dialog.
          Float progress = (Float) value;
          if (progress != null) {
               // A new runnable is made for each value so that it carries that value, since later
               // updates may arrive before it runs.
               activity.runOnUiThread(new ProgressUpdateTask(activity, progressDialog, total, items, progress));
          }

     }

}
