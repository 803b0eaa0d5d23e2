/*
 * Runs the final step of an export, posted to the UI thread by RifeExportListener.onResult. It
 * releases the shared export session, dismisses the saving dialog and removes the output file if
 * the export failed. It then hands the result to the callback and reports the elapsed time in a
 * toast and a log line.
 */
package rife;

import android.app.Dialog;
import android.util.Log;

import app.dialog.SavingDialog;
import app.thumb.ToastUtils;
import app.videoexport.ExportCallback;
import app.videoexport.ExportResult;
import gammamath.Strings;
import java.io.File;
import callback.ResultCallback;

public final class ExportFinishTask implements Runnable {
    public final RifeExportListener listener;
    public final ExportCallback[] sessions;
    public final SavingDialog dialog;
    public final ExportResult result;
    public final String outputPath;
    public final ResultCallback callback;
    public final long startTime;

    @Override
    public final void run() {

            RifeExportListener listener = this.listener;
            ExportCallback[] session = this.sessions;
            Dialog tranCodeDialog = this.dialog;
            ExportResult result = this.result;
            String outputPath = this.outputPath;
            ResultCallback callback = this.callback;
            long startTime = this.startTime;
            // The session lives in a one-element array shared with the click handler and listener.
            // Clearing the slot makes sure it is released only once.
            if (session[0] != null) {
                session[0].release();
                session[0] = null;
            }

            tranCodeDialog.dismiss();

            // A file left by a failed export is deleted. A successful export keeps its file.
            if (result.code != ExportResult.SUCCESS && Strings.fileExists(outputPath)) {
                new File(outputPath).delete();
            }

            callback.accept(result);
            // Elapsed time uses integer division, so 12,500 ms shows as 12s. The export frame rate
            // shown is the source rate doubled, so 30 fps gives 60.0.
            ToastUtils.showLongToast("process used time: " + ((System.currentTimeMillis() - startTime) / 1000L) + "s\n" +
                    "export frame: "+(listener.activity.mediaMetadata.frameRate*2.0));

            Log.e("OfFrameTestActivity", "process used time: " + ((System.currentTimeMillis() - startTime) / 1000L));

    }

    public ExportFinishTask(RifeExportListener listener, ExportCallback[] session,
                            SavingDialog tranCodeDialog, ExportResult result, String outputPath, ResultCallback callback, long startTime) {
        this.listener = listener;
        this.sessions = session;
        this.dialog = tranCodeDialog;
        this.result = result;
        this.outputPath = outputPath;
        this.callback = callback;
        this.startTime = startTime;
    }
}
