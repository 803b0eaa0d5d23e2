/*
 * Builds a preview controller for one media file by giving the superclass a video renderer and an
 * audio source, both anonymous classes that capture the constructor's media and focus point. The
 * renderer reports ready only after setCache has created its GL renderer and group layer. Each
 * render call then seeks the GL renderer to the frame time, sizes a visibility area to the target
 * surface, focuses it and draws the layer into it. The audio source reports ready once init has
 * built a mixer for the whole file. Both halves clear their objects on release, so isReady turns
 * false again.
 */
package app.motionblur;

import android.graphics.PointF;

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

public final class MotionBlurRenderer extends PreviewController {

    public MotionBlurRenderer(final MediaMetadata media, final PointF focusPoint) {
        super(new Renderer() {
            public final VisibilityArea visibilityArea = new VisibilityArea();

            public ShadowGroupLayer layer;
            public GlRenderer glRenderer;

            @Override
            public void setListener(final RenderCallback listener) {
            }

            @Override
            public boolean isReady() {
                return layer != null;
            }

            @Override
            public void setCache(final RenderContext context) {
                // The second argument is the display pixel count, e.g. 1920 × 1080 gives 2073600.
                glRenderer = new GlRenderer(media, media.getDisplayWidth() * media.getDisplayHeight());

                layer = new ShadowGroupLayer(context, glRenderer);
                layer.setSize(media.getDisplayWidth(), media.getDisplayHeight());
            }

            @Override
            public void render(final BindableSurface frameBuffer,
                               final long timeUs,
                               final boolean realtime) {
                glRenderer.seekTo(timeUs, false, true);

                // The surface is cast to SurfaceFrameBuffer to read its size, so any other
                // BindableSurface passed here throws ClassCastException.
                final int w = ((SurfaceFrameBuffer) frameBuffer).width;
                final int h = ((SurfaceFrameBuffer) frameBuffer).height;

                visibilityArea.setViewSize(w, h);
                // The cast to float before dividing keeps the fraction: 1920 / 1080 gives about
                // 1.778, where integer division would give 1.
                visibilityArea.setFocus(focusPoint.x, focusPoint.y, (float) media.getDisplayWidth() / media.getDisplayHeight());

                layer.render(frameBuffer, visibilityArea);
            }

            @Override
            public void seek(final long timeUs) {
            }

            @Override
            public void release() {
                // The null check lets release run before setCache or more than once; glRenderer is
                // cleared together with the layer.
                if (layer != null) {
                    layer.release();
                    layer = null;
                    glRenderer = null;
                }
            }
        }, new MediaSource() {

            public AudioMixer mixer;

            @Override
            public AudioFormat init() {
                mixer = new AudioMixer();
                // Adds the file's own audio at track 0 from time 0 for its full duration, with
                // both gain values at 1, so feed can later read mixed frames from it.
                mixer.addSound(0, media.filePath, 0L,
                        0L, media.durationUs,
                        1f, 1f,
                        true);
                return AudioMixer.AUDIO_FORMAT;
            }

            @Override
            public boolean isReady() {
                return mixer != null;
            }

            @Override
            public void seek(final long timeUs) {
                // seek and feed use mixer directly, so init must run before them and release must
                // come after them.
                mixer.seekTo(timeUs);
            }

            @Override
            public void feed(final byte[][] buffers, final long timeUs) {
                // Only slot 0 of the array is written, and it is replaced by the frame read for
                // timeUs.
                buffers[0] = mixer.readFrame(timeUs);
            }

            @Override
            public void release() {
                if (mixer != null) {
                    mixer.destroy();
                    mixer = null;
                }
            }
        });
    }

    /**
     * Only forwards to the superclass with the same range.
     */
    @Override
    public void playRange(final long startTimeUs, final long endTimeUs) {
        super.playRange(startTimeUs, endTimeUs);
    }
}
