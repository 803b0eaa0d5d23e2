/*
 * Builds a preview controller for one media item by handing the parent two anonymous sources: a
 * video source that draws the item through a layer into the target surface, and an audio source
 * that mixes only the item's own sound. Each source creates its resources in prepare or init,
 * reports readiness by whether those resources exist, and drops them in release. Calling
 * renderFrame, writeSamples or seekTo before that setup or after release would therefore hit a
 * null field. The video frame is placed using the view center given at construction and the item's
 * aspect ratio.
 */
package compose;

import android.graphics.PointF;

import com.prilaren.vavcomposition.audio.AudioFormat;
import com.prilaren.vavcomposition.audio.AudioMixer;

import geometry.VisibilityArea;
import app.gl2.BindableSurface;
import app.gl2.SurfaceFrameBuffer;
import app.player.VideoPreviewRenderer;
import layer.ShadowGroupLayer;
import media.MediaMetadata;
import render.RenderContext;
import preview.PreviewController;

public final class MediaCompositionSource extends PreviewController {
    public MediaCompositionSource(MediaMetadata mediaItem, PointF viewCenter) {
        super(new VideoSource() {
            public final VisibilityArea area = new VisibilityArea();
            public ShadowGroupLayer layer;
            public VideoPreviewRenderer renderer;

            @Override
            public void prepare(RenderContext renderContext) {
                // The renderer is given the item's pixel count, width times height; for example,
                // 1920×1080 gives 2073600.
                renderer = new VideoPreviewRenderer(mediaItem, mediaItem.getWidth() * mediaItem.getHeight());
                layer = new ShadowGroupLayer(renderContext, renderer);
                layer.setSize(mediaItem.getWidth(), mediaItem.getHeight());
            }

            @Override
            public void renderFrame(BindableSurface targetSurface, long timeUs, boolean continuous) {
                // The renderer seeks to the requested time before every draw, so each frame shows
                // the content at timeUs.
                renderer.seekTo(timeUs, false);
                // The target is cast to SurfaceFrameBuffer, so any other surface type throws
                // ClassCastException; the canvas takes that framebuffer's size.
                area.setCanvasSize(((SurfaceFrameBuffer) targetSurface).width, ((SurfaceFrameBuffer) targetSurface).height);
                // The float cast keeps the fraction, so 1920×1080 gives about 1.778 where integer
                // division would give 1.
                area.setCenter(viewCenter.x, viewCenter.y, mediaItem.getWidth() / (float) mediaItem.getHeight());
                layer.render(targetSurface, area);
            }

            // The video position reaches the renderer only through the timeUs passed to
            // renderFrame, so this seek does nothing.
            @Override
            public void seekTo(long us) {

            }

            @Override
            public void release() {
                // The null check lets release run twice, or before prepare, without effect.
                if (layer != null) {
                    layer.release();
                    layer = null;
                    renderer = null;
                }
            }

            @Override
            public boolean isReady() {
                return layer != null;
            }
        }, new AudioSource() {

            public AudioMixer mixer;

            @Override
            public AudioFormat init() {
                mixer = new AudioMixer();
                // The mixer holds only this one sound, over the item's whole duration.
                mixer.addSound(0, mediaItem.filePath,
                        0, 0,
                        mediaItem.durationUs,
                        1f, 1f,
                        true
                );
                return AudioMixer.OUTPUT_FORMAT;
            }

            @Override
            public void writeSamples(byte[][] sampleBuffer, long frameCount) {
                // Only slot 0 of sampleBuffer is written; it is replaced by the array the mixer
                // returns for frameCount frames.
                sampleBuffer[0] = mixer.readFrame(frameCount);
            }

            @Override
            public void seekTo(long frameCount) {
                // Audio seeks are counted in frames, while video positions are in microseconds.
                mixer.seekTo(frameCount);
            }

            @Override
            public void release() {
                if (mixer != null) {
                    mixer.destroy();
                    mixer = null;
                }
            }

            @Override
            public boolean isReady() {
                return mixer != null;
            }
        });
    }
}
