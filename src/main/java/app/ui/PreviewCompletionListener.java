/*
 * When the comparison video finishes, this hands an ActionRunnable built from this listener and
 * code 21 to ThreadUtils.execute, rather than acting inside the media player callback.
 */
package app.ui;

import android.media.MediaPlayer;

import app.dispatch3.ActionRunnable;
import app.thumb.ThreadUtils;

public final class PreviewCompletionListener implements MediaPlayer.OnCompletionListener {

    public final OpticalFlowPreviewView previewView;

    public PreviewCompletionListener(OpticalFlowPreviewView view) {
        this.previewView = view;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        ThreadUtils.execute(new ActionRunnable(this, 21));
    }
}
