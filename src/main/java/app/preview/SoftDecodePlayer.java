/*
 * Builds a preview player for a single media file on the preview2 controller: an anonymous
 * renderer draws the file through a GlRenderer and a layer, and an anonymous audio source mixes
 * its sound. attach ties a SurfaceView's surface lifecycle to setPreviewSurface, and setPlayRange
 * stores a loop range under the controller's lock, then seeks to its start.
 */
package app.preview;

import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.prilaren.vavcomposition.audio.AudioFormat;
import com.prilaren.vavcomposition.audio.AudioMixer;

import app.gl2.BindableSurface;
import app.gl2.SurfaceFrameBuffer;
import app.bramevik.GlRenderer;
import geometry.VisibilityArea;
import render.RenderContext;
import layer.ShadowGroupLayer;
import media.MediaMetadata;
import preview2.PreviewController;

public final class SoftDecodePlayer extends PreviewController {
    public MediaMetadata source;

    public SoftDecodePlayer(final MediaMetadata source) {
        // Both anonymous classes read the constructor parameter source; the field of the same name
        // is assigned only after super returns.
        super(new PreviewController.Renderer() {
            public ShadowGroupLayer layer;
            public GlRenderer glRenderer;
            public final VisibilityArea visibilityArea = new VisibilityArea();

            @Override
            public final void render(final BindableSurface bindableSurface, final long timeUs, final boolean singleFrame) {
                // The renderer seeks its own GlRenderer on every frame with the time unscaled,
                // which is why its seek method has nothing to do.
                this.glRenderer.seekTo(timeUs, false, true);
                this.visibilityArea.setSize(((SurfaceFrameBuffer) bindableSurface).width, ((SurfaceFrameBuffer) bindableSurface).height);
                this.layer.render(bindableSurface, this.visibilityArea);
            }

            @Override
            public final void setCache(final RenderContext renderContext) {
                final MediaMetadata metadata = source;
                // Renderer mode 2, with the display area as the size argument in int arithmetic:
                // 1280 by 720 gives 921600.
                this.layer = new ShadowGroupLayer(renderContext, this.glRenderer = new GlRenderer(metadata, metadata.getDisplayWidth() * source.getDisplayHeight(), 2, "Test"));
                this.layer.setSize(source.getDisplayWidth(), source.getDisplayHeight());
            }

            @Override
            public final void release() {
                final ShadowGroupLayer layer = this.layer;
                // A second call, or one before setCache, sees a null layer and does nothing.
                if (layer != null) {
                    layer.release();
                    this.layer = null; this.glRenderer = null;
                }
            }

            @Override public final void seek(long timeUs) {}
            @Override
            public final boolean isReady() {
                return this.layer != null;
            }

            @Override public final void setListener(PreviewController.Renderer.RenderCallback renderCallback) {}
        }, new PreviewController.MediaSource() {
            public AudioMixer audioMixer;

            @Override public boolean isReady() {
                return audioMixer != null;
            }

            @Override
            public final AudioFormat init() {
                audioMixer = new AudioMixer();
                // Adds the whole file, from 0 to durationUs, as one sound.
                audioMixer.addSound(0, source.filePath, 0L, 0L, source.durationUs, 1.0f, 1.0f, true);
                return AudioMixer.AUDIO_FORMAT;
            }

            @Override
            public final void feed(final byte[][] array, final long timeUs) {
                // Fills only the first slot and logs on every call; init must have run first,
                // since audioMixer is set only there.
                array[0] = this.audioMixer.readFrame(timeUs);
                Log.e("SoftDecodeVideoPlayer", "readPcm: ");
            }

            @Override
            public final void release() {
                final AudioMixer audioMixer = this.audioMixer;
                if (audioMixer != null) {
                    audioMixer.destroy();
                    this.audioMixer = null;
                }
            }

            @Override
            public final void seek(final long timeUs) {
                this.audioMixer.seekTo(timeUs);
            }
        });
        this.source = source;
    }

    /** Draws into the SurfaceView's surface for as long as it exists. */
    public final void attach(View view) {
        SurfaceHolder holder = ((SurfaceView) view).getHolder();
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override public void surfaceCreated(SurfaceHolder surfaceHolder) {}

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                // Each change passes the new surface and size, and destruction passes null with a
                // size of zero.
                setPreviewSurface(surfaceHolder.getSurface(), width, height);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                setPreviewSurface(null, 0, 0);
            }
        });
        // A surface made before the player existed gets no callback, so it is taken now.
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            // Uses the view's laid-out size, which is 0 by 0 if layout has not happened yet.
            setPreviewSurface(holder.getSurface(), view.getWidth(), view.getHeight());
        }
    }

    /** Keeps the range to play and shows its first frame; play starts on the caller's request. */
    public final void setPlayRange(long startUs, long endUs, int loopCount) {
        // The three loop fields are written together under the controller's lock, so readers
        // holding it see a matching range.
        synchronized (this.lock) {
            this.loopStart = startUs;
            this.loopEnd = endUs;
            // Negative counts become 0: -3 stores 0 and 2 stores 2.
            this.loopRemaining = Math.max(loopCount, 0);
        }
        // seekTo runs after the lock is released.
        seekTo(startUs);
    }
}
