/*
 * Runs one GL step for an ExportPlayer on whichever thread executes it. Mode 0 tears down the
 * display EglCore and its surface, then clears those fields on the player. Any other mode creates
 * a surface from the decode EglCore, makes it current on the running thread and stores it in
 * decodeSurface. Both branches then count down the latch.
 */
package export.player;

import android.opengl.EGLSurface;

import egl.EglCore;

import java.util.concurrent.CountDownLatch;

public final class GlSetupTask implements Runnable {
    public final ExportPlayer player;
    public final CountDownLatch latch;

    public final int mode;

    public GlSetupTask(ExportPlayer player, CountDownLatch latch, int mode) {
        this.mode = mode;
        this.player = player;
        this.latch = latch;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // tears down the display GL core and its surface
                EglCore eglCore = player.eglCore;
                if (eglCore != null) {
                    // The context is unbound before the surface and core are released, and the
                    // fields are nulled so a second teardown skips this block.
                    eglCore.makeNothingCurrent();
                    EGLSurface displaySurface = player.displaySurface;
                    if (displaySurface != null) {
                        player.eglCore.releaseSurface(displaySurface);
                        player.displaySurface = null;
                    }
                    player.eglCore.release();
                    player.eglCore = null;
                }
                player.releaseLatch(latch);
                break;
            default:
                // binds a surface of the decode GL core on the decode thread
                EglCore decodeEglCore = player.decodeEglCore;
                if (decodeEglCore != null) {
                    EGLSurface surface = player.decodeSurface = decodeEglCore.createSurface();
                    player.decodeEglCore.makeCurrent(surface);
                }
                // Unlike mode 0, which goes through releaseLatch, this calls countDown directly,
                // so a null latch throws here.
                latch.countDown();
                break;
        }
    }

}
