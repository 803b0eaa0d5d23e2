/*
 * Runnable whose id selects one of two jobs, each taking a width and a height. Id 0 starts an
 * export on the convert-and-cut activity unless the activity is finishing or destroyed. Before the
 * export it sets the exporting flag, clears the wait screen and stores the width as the export
 * resolution. Any other id writes the size into the audio controller's stream filter parameters
 * and refreshes its pipeline.
 */
package app.videoconvert;

import com.weltetec.garlator.activity.videoconvert.VideoConvertCutActivity;

import app.blur2.AudioController;
import app.blur2.BokehFilter;

public final class ProgressTask implements Runnable {
    public final int id;

    public final Object target;

    public final int arg0;

    public final int arg1;

    public ProgressTask(Object target, int arg0, int arg1, int id) {
        this.id = id;
        this.target = target;
        this.arg0 = arg0;
        this.arg1 = arg1;
    }

    @Override
    public final void run() {
        if (id == 0) {
            VideoConvertCutActivity self = (VideoConvertCutActivity) target;
            int width = this.arg0;
            int height = this.arg1;
            // The lifecycle check comes first, so no flag is set and no export starts on a closing
            // screen.
            if (self.isFinishing() || self.isDestroyed()) {
                return;
            }
            self.exporting = true;
            self.setWaitScreen(false);
            // Only the width is kept as exportResolution; the height goes straight to exportVideo
            // along with false.
            self.exportResolution = width;
            self.exportVideo(width, height, false);
        } else {
            AudioController self = (AudioController) target;
            int width = this.arg0;
            int height = this.arg1;
            BokehFilter filter = self.stream.params;
            // The output size is written before the refresh call, so the pipeline refresh follows
            // the new values.
            filter.outWidth = width;
            filter.outHeight = height;
            self.pipeline.refresh();
        }
    }
}
