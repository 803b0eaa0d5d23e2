/*
 * Handles clicks inside ConvertChooseDialog and picks its action from the type given at
 * construction. Type 0 dismisses the dialog, then, if a listener is set, opens the cut screen of
 * that listener's activity with its path and output path. Any other type only dismisses the
 * dialog.
 */
package app.dialog;

import android.view.View;

import com.weltetec.garlator.activity.mediaselector.MediaLoaderActivity;

import app.teltador.AlbumCallback;

public final class ConvertChooseClickListener implements View.OnClickListener {
    public final int type;
    public final ConvertChooseDialog dialog;

    @Override
    public final void onClick(View view) {
        // Any value other than 0 takes the default branch, so the root layout's listener, built
        // with type 1, only closes the dialog.
        switch (type) {
            case 0:
                int i = ConvertChooseDialog.DEFAULT_VALUE;

                ConvertChooseDialog convertChooseDialog = this.dialog;
                convertChooseDialog.dismiss();
                ConvertChooseDialog.ChooseListener listener = convertChooseDialog.listener;
                if (listener != null) {
                    // The cast assumes every ChooseListener set on the dialog is an AlbumCallback;
                    // any other implementation throws ClassCastException here.
                    AlbumCallback albumCallback = (AlbumCallback) listener;
                    MediaLoaderActivity mediaLoaderActivity = albumCallback.activity;
                    String tag =  albumCallback.path;
                    String message = albumCallback.outputPath;
                    int i2 = MediaLoaderActivity.DEFAULT_VALUE;
                    // The dialog is dismissed before this call, so it is already closing when the
                    // cut screen starts.
                    mediaLoaderActivity.startCutActivity(tag, message, true, false);
                    return;
                }
                return;
            default:
                convertChooseDialog = this.dialog;
                int i1 = ConvertChooseDialog.DEFAULT_VALUE;
                convertChooseDialog.dismiss();
                break;
        }

    }

    public ConvertChooseClickListener(ConvertChooseDialog dialog, int type) {
        this.type = type;
        this.dialog = dialog;
    }
}
