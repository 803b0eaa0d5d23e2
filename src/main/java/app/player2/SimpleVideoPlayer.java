/*
 * Plays one media file through PreviewController by supplying two anonymous collaborators: a
 * renderer that draws the file's video via a GlRenderer wrapped in a ShadowGroupLayer, and a media
 * source that produces the file's audio through an AudioMixer. setCache and init create these
 * resources, release tears them down, and each isReady reports whether its resource currently
 * exists. play asks playRange for the span from a start up to the media's duration and logs both
 * values.
 */
package app.player2;

import com.prilaren.vavcomposition.audio.AudioFormat;
import com.prilaren.vavcomposition.audio.AudioMixer;

import app.gl2.BindableSurface;
import app.gl2.SurfaceFrameBuffer;
import app.bramevik.GlRenderer;
import geometry.VisibilityArea;
import layer.ShadowGroupLayer;
import media.MediaMetadata;
import render.RenderContext;
import preview2.PreviewController;
import gammamath.Strings;

public final class SimpleVideoPlayer extends PreviewController {
    public MediaMetadata mediaInfo;

    public SimpleVideoPlayer(final MediaMetadata mmd) {
      super(new PreviewController.Renderer() {
          final VisibilityArea visibilityArea = new VisibilityArea();
          GlRenderer renderer;
          ShadowGroupLayer layer;
          @Override
          public void setListener(RenderCallback listener) { }
      
          @Override
          public void setCache(RenderContext contextFrom) {
            // The size argument is the display frame's pixel count, e.g. 1920 by 1080 gives
            // 2073600.
            renderer = new GlRenderer(mmd, mmd.getDisplayWidth() * mmd.getDisplayHeight(), 1);
            layer = new ShadowGroupLayer(contextFrom, renderer);
            // The layer uses the media's display size, independent of the surface it later renders
            // into.
            layer.setSize(mmd.getDisplayWidth(), mmd.getDisplayHeight());
          }
      
          @Override
          public void render(BindableSurface bindableSurface, long timeUs, boolean antialiasOnly) {
            // Seeking before drawing makes the layer render the frame for timeUs; render needs
            // setCache to have run first, or renderer is null.
            renderer.seekTo(timeUs, false, true);
            // The cast requires every surface handed in to be a SurfaceFrameBuffer; any other
            // BindableSurface throws ClassCastException.
            visibilityArea.setSize(((SurfaceFrameBuffer) bindableSurface).width,
                ((SurfaceFrameBuffer) bindableSurface).height);
            layer.render(bindableSurface, visibilityArea);
          }
      
          @Override
          public void seek(long timeUs) { }
      
          @Override
          public void release() {
            // Nulling layer is what makes isReady return false; renderer is dropped with it.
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
        }, new PreviewController.MediaSource() {
          AudioMixer audioMixer;
      
          @Override
          public void seek(long timeUs) { audioMixer.seek(timeUs); }
      
          @Override
          public void feed(byte[][] bufferWithInfo, long timeUs) {
              // Fills slot 0 of the caller's array with the mixer's next frame for timeUs; seek
              // and feed both need init to have run.
              bufferWithInfo[0] = audioMixer.readNextFrame(timeUs);
          }
      
          @Override
          public AudioFormat init() {
            audioMixer = new AudioMixer();
            // Registers the file's audio with the mixer, using the media's path and duration.
            audioMixer.addSound(0, mmd.filePath, 0, 0, mmd.durationUs, 1f, 1f, true);
      
            // The caller learns the mixer's fixed output format from this return value.
            return AudioMixer.AUDIO_FORMAT;
          }
      
          @Override
          public void release() {
            if (audioMixer != null) {
              audioMixer.destroy();
              audioMixer = null;
            }
          }
      
          @Override
          public boolean isReady() {
            return audioMixer != null;
          }
        });

        mediaInfo = mmd;

    }

  public void play(final long startS) {
    // The range ends at the media's durationUs, and startS is passed through unchanged as its
    // start.
    playRange(
        startS, mediaInfo.durationUs
    );
    StringBuilder builder = new StringBuilder();
    Strings.appendAll(builder, "play: startS: ", startS, " mmd.durationUs: ");
    Strings.appendAndLog(builder, mediaInfo.durationUs, "SimpleVideoPlayer");
  }
    
}
