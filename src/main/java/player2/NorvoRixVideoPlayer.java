/*
 * Builds a PreviewController that previews one media file at a set speed, supplying a video
 * renderer and an audio source as anonymous classes. setCache creates a GlRenderer and a
 * ShadowGroupLayer sized to the media's display size. render seeks that renderer to the preview
 * time times speed and draws the layer into the given surface. Audio comes from an AudioMixer
 * holding a single sound for the whole file at that speed. Each side reports ready only once its
 * setup (setCache or init) has run, and release nulls its objects, so setup has to run again
 * before further use.
 */
package player2;

import android.util.Log;

import com.prilaren.vavcomposition.audio.AudioFormat;
import com.prilaren.vavcomposition.audio.AudioMixer;

import geometry.VisibilityArea;

import app.gl2.BindableSurface;
import app.gl2.SurfaceFrameBuffer;

import app.bramevik.GlRenderer;

import layer.ShadowGroupLayer;

import media.MediaMetadata;

import render.RenderContext;

import preview2.PreviewController;

public final class NorvoRixVideoPlayer {
    public final PreviewController renderView;
    public MediaMetadata clip;
    public AudioMixer audioMixer;
    public float speed;

    public NorvoRixVideoPlayer(MediaMetadata metadata, float speed) {
        renderView = new PreviewController(new PreviewController.Renderer() {
            public final VisibilityArea area = new VisibilityArea();
            public ShadowGroupLayer layer;
            public GlRenderer renderer;

            @Override
            public void setCache(RenderContext globalRes) {
                // The display area in pixels is passed to GlRenderer; 1920 × 1080 gives 2,073,600.
                int max = metadata.getDisplayWidth() * metadata.getDisplayHeight();
                renderer = new GlRenderer(metadata, max);
                layer = new ShadowGroupLayer(globalRes, renderer);
                layer.setSize(metadata.getDisplayWidth(), metadata.getDisplayHeight());
            }

            @Override
            public void seek(long timeUs) {
            }

            @Override
            public void render(BindableSurface bs, long timeUs, boolean contextChange) {
                // speed is read from the outer field on every frame, while the mixer got its speed
                // as a value during init, so later changes reach only the video; speed 0.5 at
                // preview time 2,000,000 seeks to 1,000,000.
                renderer.seekTo((long) (timeUs * NorvoRixVideoPlayer.this.speed), false, true);
                // The surface is cast to SurfaceFrameBuffer to read its size, so render accepts
                // only that type.
                area.setSize(((SurfaceFrameBuffer) bs).width, ((SurfaceFrameBuffer) bs).height);
                long time = System.currentTimeMillis();
                layer.render(bs, area);

                Log.e("NorvoRixVideoPlayer", "Video render cost: " + (System.currentTimeMillis() - time));
            }

            @Override
            public void setListener(RenderCallback cb) {
            }

            @Override
            public boolean isReady() {
                return layer != null;
            }

            @Override
            public void release() {
                if (layer != null) {
                    layer.release();
                    layer = null;
                    renderer = null;
                }
            }
        }, new PreviewController.MediaSource() {

            @Override
            public AudioFormat init() {
                audioMixer = new AudioMixer();
                audioMixer.addSound(0, metadata.filePath, 0L, 0L,
                        metadata.durationUs, 1.0F, NorvoRixVideoPlayer.this.speed, true);
                return AudioMixer.AUDIO_FORMAT;
            }

            @Override
            public void feed(byte[][] samples, long timeUs) {
                // Only the first slot of samples is filled, with the mixer's frame for timeUs.
                samples[0] = audioMixer.readFrame(timeUs);
            }

            @Override
            public boolean isReady() {
                return audioMixer != null;
            }

            @Override
            public void seek(long timeUs) {
                audioMixer.seekTo(timeUs);
            }

            @Override
            public void release() {
                if (audioMixer != null) {
                    audioMixer.destroy();
                    audioMixer = null;
                }
            }
        });
        clip = metadata;
        this.speed = speed;
    }
}
