/*
 * Handles the buttons of the test export screen, choosing the branch by the action code given at
 * construction. Action 0 disables the export buttons, creates a uniquely named output file, builds
 * a config and an exporter, and starts the export with a TestExportListener. Action 1 destroys the
 * running exporter and restores the buttons, and any other action cancels the reverse exporter.
 * The exporter is kept in the activity, so these actions share it across clicks.
 */
package app.videoexport;

import android.os.Environment;
import android.util.Log;
import android.view.View;

import files.FileUtil;
import com.prilaren.vavcomposition.export.ExportConfig;
import com.prilaren.vavcomposition.export.TestExportActivity;
import media.MediaMetadata;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public final class ExportClickListener implements View.OnClickListener {
    public final int action;
    public final TestExportActivity activity;

    public ExportClickListener(TestExportActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                // export
                activity.exportButton.setEnabled(false);
                activity.stopExportButton.setEnabled(true);
                activity.exportExtraButton.setEnabled(false);
                String outputPath = Environment.getExternalStorageDirectory() + "/test_export/" + UUID.randomUUID().toString() + ".mp4";
                // A failure to create the file is only logged; the export still starts with this
                // path.
                try {
                    FileUtil.createFile(outputPath);
                } catch (IOException e) {
                    Log.e("TestExportActivity", "onCreate: ", e);
                }
                ExportConfig config;
                MediaMetadata currentVideo = activity.videoClip;
                // With no clip chosen, the default factory is used; otherwise the config is
                // derived from the clip itself.
                if (currentVideo == null) {
                    config = ExportConfig.Factory.createDefault(
                            8,
                            1f,
                            outputPath,
                            TimeUnit.SECONDS.toMicros(10),
                            1f,
                            true
                    );
                } else {
                    config = ExportConfig.Factory.createForClip(outputPath, currentVideo);
                }
                // An existing exporter is reused, so its sources stay the ones chosen when it was
                // first created. With no clip, it renders random colors and has no audio source.
                if (activity.exporter == null) {
                    if (activity.videoClip == null) {
                        activity.exporter = new ExportCallback();
                        activity.exporter.setSources(new RandomColorRenderer(), null);
                    } else {
                        activity.exporter = new ExportCallback();
                        activity.exporter.setSources(new VideoRenderer(activity.videoClip),
                                new AudioMixerInput(activity.videoClip));
                    }
                }
                activity.exporter.start(config, new TestExportListener(activity));
                return;
            }
            case 1: {
                ExportCallback exporter = activity.exporter;
                if (exporter != null) {
                    exporter.destroy();
                    activity.exporter = null;
                    // The buttons return to the idle state only when there was an exporter to
                    // destroy.
                    activity.exportButton.setEnabled(true);
                    activity.stopExportButton.setEnabled(false);
                    activity.exportExtraButton.setEnabled(false);
                }
                return;
            }
            default: {
                ExportCallback reverseExporter = activity.reverseExporter;
                if (reverseExporter != null) {
                    reverseExporter.cancel();
                }
                return;
            }
        }
    }
}
