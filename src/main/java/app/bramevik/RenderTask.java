/*
 * Work item run on an AsyncGLRenderer's handler thread. Action 0 decodes the renderer's requested
 * level, uploads it into the output texture under frameLock and wakes the waiters in drawFrame.
 * Any other action makes the renderer's EGL surface current on the thread.
 */
package app.bramevik;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import util.GlUtils;
import image.BitmapLoader;
import gammamath.Strings;

public final class RenderTask implements Runnable {

    public final AsyncGLRenderer renderer;

    public final int action;

    public RenderTask(AsyncGLRenderer renderer, int action) {
        this.action = action;
        this.renderer = renderer;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                // Decodes the requested level and uploads it to the output texture.
                AsyncGLRenderer renderer = this.renderer;
                System.currentTimeMillis();
                System.currentTimeMillis();
                // The level is read once, so a setLevel during the decode doesn't change what gets
                // recorded; that setLevel queues its own task.
                int level = renderer.requestedLevel;
                // There is nothing to decode, but waiters are still woken so they recheck the
                // levels.
                if (renderer.renderedLevel == level) {
                    renderer.frameLock.lock();
                    try {
                        renderer.frameReady.signalAll();
                        return;
                    } finally {
                        renderer.frameLock.unlock();
                    }
                } else {
                    long currentTimeMillis = System.currentTimeMillis();
                    // Decoding runs without the lock, so drawFrame can keep drawing the old
                    // texture in the meantime.
                    Bitmap bitmap = renderer.decodeBitmap(level);
                    Log.e("AsyncGLRenderer", Strings.builder("doDecode: ").append(System.currentTimeMillis() - currentTimeMillis).toString());
                    // A failed decode still marks the level as rendered so waiters stop waiting.
                    // The texture keeps its old content and ready is left as it was.
                    if (bitmap == null) {
                        renderer.frameLock.lock();
                        try {
                            renderer.renderedLevel = level;
                            renderer.frameReady.signalAll();
                            return;
                        } finally {
                            renderer.frameLock.unlock();
                        }
                    }
                    Log.e("AsyncGLRenderer", "doDecode: " + bitmap.getWidth() + "  " + bitmap.getHeight());
                    renderer.frameLock.lock();
                    try {
                        // The condition reduces to: the texture is valid and its size differs from
                        // the bitmap's. An invalid texture needs no destroy, and one of matching
                        // size is reused.
                        if ((!renderer.outputTexture.isValid() || renderer.outputTexture.getWidth() != bitmap.getWidth() || renderer.outputTexture.getHeight() != bitmap.getHeight()) && renderer.outputTexture.isValid()) {
                            renderer.outputTexture.destroy();
                        }
                        if (GlUtils.ensureSize(renderer.outputTexture, bitmap.getWidth(), bitmap.getHeight())) {
                            renderer.outputTexture.uploadBitmap(bitmap, 0, 0);
                            // Finishes the upload before drawFrame, on the other context, samples
                            // the texture.
                            GLES20.glFinish();
                            BitmapLoader.recycle(bitmap);
                            renderer.ready = true;
                            renderer.frameReady.signalAll();
                        }
                        return;
                    } finally {
                        // Runs on every exit from the upload block, so renderedLevel equals level
                        // even when ensureSize returns false.
                        renderer.renderedLevel = level;
                        renderer.frameLock.unlock();
                    }
                }
            }
            default: {
                AsyncGLRenderer renderer = this.renderer;
                // Binds this thread to the shared context, which the texture uploads of later
                // decodes on this thread need.
                renderer.eglCore.makeCurrent(renderer.eglSurface);
                return;
            }
        }
    }
}
