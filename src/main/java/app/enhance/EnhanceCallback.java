/*
 * Keeps the enhance edit activity as the only state of a two-button dialog confirm listener.
 */
package app.enhance;

import com.weltetec.garlator.activity.enhance.EnhanceEditActivity;

import app.dialog.TwoButtonDialog;

public final class EnhanceCallback implements TwoButtonDialog.ConfirmListener {

  public final EnhanceEditActivity activity;

  // constructor
  public EnhanceCallback(EnhanceEditActivity host) {
    this.activity = host;
  }
}
