/*
 * Carries the activity plus the source and output paths as the listener ConvertChooseTask attaches
 * to its ConvertChooseDialog, so the dialog's choice can act on that video.
 */
package app.teltador;

import com.weltetec.garlator.activity.mediaselector.MediaLoaderActivity;

import app.dialog.ConvertChooseDialog;

public final class AlbumCallback implements ConvertChooseDialog.ChooseListener {
    public final String outputPath;
    public final String path;
    public final MediaLoaderActivity activity;

    public AlbumCallback(MediaLoaderActivity activity, String path, String outputPath) {
        this.activity = activity;
        this.path = path;
        this.outputPath = outputPath;
    }
}
