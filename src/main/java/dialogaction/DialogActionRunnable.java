package dialogaction;

import app.dialog.UnsupportedVideoDialog;

/**
 * Kind 14 plays the sample clip, once copied out of the assets, in the unsupported-video dialog,
 * over and over while the dialog shows.
 */
public final class DialogActionRunnable implements Runnable {
    public final Object dialog;
    public final String path;
    public final int kind;

    public DialogActionRunnable(Object dialog, String path, int kind) {
        this.dialog = dialog;
        this.path = path;
        this.kind = kind;
    }

    @Override
    public void run() {
        UnsupportedVideoDialog unsupportedVideoDialog = (UnsupportedVideoDialog) dialog;
        if (unsupportedVideoDialog.videoView == null || !unsupportedVideoDialog.isShowing()) {
            return;
        }
        unsupportedVideoDialog.videoView.setOnPreparedListener(player -> player.setLooping(true));
        unsupportedVideoDialog.videoView.setVideoPath(path);
        unsupportedVideoDialog.videoView.start();
    }
}
