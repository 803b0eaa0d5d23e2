/*
 * Wraps one media item in a PreviewController by giving it two callback objects. The video source
 * builds a VideoPreviewRenderer and a ShadowGroupLayer in prepare and draws each frame into the
 * target surface. The audio source builds an AudioMixer holding the item's file in init and reads
 * mixed frames from it. Both sources read playbackRate through the outer instance at call time, so
 * video seek positions and the mixer's rate follow that field. Each source's release drops its
 * objects, which makes its isReady return false again.
 */
package app.player3;

import android.util.Log;

import app.gl2.BindableSurface;
import app.gl2.SurfaceFrameBuffer;
import app.player.VideoPreviewRenderer;

import com.prilaren.vavcomposition.audio.AudioFormat;
import com.prilaren.vavcomposition.audio.AudioMixer;

import geometry.VisibilityArea;

import layer.ShadowGroupLayer;

import media.MediaMetadata;

import render.RenderContext;

import preview.PreviewController;

/**
 * Plays one media item: video through a ShadowGroupLayer and audio through an AudioMixer, both
 * driven by the PreviewController.
 */
public final class AudioVideoPlayer {
    public final PreviewController playerCore;

    public MediaMetadata source;

    /**
     * Set by the audio source's init and nulled by its release; PlayerTask reads it to reapply the
     * current rate to sound 0.
     */
    public AudioMixer audioMixer;

    public float playbackRate;

    public AudioVideoPlayer(final MediaMetadata mediaItem, float playbackRate) {
        playerCore = new PreviewController(new PreviewController.VideoSource() {
            public VideoPreviewRenderer renderer;

            public ShadowGroupLayer layer;

            // One area object is reused for every frame and resized to the current surface before
            // each render.
            public final VisibilityArea visibilityArea = new VisibilityArea();

            @Override
            public boolean isReady() {
                // Becomes true only after prepare has built the layer, and false again after
                // release.
                return layer != null;
            }

            @Override
            public void seekTo(long renderTime) {
            }

            @Override
            public void prepare(RenderContext context) {
                int width = mediaItem.getWidth();
                int height = mediaItem.getHeight() * width;

                renderer = new VideoPreviewRenderer(mediaItem, height);

                layer = new ShadowGroupLayer(context, renderer);
                // The layer is sized to the item's own width and height, not to the output
                // surface.
                layer.setSize(mediaItem.getWidth(), mediaItem.getHeight());
            }

            @Override
            public void renderFrame(BindableSurface surface, long time, boolean releaseFirst) {
                // Maps presentation time to media time by scaling with playbackRate: at rate 2,
                // time 1,000,000 seeks the renderer to 2,000,000.
                renderer.seekTo((long) (time * AudioVideoPlayer.this.playbackRate), false);
                // The surface must be a SurfaceFrameBuffer or the cast throws; its width and
                // height set the visible area for this frame.
                SurfaceFrameBuffer sfb = (SurfaceFrameBuffer) surface;
                visibilityArea.setSize(sfb.width, sfb.height);
                long s = System.currentTimeMillis();
                layer.render(surface, visibilityArea);
                // Logs the wall-clock duration of the layer render in milliseconds.
                Log.e("NorvoRixVideoPlayer", "Video render cost: " + (System.currentTimeMillis() - s));
            }

            @Override
            public void release() {
                if (layer != null) {
                    layer.release();
                    layer = null;
                    renderer = null;
                }
            }
        }, new PreviewController.AudioSource() {
            @Override
            public boolean isReady() {
                return audioMixer != null;
            }

            @Override
            public void seekTo(long useconds) {
                audioMixer.seekTo(useconds);
            }

            @Override
            public void writeSamples(byte[][] buffer, long duration) {
                // The mixer's frame is stored in the first slot of the caller's array, replacing
                // whatever it held.
                buffer[0] = audioMixer.readFrame(duration);
            }

            @Override
            public AudioFormat init() {
                audioMixer = new AudioMixer();
                // Adds the item's file as sound 0, spanning 0 to durationUs, with the player's
                // current playbackRate.
                audioMixer.addSound(0, mediaItem.filePath, 0, 0, mediaItem.durationUs, 1f, AudioVideoPlayer.this.playbackRate, true);
                return AudioMixer.FORMAT;
            }

            @Override
            public void release() {
                // The null check makes a second release call do nothing.
                if (audioMixer != null) {
                    audioMixer.destroy();
                    audioMixer = null;
                }
            }
        });

        this.source = mediaItem;
        this.playbackRate = playbackRate;
    }
}
