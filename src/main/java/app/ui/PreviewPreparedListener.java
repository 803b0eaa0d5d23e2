/*
 * Once the comparison video is prepared, this hides the still preview image and starts playback.
 * The image therefore covers the video view only until playback can begin.
 */
package app.ui;

import android.media.MediaPlayer;
import android.view.View;

public final class PreviewPreparedListener implements MediaPlayer.OnPreparedListener {

    public final OpticalFlowPreviewView previewView;

    public PreviewPreparedListener(OpticalFlowPreviewView view) {
        this.previewView = view;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        previewView.binding.previewIV.setVisibility(View.INVISIBLE);
        mediaPlayer.start();
    }
}
