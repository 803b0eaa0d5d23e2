/*
 * Passes the format-conversion activity to import-method selection callbacks; the class adds
 * nothing beyond storing it.
 */
package app.videoconvert;

import com.weltetec.garlator.activity.videoconvert.FormatConversionActivity;
import com.weltetec.garlator.view.SelectFileImportMethodView;

public final class ImportMethodCallback implements SelectFileImportMethodView.SelectFileImportCallback {
    public final FormatConversionActivity activity;

    public ImportMethodCallback(FormatConversionActivity activity) {
        this.activity = activity;
    }
}
