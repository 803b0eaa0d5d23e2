/*
 * Passes the convert-and-cut activity to output-format view callbacks; it declares nothing beyond
 * the constructor.
 */
package app.videoconvert;

import com.weltetec.garlator.activity.videoconvert.VideoConvertCutActivity;
import com.weltetec.garlator.view.OutFormatView;

public final class OutFormatCallback implements OutFormatView.OutFormatCallback {
    public final VideoConvertCutActivity activity;

    public OutFormatCallback(VideoConvertCutActivity activity) {
        this.activity = activity;
    }
}
