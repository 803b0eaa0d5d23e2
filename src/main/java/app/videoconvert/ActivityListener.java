/*
 * Gives the format-conversion screen to file-list adapter events, implementing the adapter's
 * listener interface without declaring any methods of its own.
 */
package app.videoconvert;

import com.weltetec.garlator.activity.videoconvert.FormatConversionActivity;

import app.adapter.FileListAdapter;

public final class ActivityListener implements FileListAdapter.Listener {
    public final FormatConversionActivity activity;

    public ActivityListener(FormatConversionActivity activity) {
        this.activity = activity;
    }
}
