/*
 * Builds a PreviewController for a single media file from two hosts: one draws the file's video
 * through a GlRenderer and a layer, and one mixes the file's sound. The constructor hands both
 * hosts to the parent, then queues a task on the controller's scheduler that stores the preprocess
 * flag as render-pending. Video seek times are multiplied by the speed value before reaching the
 * renderer, while audio seeks use the time as given.
 */
package app.preview;

import com.prilaren.vavcomposition.audio.AudioFormat;
import com.prilaren.vavcomposition.audio.AudioMixer;

import app.gl2.BindableSurface;
import app.gl2.SurfaceFrameBuffer;
import app.bramevik.GlRenderer;
import geometry.VisibilityArea;
import render.RenderContext;
import layer.ShadowGroupLayer;
import media.MediaMetadata;

public final class PreviewWarmupTask extends PreviewController {
    public PreviewWarmupTask(MediaMetadata metadata, float speed, int mode, boolean preprocess) {
        super(new DecodeStateImpl(metadata, speed, mode), new DecodeSourceImpl(metadata));
        this.scheduler.execute(new PreviewSetRunnable(this, preprocess, 0));
    }

    private static class DecodeStateImpl implements DecoderHost {
        public final MediaMetadata metadata;
        public final float speed;
        public final int mode;
        public GlRenderer glRenderer;
        public ShadowGroupLayer layer;
        public final VisibilityArea visibilityArea = new VisibilityArea();

        /**
         * The scale argument is stored as speed; it divides the renderer's size argument and
         * multiplies every seek time.
         */
        public DecodeStateImpl(MediaMetadata metadata, float scale, int mode) {
            this.metadata = metadata;
            this.speed = scale;
            this.mode = mode;
        }

        @Override
        public void setCache(RenderContext renderContext) {
            // The size argument is the display area divided by speed, computed in float and
            // truncated to int: 1920 by 1080 at speed 2 gives 1036800.
            this.glRenderer = new GlRenderer(this.metadata, (int)((float)this.metadata.getDisplayWidth() * this.metadata.getDisplayHeight() / this.speed), this.mode, "Test");
            this.layer = new ShadowGroupLayer(renderContext, this.glRenderer);
            this.layer.setSize(this.metadata.getDisplayWidth(), this.metadata.getDisplayHeight());
        }

        @Override
        public void release() {
            // The null check lets release run twice, or before setCache, without error.
            if (this.layer != null) {
                this.layer.release();
                this.layer = null;
                this.glRenderer = null;
            }

        }

        public boolean isReady() {
            return this.layer != null;
        }

        // Source time is scaled by the playback speed.
        public void seek(long timeUs) {
            this.glRenderer.seekTo((long)((float)timeUs * this.speed), false, true);
        }

        @Override
        public void setListener(RenderCallback callback) {

        }

        @Override
        public void render(BindableSurface target, long timeUs, boolean singleFrame) {
            // The target must be a SurfaceFrameBuffer. Its width and height reset the visible area
            // on every frame, so a resized target takes effect on the next render.
            this.seek(timeUs);
            this.visibilityArea.setSize(((SurfaceFrameBuffer)target).width, ((SurfaceFrameBuffer)target).height);
            this.layer.render(target, this.visibilityArea);
        }
    }

    private static class DecodeSourceImpl implements MixerHost {
        private final MediaMetadata metadata;
        public AudioMixer audioMixer;

        DecodeSourceImpl(MediaMetadata metadata) {
            this.metadata = metadata;
        }

        @Override
        public AudioFormat init() {
            this.audioMixer = new AudioMixer();
            // The whole file is added as one sound spanning 0 to durationUs.
            this.audioMixer.addSound(0, this.metadata.filePath, 0L, 0L, this.metadata.durationUs, 1.0F, 1.0F, true);
            return AudioMixer.AUDIO_FORMAT;
        }

        public boolean isReady() {
            return this.audioMixer != null;
        }

        @Override
        public void feed(byte[][] frames, long timeUs) {
            // Only the first slot of frames is filled.
            frames[0] = this.audioMixer.readFrame(timeUs);
        }

        @Override
        public void release() {
            if (this.audioMixer != null) {
                this.audioMixer.destroy();
                this.audioMixer = null;
            }
        }

        @Override
        public void seek(long timeUs) {
            // init must have run first, since audioMixer is set only there.
            this.audioMixer.seekTo(timeUs);
        }
    }
}
