/*
 * Dispatches a click on the enhance screen by the kind fixed at construction. Kind 0 starts the
 * export, and kind 1 turns auto play on, but only when the activity is in mode 2. Any other value
 * cancels an exporter that has not finished.
 */
package app.enhance;

import android.view.View;

import com.weltetec.garlator.activity.enhance.EnhanceEditActivity;

import app.videoexport.ExportCallback;

public final class EnhanceClickListener implements View.OnClickListener {

  public final EnhanceEditActivity activity;
  
  public final int kind;

  // constructor
  public EnhanceClickListener(EnhanceEditActivity host, int mode) {
    this.kind = mode;
    this.activity = host;
  }

  // implement
  @Override
  public final void onClick(View view) {
    int type = kind;
    EnhanceEditActivity activity = this.activity;
    if (type == 0) {
                int i = EnhanceEditActivity.INIT;
                activity.startExport();
            }
    else if (type == 1) {
                if (activity.mode == 2) {
                    activity.autoPlay = true;
                    activity.updateControls();
                }
            }
   else {
                // A null or finished exporter is left alone, so taps after the export ends do
                // nothing.
                ExportCallback exporter = activity.exporter;
                if (exporter != null) {
                    if (!exporter.isFinished()) {
                        activity.exporter.cancel();
                    }
                }
            }
  }
}
