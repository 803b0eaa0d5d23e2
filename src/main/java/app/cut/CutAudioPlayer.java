/*
 * Builds a PreviewController for the cut screen from two anonymous parts. A Renderer draws video
 * frames through a GlRenderer wrapped in a ShadowGroupLayer. A MediaSource pulls PCM audio from
 * the FrameListenerHolder's mixer. The renderer's setCache must run before render, because render
 * uses the GlRenderer and layer it creates; isReady reports whether that has happened. The holder
 * is created before the controller because every media-source call reads it.
 */
package app.cut;

import android.util.Log;

import com.prilaren.vavcomposition.audio.AudioFormat;

import app.common.CallbackDispatcher;
import app.gl2.BindableSurface;
import app.gl2.SurfaceFrameBuffer;
import app.bramevik.GlRenderer;
import app.bramevik.CallbackAdapter;
import app.bramevik.VideoRenderer;
import app.speed.update.AppUtils;
import geometry.VisibilityArea;
import app.frame.FrameListenerHolder;
import layer.ShadowGroupLayer;
import media.MediaMetadata;
import preview2.PreviewController;
import render.RenderContext;

public final class CutAudioPlayer
{
    public final PreviewController player;
    /**
     * The media source's isReady is true once this holder's mixer field is set, and seek and feed
     * call the mixer directly.
     */
    public final FrameListenerHolder source;
    
    public CutAudioPlayer(final MediaMetadata mediaMetadata, final boolean compatMode) {
        this.source = new FrameListenerHolder(mediaMetadata);
        this.player = new PreviewController(new PreviewController.Renderer() {
            public ShadowGroupLayer videoTrack;
            public GlRenderer renderer;
            public final VisibilityArea surfaceSize = new VisibilityArea();
            
            @Override
            public final void render(final BindableSurface bindableSurface, final long l, final boolean b) {
                Log.e("CutVideoPlayer", "=====cccccccc:  setTargetTimeUs: timeS : " + l);
                // Seeks the renderer to the requested time l before the layer draws, so the drawn
                // frame matches that time.
                this.renderer.seekTo(l, false, true);
                // The target size is read on every frame, so a resized surface is drawn at its
                // current size. The cast requires the surface to be a SurfaceFrameBuffer.
                this.surfaceSize.setSize(((SurfaceFrameBuffer)bindableSurface).width, ((SurfaceFrameBuffer)bindableSurface).height);
                this.videoTrack.render(bindableSurface, this.surfaceSize);
            }
            
            @Override
            public final void setCache(final RenderContext renderContext) {
                // Decode mode 1 when the size is supported and compatibility mode is off, else mode 2
                if (!compatMode && AppUtils.isSupportedVideoSize(mediaMetadata.filePath, mediaMetadata.fileExtension, mediaMetadata.getDisplayWidth(), mediaMetadata.getDisplayHeight())) {
                    // The second argument is the pixel count of the display size; for example,
                    // 1920 × 1080 gives 2,073,600.
                    this.renderer = new GlRenderer(mediaMetadata, mediaMetadata.getDisplayWidth() * mediaMetadata.getDisplayHeight(), 1, true, "\u88c1\u526a\u9875");
                }
                else {
                    this.renderer = new GlRenderer(mediaMetadata, mediaMetadata.getDisplayWidth() * mediaMetadata.getDisplayHeight(), 2, true, "\u88c1\u526a\u9875");
                }
                final GlRenderer renderer = this.renderer;
                // A shared listener is attached to the renderer. Decoder events go through a
                // CallbackAdapter over the same renderer, but only when a decoder exists.
                renderer.listener = CallbackDispatcher.INSTANCE_PLAYER_PAUSE;
                final VideoRenderer decoder = renderer.decoder;
                if (decoder != null) {
                    decoder.listener = new CallbackAdapter(renderer);
                }
                (this.videoTrack = new ShadowGroupLayer(renderContext, renderer)).setSize(mediaMetadata.getDisplayWidth(), mediaMetadata.getDisplayHeight());
            }
            
            @Override
            public final void release() {
                final ShadowGroupLayer videoTrack = this.videoTrack;
                if (videoTrack != null) {
                    videoTrack.release();
                    // Clearing both fields makes isReady false again, so setCache must run before
                    // the next render.
                    this.videoTrack = null;
                    this.renderer = null;
                }
            }
            
            @Override
            public final boolean isReady() {
                return this.videoTrack != null;
            }
            
            // Left empty because render seeks the renderer itself for each frame.
            @Override
            public final void seek(final long n) {
            }
            
            @Override
            public final void setListener(final PreviewController.Renderer.RenderCallback renderCallback) {
            }
        }, new PreviewController.MediaSource() {
            @Override
            public final boolean isReady() {
                return CutAudioPlayer.this.source.mixer != null;
            }
            
            @Override
            public final void seek(final long l) {
                CutAudioPlayer.this.source.mixer.seekTo(l);
            }
            
            @Override
            public final void feed(final byte[][] array, final long n) {
                // The PCM chunk for time n is returned through slot 0 of the caller's array. A
                // null chunk is passed through as is and only logged.
                array[0] = CutAudioPlayer.this.source.mixer.readPcm(n);
                if (array[0] == null) {
                    Log.e("CutVideoPlayer", "readPcm: 0");
                }
                else {
                    Log.e("CutVideoPlayer", "readPcm: " + array[0].length);
                }
            }
            
            @Override
            public final AudioFormat init() {
                return CutAudioPlayer.this.source.init();
            }
            
            @Override
            public final void release() {
                CutAudioPlayer.this.source.release();
            }
        });
    }
}
