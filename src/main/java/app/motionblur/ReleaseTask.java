/*
 * Releases one half of the player's GL resources, chosen by kind. Kind 0 releases the decoder and
 * the decode EGL context with its surface. Any other kind releases the filter, the frame
 * processor's shader program, the shared frame buffer and the display EGL context. Each step
 * checks for null and then clears the field, so running the same kind again does no further work.
 * The latch is counted down at the end, so a thread waiting on it resumes only after release has
 * finished; the constructor always sets notifyDone to true.
 */
package app.motionblur;

import android.opengl.GLES20;

import java.util.concurrent.CountDownLatch;

public final class ReleaseTask implements Runnable {

    public final MotionBlurPlayer player;
    public final boolean notifyDone;
    public final CountDownLatch latch;
    public final int kind;

    @Override public void run() {
        switch (kind) {
        case 0: {
            final MotionBlurPlayer player = this.player;
            final boolean notifyDone = this.notifyDone;
            final CountDownLatch latch = this.latch;
            if (player.decoder != null) {
                player.decoder.release();
                player.decoder = null;
            }
            if (player.decodeEglContext != null) {
                // The context stops being current before its surface and then the context itself
                // are released.
                player.decodeEglContext.makeNothingCurrent();
                player.decodeEglContext.releaseSurface(player.decodeSurface);
                player.decodeEglContext.release();
                player.decodeEglContext = null;
                player.decodeSurface = null;
            }
            if (notifyDone) {
                latch.countDown();
            }
            break;
        }
        default:
            if (player.filter != null) {
                player.filter.release();
                player.filter = null;
            }
            if (player.frameProcessor != null) {
                final int programId = player.frameProcessor.program;
                // A program id of 0 means no program; after deletion the id is reset to 0, so a
                // repeated release does not delete it twice.
                if (programId != 0) {
                    GLES20.glDeleteProgram(programId);
                    player.frameProcessor.program = 0;
                }
                player.frameProcessor = null;
            }
            // The frame buffer object itself is kept and only released under its lock, and only
            // when it reports ready.
            player.frameBuffer.lock();
            if (player.frameBuffer.isReady()) {
                player.frameBuffer.release();
            }
            player.frameBuffer.unlock();
            if (player.eglContext != null) {
                player.eglContext.release();
                player.eglContext = null;
            }
            if (notifyDone) {
                latch.countDown();
            }
            break;
        }
    }

    public ReleaseTask(final MotionBlurPlayer player, final CountDownLatch latch, final int kind) {
        this.player = player;
        this.notifyDone = true;
        this.latch = latch;
        this.kind = kind;
    }
}
