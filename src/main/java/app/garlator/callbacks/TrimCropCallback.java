/*
 * Screen listener for the trim-and-crop activity. resizeSurface ignores its size and position
 * arguments, so no layout change comes from it.
 */
package app.garlator.callbacks;

import com.weltetec.garlator.activity.template.TrimCropActivity;

import playback.engine.NormalPlayer;

public final class TrimCropCallback implements NormalPlayer.ScreenListener {

    public final TrimCropActivity activity;

    @Override
    public void resizeSurface(int width, int height, int x, int y) {
    }

    public TrimCropCallback(TrimCropActivity activity) {
        this.activity = activity;
    }
}
