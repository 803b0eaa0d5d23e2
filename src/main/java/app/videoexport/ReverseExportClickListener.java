/*
 * Handles the reverse-export buttons of the test screen by the action code given at construction.
 * Action 0 asks the system for a video to pick, and action 1 cancels the activity's exporter.
 * Action 2 starts a reverse export of the chosen clip into a new uniquely named file. Any other
 * action destroys the reverse exporter and restores the buttons.
 */
package app.videoexport;

import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import files.FileUtil;
import com.prilaren.vavcomposition.export.ExportConfig;
import com.prilaren.vavcomposition.export.TestExportActivity;

import java.io.IOException;
import java.util.UUID;

public final class ReverseExportClickListener implements View.OnClickListener {
    public final int action;
    public final TestExportActivity activity;

    public ReverseExportClickListener(TestExportActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                // pick a source video
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.setType("video/*");
                // The picked video comes back to the activity's onActivityResult under request
                // code 123.
                activity.startActivityForResult(intent, 123);
                return;
            }
            case 1: {
                ExportCallback exportCallback = activity.exporter;
                if (exportCallback != null) {
                    exportCallback.cancel();
                }
                return;
            }
            // Does nothing when no clip has been chosen.
            case 2: {
                // reverse export
                if (activity.videoClip != null) {
                    activity.reverseExportButton.setEnabled(false);
                    activity.stopReverseExportButton.setEnabled(true);
                    activity.reverseExtraButton.setEnabled(false);
                    String outputPath = Environment.getExternalStorageDirectory() + "/test_reverse_export/" + UUID.randomUUID().toString() + ".mp4";
                    try {
                        // A failure is only logged; the export still starts with this path.
                        FileUtil.createFile(outputPath);
                    } catch (IOException e) {
                        Log.e("TestExportActivity", "onCreate: ", e);
                    }
                    ExportConfig config = ExportConfig.Factory.createForReverse(12, outputPath, activity.videoClip);
                    // Each start builds a new VideoTrackSession and replaces whatever reverse
                    // exporter the activity held.
                    activity.reverseExporter = new VideoTrackSession(activity.videoClip);
                    activity.reverseExporter.start(config, new ReverseExportCallback(activity));
                }
                return;
            }
            default: {
                ExportCallback reverseExporter = activity.reverseExporter;
                if (reverseExporter != null) {
                    reverseExporter.destroy();
                    // Clearing the field lets the next reverse export begin with a fresh session.
                    activity.reverseExporter = null;
                    activity.reverseExportButton.setEnabled(true);
                    activity.stopReverseExportButton.setEnabled(false);
                    activity.reverseExtraButton.setEnabled(false);
                }
                return;
            }
        }
    }
}
