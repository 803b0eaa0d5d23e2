/*
 * Reacts to a new intensity by storing it, refreshing the overlay and then re-applying blur
 * parameters while playback is paused, so the player resumes with the new values before the
 * intensity UI is updated.
 */
package app.blur.handlers;

import app.motionblur.MotionBlurPlayer;

import com.weltetec.garlator.activity.blur.adavnced.AdavncedBlurLiveActivity;
import com.weltetec.garlator.view.ChooseIntensitySeekBarView;

public final class IntensityChangeListener implements MotionBlurPlayer.PlaybackListener, ChooseIntensitySeekBarView.IntensityListener {

    public final AdavncedBlurLiveActivity activity;
    public IntensityChangeListener(AdavncedBlurLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIntensityChanged(int intensity) {
        AdavncedBlurLiveActivity adavncedBlurLiveActivity = this.activity;
        adavncedBlurLiveActivity.intensity = intensity;
        adavncedBlurLiveActivity.getOverlayView().refresh();
        adavncedBlurLiveActivity.pausePlayback();
        adavncedBlurLiveActivity.applyBlurParams();
        adavncedBlurLiveActivity.resumePlayback();
        adavncedBlurLiveActivity.updateIntensityUi(intensity);
    }
}
