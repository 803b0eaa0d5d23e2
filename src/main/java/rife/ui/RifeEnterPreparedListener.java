/*
 * Starts playback as soon as the media player reports it is prepared, skipping the start when no
 * player instance is passed.
 */
package rife.ui;

import android.media.MediaPlayer;
import android.util.Log;

import com.weltetec.garlator.activity.rife.RifeEnterActivity;

public final class RifeEnterPreparedListener implements MediaPlayer.OnPreparedListener {

    public final RifeEnterActivity activity;

    public RifeEnterPreparedListener(RifeEnterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.e(activity.TAG, "setOnPreparedListener: ");
        if (mp != null)
            mp.start();
    }
}
