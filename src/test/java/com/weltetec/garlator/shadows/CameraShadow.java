package com.weltetec.garlator.shadows;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioRecord;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;

import java.nio.ByteBuffer;

/**
 * Robolectric's camera whose preview runs as a phone's does: once started on a preview texture,
 * it queues a frame into that texture every 1/30 s, timed by the system clock, until the preview
 * stops. {@link Microphone} reads the microphone at its real pace. A camera job test lists this
 * class with {@link PreviewSurfaceShadow} in {@code @Config(shadows = ...)} and calls
 * {@link Microphone#install} before it records.
 */
@Implements(Camera.class)
public class CameraShadow extends ShadowCamera {
    private SurfaceTexture previewTexture;
    private Thread frames;

    @Implementation
    protected void setPreviewTexture(SurfaceTexture texture) {
        previewTexture = texture;
    }

    @Implementation
    @Override
    protected void startPreview() {
        super.startPreview();
        SurfaceTexture texture = previewTexture;
        if (texture == null || frames != null) {
            return;
        }
        frames = new Thread(() -> {
            try {
                while (!Thread.currentThread().isInterrupted()) {
                    SurfaceTextureShadow.frame(texture, System.nanoTime());
                    Thread.sleep(33);
                }
            } catch (InterruptedException e) {
                // The preview stopped.
            }
        }, "camera preview");
        frames.setDaemon(true);
        frames.start();
    }

    @Implementation
    @Override
    protected void stopPreview() {
        super.stopPreview();
        if (frames != null) {
            frames.interrupt();
            frames = null;
        }
    }

    @Implementation
    @Override
    protected void release() {
        stopPreview();
        super.release();
    }

    /** A microphone that hands over silence as fast as it is recorded: 44100 stereo frames a second. */
    public static final class Microphone implements ShadowAudioRecord.AudioRecordSource {
        public static void install() {
            ShadowAudioRecord.setSourceProvider(record -> new Microphone());
        }

        @Override
        public int readInDirectBuffer(ByteBuffer buffer, int sizeInBytes, boolean isBlocking) {
            int size = Math.min(buffer.remaining(), sizeInBytes);
            try {
                Thread.sleep(size * 1000L / (44100 * 4));
            } catch (InterruptedException e) {
                return AudioRecord.ERROR_INVALID_OPERATION;
            }
            return size;
        }
    }
}
