/*
 * Handles one decoded frame. Under the frame buffer lock it may swap the buffers, then latches the
 * surface texture's newest image and draws it into the front or back buffer. It then wakes the
 * decode thread waiting on decodeLock. In state 1 it also reads the pixels back and hands them to
 * optical flow; when a decode permit is free, it computes the flow and stores its id and maximum
 * in the buffer holder. Every normal return signals decodeLock once and releases one
 * decodeSemaphore permit, which is what SeekTask is waiting for.
 */
package app.motionblur;

import android.opengl.GLES20;
import android.util.Log;

import com.weltetec.offrame.data.OFCalcResult;

import app.buffer.DoubleBuffer;
import gammamath.Strings;
import framebuffer.FrameBuffer;
import texture.ManagedSurfaceTexture;

public final class YuvFrameTask implements Runnable {

    public final MotionBlurPlayer player;
    public final boolean clearBuffer;
    public final boolean useFrontCamera;
    public final ManagedSurfaceTexture surfaceTexture;
    public final int width;
    public final int height;

    @Override public void run() {
        boolean handled = false;
        if (player.isPlayable() && player.opticalFlow != null) {
            final MotionBlurPlayer player = this.player;
            final boolean clearBuffer = this.clearBuffer;
            final boolean useFrontCamera = this.useFrontCamera;
            final ManagedSurfaceTexture surfaceTexture = this.surfaceTexture;
            final int width = this.width;
            final int height = this.height;
            player.frameBuffer.lock();
            if (player.frameBuffer.isReady()) {
                if (clearBuffer) {
                    // Swapping first makes the new frame land in what was the back buffer, leaving
                    // the previous frame on the other side.
                    player.frameBuffer.swap();
                }
                final DoubleBuffer holder = player.frameBuffer;
                final FrameBuffer frontBuffer = useFrontCamera ? holder.front : holder.back;
                try {
                    surfaceTexture.updateTexImage();
                    // The texture transform is stored in the player's shared matrix and handed to
                    // the renderer, so the draw matches the decoder's orientation.
                    surfaceTexture.getTransformMatrix(player.transformMatrix);
                    player.renderer.width = width;
                    player.renderer.height = height;
                    player.renderer.textureMatrix = player.transformMatrix;
                    player.renderer.applyTo(frontBuffer, surfaceTexture.textureId);
                    // In state 0, glFinish makes the GL work complete before the decode thread is
                    // woken.
                    if (player.state == 0) {
                        GLES20.glFinish();
                    }
                } catch (Exception e) {
                    Log.e("MotionBlurPlayer", "getYUVCallback: ", e);
                }
                // wake the decode thread waiting for this frame
                synchronized (player.decodeLock) {
                    // The signal comes before the pixel readback, so the waiting seek can move on
                    // without waiting for the slower optical flow step.
                    player.decodeLock[0] = true;
                    player.decodeLock.notify();
                }
                if (player.state == 1) {
                    player.renderSemaphore.setSize(width, height);
                    final byte[] data = player.renderSemaphore.readPixels(frontBuffer.getTextureId());
                    player.opticalFlow.setYData(
                            data, width, height,
                            !useFrontCamera, clearBuffer
                    );

                    Strings.appendAndLog(Strings.newBuilder("getYUVCallback: ").append(holder.lastIndex).append(" ")
                            .append(holder.currentIndex).append(" ").append(width).append(" "), height, "MotionBlurPlayer");

                    holder.lastIndex = width;
                    holder.currentIndex = height;

                    // Flow is computed only when at least one permit is free; otherwise only the
                    // pixel data is passed on.
                    if (player.decodeSemaphore.availablePermits() >= 1) {
                        final OFCalcResult result = player.opticalFlow.calcOpticalFlow();
                        holder.readIndex = result.ofId;
                        holder.speed = result.maxOf;
                    }
                }
                // Set only when the buffer was ready; otherwise the block below still signals, so
                // the decode thread is never left waiting.
                handled = true;
            }
            player.frameBuffer.unlock();
        }
        if (!handled) {
            // wake the decode thread waiting for this frame
            synchronized (player.decodeLock) {
                player.decodeLock[0] = true;
                player.decodeLock.notify();
            }
        }
        player.decodeSemaphore.release(1);
    }

    public YuvFrameTask(final MotionBlurPlayer player,
                        final boolean clearBuffer,
                        final boolean useFrontCamera,
                        final ManagedSurfaceTexture surfaceTexture,
                        final int width,
                        final int height) {
        this.player = player;
        this.clearBuffer = clearBuffer;
        this.useFrontCamera = useFrontCamera;
        this.surfaceTexture = surfaceTexture;
        this.width = width;
        this.height = height;
    }
}
