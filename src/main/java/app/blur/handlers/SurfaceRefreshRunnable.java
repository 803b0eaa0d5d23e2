/*
 * Runs one of two deferred actions on the live advanced-blur screen, each skipped once the
 * activity is finishing or destroyed. Kind 0 shows the guide; any other kind hides the surface
 * view, re-initializes the player and shows the surface again, which is how
 * BlurControlClickListener rebuilds playback after a mode switch.
 */
package app.blur.handlers;

import android.view.SurfaceView;
import android.view.View;

import com.weltetec.garlator.activity.blur.adavnced.AdavncedBlurLiveActivity;

public final class SurfaceRefreshRunnable implements Runnable {

    public final AdavncedBlurLiveActivity activity;
    public final int kind;

    public SurfaceRefreshRunnable(AdavncedBlurLiveActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                AdavncedBlurLiveActivity adavncedBlurLiveActivity = this.activity;
                int mode = AdavncedBlurLiveActivity.modeOriginal;
                if (adavncedBlurLiveActivity.isFinishing() || adavncedBlurLiveActivity.isDestroyed()) {
                    return;
                }
                adavncedBlurLiveActivity.showGuide();
                return;
            default:
                AdavncedBlurLiveActivity liveActivity = this.activity;
                int liveMode = AdavncedBlurLiveActivity.modeOriginal;
                if (liveActivity.isFinishing() || liveActivity.isDestroyed()) {
                    return;
                }
                ((SurfaceView) liveActivity.binding.surfaceView).setVisibility(View.GONE);
                liveActivity.initPlayer();
                ((SurfaceView) liveActivity.binding.surfaceView).setVisibility(View.VISIBLE);
                return;
        }

    }
}
