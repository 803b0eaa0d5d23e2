/*
 * Processes one decoded frame. It converts the SurfaceTexture image into one buffer of the owner's
 * pair, compares it with the other buffer, and keeps it if it is the first frame, differs, or sits
 * at the decoder's range start. It then returns a decodeLock permit. Nothing happens if the owner
 * is not ready.
 */
package app.framerender;

import android.util.Log;

import framebuffer.FrameBuffer;

import app.gl3.ExternalTextureProgram;

import video.decode2.ManagedSurfaceTexture;

public final class FrameRemoveTask implements Runnable {

    public final FrameRemoveRenderer owner;
    public final ManagedSurfaceTexture texture;
    public final int width;
    public final int height;
    public final long timestamp;

    public FrameRemoveTask(FrameRemoveRenderer owner, ManagedSurfaceTexture texture, int width, int height, long timestamp) {
        this.owner = owner;
        this.texture = texture;
        this.width = width;
        this.height = height;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {

        FrameRemoveRenderer owner = this.owner;

        ManagedSurfaceTexture texture = this.texture;


        int width = this.width, h = this.height;

        long ts = this.timestamp;

        if (owner.isReady()) {

            FrameBuffer cur, dst;
            // dst always holds the last kept frame. Example: frame A (flipped false) goes into
            // previousFrame and is kept, so flipped becomes true. Frame B then goes into nextFrame
            // and is compared with A. If B is dropped, flipped stays true, and C also lands in
            // nextFrame and is compared with A.
            if (owner.flipped) {
                dst = owner.previousFrame;
                cur = owner.nextFrame;
            } else {
                cur = owner.previousFrame;
                dst = owner.nextFrame;
            }
            try {
                // updateTexImage must come before getTransformMatrix so the matrix matches the
                // newly latched image.
                texture.updateTexImage();
                texture.getTransformMatrix(owner.transformCopy);
                ExternalTextureProgram conv = owner.yuvConverter;
                conv.width = width;
                conv.height = h;
                conv.textureMatrix = owner.transformCopy;
                conv.applyTo(cur, texture.textureId);
            } catch (Exception e) {
                Log.e("VDFrameRemoveRender", "getYUVCallback: ", e);
            }

            try {
                if (owner.lastTimestamp != -1L) {
                    // A frame at the decoder range start is kept even when isDiffFrame finds no
                    // difference.
                    if (owner.isDiffFrame(dst.getColorAttachment(), cur.getColorAttachment(), width, h) || ts == owner.videoTexture.range.start) {
                        owner.updateCurFrame(ts, cur.getColorAttachment());
                    } else {
                        Log.e("VDFrameRemoveRender", "acacacacacagsvs: " + "isSameFrame: " + ts);
                    }
                } else {
                    owner.updateCurFrame(ts, cur.getColorAttachment());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.e("VDFrameRemoveRender", "acacacacacagsvs:  isDiffFrame:  " + ts + "  " + owner.lastTimestamp);

            // Returns a permit only when none is free, so decodeLock never exceeds one.
            if (owner.decodeLock.availablePermits() < 1) {
                owner.decodeLock.release(1);
            }
        }
    }
}
