/*
 * Gives the format-conversion screen to file-options view events; it declares no handlers of its
 * own and is the owner that ImportCallback keeps.
 */
package app.videoconvert;

import com.weltetec.garlator.activity.videoconvert.FormatConversionActivity;

import app.ui.FileOptionsView;

public final class DialogCallback implements FileOptionsView.Listener {
    public final FormatConversionActivity activity;

    public DialogCallback(FormatConversionActivity activity) {
        this.activity = activity;
    }
}
