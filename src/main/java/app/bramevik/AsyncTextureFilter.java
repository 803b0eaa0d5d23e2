/*
 * Draws a texture decoded by an AsyncGLRenderer onto a surface, or only clears the surface when no
 * texture is available. ensureInit builds the shader program and the renderer through
 * createRenderer. drawFrame waits under the renderer's frameLock for the requested level when
 * needed, then holds the lock while drawing so RenderTask can't replace the texture mid-draw.
 * releaseRenderer marks the renderer abandoned and stops its thread, and setTransform swaps in a
 * custom placement and invalidates the owner's cache.
 */
package app.bramevik;

import android.opengl.GLES20;
import android.os.HandlerThread;
import android.util.Log;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import gl.GlUtil;
import app.gl.filter2.AntiAliasedFilter;
import geometry.Matrix4;
import app.gl2.BindableSurface;
import app.gl2.Texture;
import app.gl2.Texture2D;
import app.player2.TaskHandler;
import app.render2.Renderable;
import ui.raltario.DispatchTask;

/**
 * Draws a texture that an AsyncGLRenderer decodes on a handler thread. The renderer is created
 * lazily on the first render.
 */
public abstract class AsyncTextureFilter extends RenderFilter {

    /**
     * Level last passed to setLevel; targetSize is the decode size derived from it and asked of
     * the renderer.
     */
    public int inputLevel;

    public int targetSize;

    public AsyncGLRenderer renderer;

    public final AntiAliasedFilter filter = new AntiAliasedFilter();

    /**
     * When false, drawFrame places the content at the origin with its own width and height.
     */
    public boolean hasCustomTransform = false;

    public final Matrix4 customTransform = new Matrix4();

    public final Matrix4 transform = new Matrix4();

    public final TaskHandler glHandler;

    public abstract AsyncGLRenderer createRenderer();

    public abstract int getContentHeight();

    public abstract int getContentWidth();

    public AsyncTextureFilter(TaskHandler glHandler) {
        super(0);
        this.glHandler = glHandler;
    }

    @Override
    public final void renderTo(BindableSurface surface, Texture source, Texture target) {
        // This filter draws only through drawFrame; renderTo always throws.
        throw new RuntimeException();
    }

    @Override
    public final void drawFrame(BindableSurface surface, boolean flipX, boolean flipY, float opacity) {
        if (ensureInit()) {
            AsyncGLRenderer renderer = this.renderer;
            boolean strictWait = this.strictWait;
            // Upper bound for waiting on a decode: 30 seconds, that is 30000 ms.
            long millis = TimeUnit.SECONDS.toMillis(30);
            renderer.checkNotAbandoned();
            Texture2D texture;
            // Waits when nothing was ever uploaded or strictWait is set (RenderFilter sets it for
            // every variant but 1). Otherwise it draws whatever texture is current, possibly from
            // an older level.
            if (!renderer.ready || strictWait) {
                renderer.checkNotAbandoned();
                System.currentTimeMillis();
                boolean decoded = false;
                renderer.frameLock.lock();
                try {
                    // The requested level is already on the texture, so there is no new decode and
                    // no wait.
                    if (renderer.requestedLevel == renderer.renderedLevel) {
                        decoded = true;
                    } else {
                        // Ask for a decode and wait until the requested level is on the texture or the time is up.
                        renderer.requestDecode();
                        try {
                            long startMillis = System.currentTimeMillis();
                            do {
                                if (renderer.requestedLevel == renderer.renderedLevel) {
                                    decoded = true;
                                    break;
                                }
                                // The timed await releases frameLock so RenderTask can take it and
                                // signal. The 100 ms slices recheck the levels and the 30 s
                                // deadline even when no signal arrives.
                                renderer.frameReady.await(100L, TimeUnit.MILLISECONDS);
                            } while (System.currentTimeMillis() - startMillis <= millis);
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        }
                    }
                } finally {
                    renderer.frameLock.unlock();
                }
                // On timeout the lock is already released and texture stays null, so the code
                // falls through to clearing the surface.
                if (!decoded) {
                    texture = null;
                } else {
                    // Locked again so the texture is held for the whole draw; the finally block
                    // below unlocks it.
                    renderer.frameLock.lock();
                    texture = renderer.outputTexture;
                }
            } else {
                renderer.frameLock.lock();
                texture = renderer.outputTexture;
            }
            if (texture != null) {
                try {
                    this.filter.use();
                    this.filter.setViewport(0, 0, surface.getWidth(), surface.getHeight());
                    this.filter.bindTexture("inputImageTexture", texture);
                    this.filter.vertexMatrix.identity();
                    if (flipX) {
                        this.filter.vertexMatrix.flipHorizontal();
                    }
                    if (flipY) {
                        this.filter.vertexMatrix.flipVertical();
                    }
                    if (this.hasCustomTransform) {
                        this.transform.set(this.customTransform);
                    } else {
                        this.transform.width = getContentWidth();
                        this.transform.height = getContentHeight();
                        this.transform.x = 0.0f;
                        this.transform.y = 0.0f;
                        this.transform.rotation = 0.0f;
                    }
                    this.filter.textureMatrix.identity();
                    // Flips texture coordinates vertically about the centre (0.5, 0.5), so v maps
                    // to 1 - v.
                    this.filter.textureMatrix.scaleAround(1.0f, -1.0f, 0.5f, 0.5f);
                    this.filter.attribBuffer.setTransform(getContentWidth(), getContentHeight(), this.transform.x, this.transform.y, this.transform.width, this.transform.height, this.transform.rotation, this.transform.pivotX, this.transform.pivotY);
                    this.filter.opacity = opacity;
                    this.filter.draw(surface);
                    // Unbinds the program so later GL users start with no program bound.
                    GLES20.glUseProgram(0);
                } finally {
                    AsyncGLRenderer current = this.renderer;
                    current.checkNotAbandoned();
                    current.frameLock.unlock();
                }
                return;
            }
        }
        // Reached when there is no renderer or no decoded texture: the surface is only cleared.
        surface.bind();
        GlUtil.clear(0);
        surface.unbind();
    }

    /**
     * Returns true when a renderer exists or was just created. It returns false when the shader
     * program can't be built, in which case any renderer is released, or when createRenderer
     * throws. The setLevel right after creation queues the first decode at targetSize.
     */
    public final boolean ensureInit() {
        if (this.renderer != null) {
            return true;
        }
        if (!this.filter.ensureProgram()) {
            releaseRenderer();
            return false;
        }
        Log.e(this.tag, "#####   doInit: ");
        try {
            AsyncGLRenderer created = createRenderer();
            this.renderer = created;
            created.setLevel(this.targetSize);
            return true;
        } catch (Exception e) {
            Log.e(this.tag, "doInit: ", e);
            return false;
        }
    }

    /**
     * The abandoned flag keeps the teardown from running twice for one renderer. Nulling the field
     * makes the next ensureInit create a new renderer.
     */
    public final void releaseRenderer() {
        this.filter.release();
        AsyncGLRenderer renderer = this.renderer;
        if (renderer != null) {
            if (!renderer.abandoned) {
                renderer.abandoned = true;
                // Drops the pending decode and finishes GL work on this thread, then posts
                // DispatchTask action 8 behind any running task. quitSafely still lets messages
                // already due run before the own thread stops.
                renderer.handler.removeMessages(renderer.serialId);
                GLES20.glFinish();
                renderer.handler.post(new DispatchTask(renderer, 8));
                HandlerThread handlerThread = renderer.handlerThread;
                if (handlerThread != null) {
                    handlerThread.quitSafely();
                }
            }
            this.renderer = null;
        }
    }

    @Override
    public final void release() {
        releaseRenderer();
    }

    /**
     * A null argument clears the custom transform. An equal matrix changes nothing and leaves the
     * owner's cache intact.
     */
    public final void setTransform(Matrix4 mat4) {
        if (!Objects.equals(this.customTransform, mat4)) {
            if (mat4 != null) {
                this.hasCustomTransform = true;
                this.customTransform.set(mat4);
            } else {
                this.hasCustomTransform = false;
            }
            Renderable renderable = this.owner;
            if (renderable != null) {
                renderable.invalidateCache();
            }
        }
    }
}
