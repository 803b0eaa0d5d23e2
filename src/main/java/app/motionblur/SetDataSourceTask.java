/*
 * Replaces the player's decoder with a new YuvDecoder opened on path at the given size. Decoder
 * events are routed back to the player through EventRouter, and presentation times are recorded
 * after init. If any step throws, the new decoder is released and the field is left null. The
 * latch is counted down in both outcomes, so the thread waiting on it never stays blocked.
 */
package app.motionblur;

import android.util.Log;

import java.util.concurrent.CountDownLatch;

import app.dispatch2.EventRouter;
import app.glutil.DecodeCounter;
import texture.YuvDecoder;

public final class SetDataSourceTask implements Runnable {

    public final MotionBlurPlayer player;
    public final String path;
    public final int width;
    public final int height;
    public final CountDownLatch latch;

    @Override public void run() {
        final MotionBlurPlayer player = this.player;
        final String path = this.path;
        final int width = this.width;
        final int height = this.height;
        final CountDownLatch latch = this.latch;
        if (player.decoder != null) {
            player.decoder.release();
        }
        try {
            player.decoder = new YuvDecoder();
            player.decoder.listener = new EventRouter(player, 26);
            player.decoder.createSurfaceTexture(DecodeCounter.createTextureId());
            player.decoder.init(path, width, height);
            // This runs after init, so the times SeekRangeTask later reads belong to this file.
            player.recordPresentationTimes();
        } catch (Exception e) {
            Log.e("MotionBlurPlayer", "setDataSourceSyn: ", e);
            if (player.decoder != null) {
                player.decoder.release();
                player.decoder = null;
            }
        }
        latch.countDown();
    }

    public SetDataSourceTask(final MotionBlurPlayer player,
                             final String path,
                             final int width,
                             final int height,
                             final CountDownLatch latch) {
        this.player = player;
        this.path = path;
        this.width = width;
        this.height = height;
        this.latch = latch;
    }
}
