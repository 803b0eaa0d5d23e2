/*
 * Draws decoded video frames from a VideoRenderer into a target surface through the pipeline
 * filter. The decoder is created lazily on first draw or seek and torn down with its threads on
 * release. setLevel, seekTo, setRotation, setFlipped and setInputTransform each store their value
 * and, when a decoder exists, forward it; ensureDecoder applies the stored values to a newly made
 * decoder. seekTo records the target and posts a message to the decoder's handler. When the last
 * seek was exact, drawFrame blocks on the decoder's ids monitor until the matcher accepts the
 * latest frame, then samples the texture.
 */
package app.bramevik;

import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import preview2.PreviewController.Renderer;
import app.gl.filter2.ExternalOesFilter;
import geometry.Matrix4;
import geom.Size;
import app.gl2.BindableSurface;
import app.gl2.GLTexture;
import app.gl2.Texture;
import gl.GlUtil;
import app.helper.AppHelper;
import app.tasks2.TaskRunnable;
import geometry.GeometryUtil;
import media.MediaMetadata;
import app.player.PlayerTask;
import app.thumb.DownloadRunnable;
import java.util.concurrent.CountDownLatch;

public final class GlRenderer extends RenderFilter {
  public final ExternalOesFilter pipeline = new ExternalOesFilter();

  public Listener listener;
  /**
   * Holds the value AppHelper.closestSize gives for the quality level, capped at the source's
   * width times height; it stays 0 until setLevel first runs.
   */
  public int size;
  public final MediaMetadata source;
  /**
   * Created by ensureDecoder and set back to null by releaseDecoder.
   */
  public VideoRenderer decoder;
  public boolean hasInputTransform = false;
  public final Matrix4 inputTransform = new Matrix4();
  public final Matrix4 transform = new Matrix4();

  /**
   * Read only when ensureDecoder builds the VideoRenderer, so a later change does not reach an
   * existing decoder.
   */
  public int textureCount = 3;

  /**
   * Set by each seekTo call; when true, drawFrame waits for the matching frame instead of taking
   * the current texture at once.
   */
  public boolean exactSeek;
  public int quality;

  public Renderer.RenderCallback outputSink;

  /**
   * Forwarded to the decoder's setUseOpticalFlow by setFlipped and again on each decoder creation.
   */
  public boolean flipped;

  public String debugTag = "";

  public boolean flipVertical = false;

  /**
   * Copied into the decoder's frameCursor by setRotation and when ensureDecoder builds a new
   * decoder.
   */
  public int rotation = 0;

  public GlRenderer(final MediaMetadata source, final int quality) {
    super(0);
    // source must be assigned before setLevel, which reads its width and height.
    this.source = source;
    setLevel(quality);
  }

  public GlRenderer(final MediaMetadata source, final int quality, final int textureCount) {
    super(0);
    this.source = source;
    this.textureCount = 1;
    setLevel(quality);
  }

  public GlRenderer(final MediaMetadata source, final int quality, final int textureCount, final String tag) {
    super(0);
    this.source = source;
    this.textureCount = textureCount;
    this.debugTag = tag;
    setLevel(quality);
  }

  public GlRenderer(final MediaMetadata source, final int quality, final int textureCount, final boolean flip, final String tag) {
    super(0);
    this.source = source;
    this.textureCount = textureCount;
    this.flipVertical = flip;
    this.debugTag = tag;
    setLevel(quality);
  }

  @Override
  public final void release() {
    long start = System.currentTimeMillis();
    releaseDecoder();
    Log.e(tag, "release: " + (System.currentTimeMillis() - start));
  }

  @Override
  public final void drawFrame(BindableSurface target, boolean hFlip, boolean vFlip, float opacity) {
    // With no decoder the target is still cleared, so it shows an empty frame rather than leftover
    // contents.
    if (!ensureDecoder()) {
      target.bind();
      GlUtil.clear(0);
      target.unbind();
      return;
    }

    Log.e(tag, "onRender: 222");
    pipeline.ensureProgram();
    pipeline.use();
    pipeline.setViewport(0, 0, target.getWidth(), target.getHeight());
    pipeline.vertexMatrix.identity();
    if (hFlip) {
      pipeline.vertexMatrix.flipHorizontal();
    }
    if (vFlip) {
      pipeline.vertexMatrix.flipVertical();
    }

    pipeline.opacity = opacity;

    // With no input transform the frame fills the whole display-size area at the origin without
    // rotation; pivotX and pivotY keep whatever values transform already holds.
    if (hasInputTransform) {
      transform.set(inputTransform);
    } else {
      transform.width = source.getDisplayWidth();
      transform.height = source.getDisplayHeight();
      transform.x = 0.0F;
      transform.y = 0.0F;
      transform.rotation = 0.0F;
    }

    pipeline.attribBuffer.setTransform(
        source.getDisplayWidth(),
        source.getDisplayHeight(),
        transform.x,
        transform.y,
        transform.width,
        transform.height,
        transform.rotation,
        transform.pivotX,
        transform.pivotY);

    long s = System.currentTimeMillis();
    final VideoRenderer dec = decoder;
    // -1 means wait with no limit and is turned into Long.MAX_VALUE below; 0 means take the
    // current texture at once.
    long waitTimeout = exactSeek ? -1L : 0L;
    dec.checkNotAbandoned();
    Log.e(dec.tag, "ttt:lockTex: start " + waitTimeout + "  " + dec.frameCount);
    GLTexture texture;
    if (waitTimeout == 0L) {
      texture = dec.getTexture();
    } else {
      synchronized (dec.ids) {
        System.currentTimeMillis();
        if (waitTimeout == -1L) {
          waitTimeout = Long.MAX_VALUE;
        }
        // Block until the decoder has produced the frame for the target time
        while (!GeometryUtil.frameMatcher.matches(dec.frameCount, dec.lastFrameNs) && 0L < waitTimeout) {
          try {
            // Waiting on dec.ids releases its lock so the decoder side can update the frame; each
            // 100 ms slice rechecks the condition even without a notify, and an interrupt is only
            // printed before the loop goes on.
            dec.ids.wait(100L);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
        Log.e(dec.tag, "ppppp:lockTex: waitTime: 0");
      }
      texture = dec.getTexture();
    }
    Log.e(tag, "ttt:lockTex: end :" + (System.currentTimeMillis() - s));
    pipeline.textureMatrix.identity();
    dec.checkNotAbandoned();
    // The decoder's transformMatrix is applied on top of identity, so texture sampling follows the
    // decoder's transform.
    pipeline.textureMatrix.multiplyBy(dec.transformMatrix);
    pipeline.bindTexture("inputImageTexture", texture);
    pipeline.draw(target);

    // Unbinds the program so later GL code on this context does not inherit it.
    GLES20.glUseProgram(0);
  }

  /**
   * Only drawFrame draws this filter. renderTo always throws.
   */
  @Override
  public final void renderTo(BindableSurface surface, Texture source, Texture target) {
    throw new RuntimeException();
  }

  @Override
  public final boolean isOpaque() {
    return true;
  }

  @Override
  public final void setLevel(int level) {
    // The size != 0 test makes the first call compute size even when level equals the default
    // quality of 0.
    if (quality == level && size != 0) {
      return;
    }

    quality = level;
    size = AppHelper.closestSize(level);
    // For a 640x360 source the cap is 230400, so any larger value from closestSize is cut down to
    // that.
    size = Math.min(size, source.width * source.height);
    VideoRenderer dec = decoder;
    // Only an existing decoder with a different render size is updated; a resolution chosen by
    // GeometryUtil.bestSize from the new size and the display aspect ratio is posted to both of
    // its handlers.
    if (dec != null && dec.renderMode != size) {
      dec.checkNotAbandoned();
      if (dec.renderMode != size) {
        dec.renderMode = size;
        Size resSize = GeometryUtil.bestSize(size, dec.metadata.getDisplayAspectRatio());
        dec.notifyHandler.post(new DownloadRunnable(dec, resSize, 12));
        dec.handler.post(new TaskRunnable(dec, resSize, 27));
      }
      if (owner != null) {
        owner.invalidateCache();
      }
    }
  }

  /**
   * Returns true if a decoder exists or was just built; a failed program setup releases everything
   * and gives false, and an exception while building or configuring the decoder is logged and
   * gives false.
   */
  public final boolean ensureDecoder() {
    if (decoder != null) {
      return true;
    }

    if (!pipeline.ensureProgram()) {
      releaseDecoder();
      return false;
    }

    try {
      // The stored size, flip, rotation and tag are applied here, so settings made before the
      // first draw or seek still reach the decoder.
      VideoRenderer dec = (decoder = new VideoRenderer(source, size, textureCount, flipVertical, debugTag));
      dec.setUseOpticalFlow(flipped);
      dec.frameCursor = rotation;
      dec.handler.post(new DownloadRunnable(dec, null, 11));
      dec.listener = new CallbackAdapter(this);
      dec.frameListener = new RendererListener(this);
      dec.handler.post(new TaskRunnable(dec, dec.frameListener, 26));
      return true;
    } catch (Exception e) {
      Log.e(tag, "doInit: ", e);
      return false;
    }
  }

  /**
   * Can be called with no decoder, and the pipeline is released in every case; the abandoned flag
   * keeps the teardown steps from running twice on the same decoder.
   */
  public final void releaseDecoder() {
    pipeline.release();
    VideoRenderer dec = decoder;
    if (dec != null) {
      if (!dec.abandoned) {
        dec.abandoned = true;
        // Drops queued seek messages (1000 and 1001 are the codes seekTo sends), so none is
        // handled once teardown has begun.
        dec.handler.removeMessages(1000);
        dec.handler.removeMessages(1001);
        CountDownLatch latch = new CountDownLatch(1);
        dec.handler.post(new DownloadRunnable(dec, latch, 13));
        try {
          // Blocks the caller until the latch is counted down; an interrupt here becomes a
          // RuntimeException, unlike the notify-thread wait below, which only logs it.
          latch.await();
        } catch (InterruptedException e) {
          throw new RuntimeException(e);
        }
        HandlerThread decodeThread = dec.workerThread;
        if (decodeThread != null) {
          // quitSafely lets messages already due finish before the looper stops.
          decodeThread.quitSafely();
          dec.workerThread = null;
        }
        Surface surface = dec.surface;
        if (surface != null) {
          surface.release();
          dec.surface = null;
        }
        if (dec.notifyThread != null) {
          CountDownLatch notifyLatch = new CountDownLatch(1);
          dec.notifyHandler.post(new TaskRunnable(dec, notifyLatch, 28));
          try {
            notifyLatch.await();
          } catch (InterruptedException e) {
            Log.e(dec.tag, "doRelease: ", e);
          }
          dec.notifyThread.quitSafely();
          dec.notifyThread = null;
        }
        dec.eglCore.release();
      }

      // Cleared even when the decoder was already abandoned, so the next ensureDecoder builds a
      // fresh one.
      decoder = null;
    }
  }

  public interface Listener {
  }

  public final void setRotation(int rotation) {
    this.rotation = rotation;
    if (decoder != null) {
      decoder.frameCursor = rotation;
    }
  }

  /**
   * A null argument turns the override off, so drawFrame falls back to the full display frame;
   * either way the owner's cache is invalidated.
   */
  public final void setInputTransform(Matrix4 inputTransform) {
    if (inputTransform != null) {
      hasInputTransform = true;
      this.inputTransform.set(inputTransform);
    } else {
      hasInputTransform = false;
    }
    if (owner != null) {
      owner.invalidateCache();
    }
  }

  public final void seekTo(long pos, boolean isClip, boolean exact) {
    Log.e(tag, "setTargetTimeUs: " + pos + "  " + source.durationUs);
    this.exactSeek = exact;
    if (Double.isNaN(pos)) {
      Log.e(tag, "setTargetTimeS: NAN");
      return;
    }
    if (ensureDecoder()) {
      // Clamps to the clip length: with a duration of 5000000 us, a pos of 6000000 becomes
      // 5000000; smaller values pass through unchanged.
      pos = Math.min(source.durationUs, pos);
      final VideoRenderer rdr = decoder;
      Log.e(rdr.tag, "setTargetTimeS() called with: targetTimeS = [" + pos + "] delta->" + (pos - rdr.timestamp));
      Log.e(rdr.tag, "ppppp: setTargetTime: " + pos + "  " + isClip + "  " + rdr.metadata.filePath);

      rdr.timestamp = pos;
      Handler handler = rdr.handler;
      rdr.checkNotAbandoned();
      // frameCount holds the target time, which drawFrame's matcher compares with lastFrameNs
      // during an exact seek.
      rdr.frameCount = pos;
      final Message msg;
      // Clip and non-clip seeks use separate message codes, and pending messages with the same
      // code are removed first, so only the newest seek of each kind stays queued.
      if (isClip) {
        handler.removeMessages(1001);
        msg = handler.obtainMessage(1001);
      } else {
        handler.removeMessages(1000);
        msg = handler.obtainMessage(1000);
      }
      msg.obj = new PlayerTask(rdr, pos, isClip, 2);
      handler.sendMessage(msg);
      if (owner != null) {
        owner.invalidateCache();
      }
    }
  }

  public final void setFlipped(boolean flipped) {
    this.flipped = flipped;
    if (decoder != null) {
      decoder.setUseOpticalFlow(flipped);
    }
  }
}
