/*
 * Restarts a finished clip from position 0 so that the preview it is attached to loops; a null
 * player is ignored.
 */
package com.weltetec.garlator.activity.blur;

import com.weltetec.garlator.view.SimpleVideoView;

import app.player2.SimpleVideoPlayer;

public final class ReplayOnCompletionListener
        implements SimpleVideoView.OnCompletionListener {

    @Override
    public final void onCompletion(final SimpleVideoPlayer videoPlayer) {
        if (videoPlayer != null) {
            videoPlayer.play(0L);
        }
    }
}
