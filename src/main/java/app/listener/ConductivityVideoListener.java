/*
 * Once the player is prepared, sizes the activity's video view to fit its container at the video's
 * aspect ratio and starts playback from position 0. When playback actually starts, it hides the
 * cover view.
 */
package app.listener;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import app.player2.SimpleVideoPlayer;
import com.weltetec.garlator.activity.main.MNConductivityActivity;
import com.weltetec.garlator.view.SimpleVideoView;
import geometry.GeometryUtil;

public final class ConductivityVideoListener implements SimpleVideoView.OnPreparedListener, SimpleVideoView.OnPlayStartListener {
    public final MNConductivityActivity activity;

    public ConductivityVideoListener(MNConductivityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(SimpleVideoPlayer egl) {
        if (egl != null) {
            int availableWidth = activity.binding.videoContainer.getWidth();
            int availableHeight = activity.binding.videoContainer.getHeight();
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) ((SimpleVideoView) activity.binding.videoView).getLayoutParams();
            Rect r = new Rect();
            // The ratio is video width over height as a float, so a 1920x1080 video gives about
            // 1.78. fit computes into r a rectangle for that ratio within the container's width
            // and height, and r's size becomes the layout size.
            GeometryUtil.AspectFit.fit(r, availableWidth, availableHeight, 1f * ((SimpleVideoView) activity.binding.videoView).getVideoWidth() / ((SimpleVideoView) activity.binding.videoView).getVideoHeight());
            lp.width = r.width();
            lp.height = r.height();
            ((SimpleVideoView) activity.binding.videoView).setLayoutParams(lp);

            // Playback starts only after the new layout is set, and only when a player was passed
            // in. A null player leaves the view unsized and not playing.
            egl.play(0L);
        }
    }

    @Override
    public void onStart() {
        // Skips hiding the cover when the activity is already going away.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.binding.coverView.setVisibility(View.GONE);
    }
}
