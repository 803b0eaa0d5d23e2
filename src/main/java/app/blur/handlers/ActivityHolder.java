/*
 * Holds the advanced blur activity so it can serve as the close listener that BlurLoadTask gives
 * to the blur video dialog.
 */
package app.blur.handlers;

import com.weltetec.garlator.activity.blur.adavnced.AdavncedBlurActivity;

import app.dialog.AdvancedBlurUserVideoDialog;

public final class ActivityHolder implements AdvancedBlurUserVideoDialog.CloseListener {

   public final AdavncedBlurActivity activity;

   public ActivityHolder(AdavncedBlurActivity activity) {
      this.activity = activity;
   }

}
