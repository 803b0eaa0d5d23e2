/*
 * Renders a node's content into an offscreen cache and then draws that cached texture as a
 * transformed quad onto a target surface. Setters ignore changes under 1e-6. Position, pivot,
 * rotation and skew changes call invalidate, which marks only the parent's cache stale. Size,
 * selection and mirroring changes call invalidateCache, which marks this node's own cache stale as
 * well. A render call flows through renderWithTransform. If the cache is stale, renderToCache runs
 * first: checkAndInitRenderCache sizes or obtains the framebuffer from the renderer (cast to
 * FrameBufferPool), then onRender fills it. Finally drawWithParams draws the cached texture with
 * mainPass, and tiled draws also go through secondPass. All GLES20 calls need a current GL context
 * on the calling thread.
 */
package app.render2;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.Buffer;

import gl.GlUtil;
import app.gl.filter2.AntiAliasedFilter;
import app.gl.filter2.TileSampleFilter;
import geometry.GeometryUtil;
import app.gl2.BindableSurface;
import app.gl2.GLMatrix;
import app.gl2.RenderTarget;
import app.gl2.Texture;
import app.helper.AppHelper;
import render.FrameBufferPool;
import render.RenderContext;
import app.render.quad.FullQuad;
import geometry.VisibilityArea;

public class RenderNode implements Renderable {
    public float skewX;
    public float pivotX;
    public float pivotY;
    public float scaleY;
    public float rotation;
    public float skewY;
    public float zOrder;
    public float alpha = 1.0f;
    /**
     * Offscreen target holding this node's rendered content. It is obtained from and returned to
     * the renderer's pool, and is null before the first successful cache setup and after release.
     */
    public RenderTarget renderCache;
    public final String logTag;
    public boolean mirrored;
    public float x, y, width, height;
    public RenderContext renderer;
    public ParentNode parent;
    public String name;
    /**
     * When renderCacheValid is false, the next renderWithTransform re-renders the content. When
     * sizeDirty is true, checkAndInitRenderCache re-evaluates the cache dimensions. flushPending
     * turns pendingRedraw into a cache invalidation.
     */
    public boolean selected = false, visible = true, renderCacheValid = false, pendingRedraw = false, sizeDirty = true, touchable = true;
    public final AntiAliasedFilter mainPass = new AntiAliasedFilter();
    public final TileSampleFilter secondPass = new TileSampleFilter();
    /**
     * modelMatrix, viewMatrix and projMatrix are scratch storage that drawWithParams overwrites on
     * every call.
     */
    public final float[] modelMatrix = new float[16];
    public final float[] viewMatrix = new float[16];
    public final float[] projMatrix = new float[16];
    /**
     * Receives the intermediate target size that GeometryUtil.sizeForArea computes for tiled draws
     * without 3D rotation.
     */
    public final float[] tileSize = new float[2];

    public RenderNode(RenderContext renderer) {
        logTag = getClass().getSimpleName();
        this.mirrored = false;
        this.renderer = renderer;
    }

    @Override
    public final void setPivot(float pivotX, float pivotY) {
        // Values within 1e-6 of the current pivot count as unchanged, so the parent is not
        // re-rendered.
        if (Math.abs(pivotX - this.pivotX) < 1.0E-6f && Math.abs(pivotY - this.pivotY) < 1.0E-6f) {
            return;
        }
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        // A pivot change alters how the parent composes this node, so only the parent's cache is
        // marked stale; this node's own content stays cached.
        invalidate();
    }

    @Override
    public final void setPosition(float x, float y) {
        setX(x);
        setY(y);
    }

    @Override
    public void setSize(float width, float height) {
        setWidth(width);
        setHeight(height);
    }

    @Override
    public void release() {
        if (mainPass.isProgramCurrent()) {
            GLES20.glUseProgram(0);
        }
        mainPass.release();
        if (secondPass.isProgramCurrent()) {
            GLES20.glUseProgram(0);
        }
        secondPass.release();
        // The cache goes back to the pool and the field is nulled, so the next render obtains a
        // fresh target.
        if (renderCache != null) {
            ((FrameBufferPool) renderer).recycle(renderCache);
            renderCache = null;
        }
        // Also propagates staleness up the parent chain.
        invalidateCache();
    }

    @Override
    public final void setScaleY(float scaleY) {
        if (Math.abs(this.scaleY - scaleY) < 1.0E-6f) {
            return;
        }
        this.scaleY = scaleY;
        invalidate();
    }

    @Override
    public final void detach() {
        // Only an attached node is removed (its parent is cast to ChildGroup) and released; a
        // detached node keeps its GL resources.
        ParentNode drawable2 = this.parent;
        if (drawable2 != null) {
            ((ChildGroup) drawable2).removeChild(this);
            release();
        }
    }

    /**
     * Draws the whole node over the entire target. It resets the shared transform field to the
     * origin, sized to the target or, when the target is null, to the node's own width and height,
     * so any earlier contents of transform are overwritten.
     */
    public final void render(BindableSurface targetFBO) {
        VisibilityArea transform = this.transform;
        transform.left = 0.0f;
        transform.bottom = 0.0f;
        transform.reset();
        if (targetFBO != null) {
            transform.setSize(targetFBO.getWidth(), targetFBO.getHeight());
        } else {
            transform.setSize(width, height);
        }
        renderWithTransform(targetFBO, transform);
    }

    /**
     * Scratch area reused by render(BindableSurface) on every call.
     */
    public final VisibilityArea transform = new VisibilityArea();

    public final void render(BindableSurface targetFBO, VisibilityArea transform) {
        renderWithTransform(targetFBO, transform);
    }

    public final void renderWithTransform(BindableSurface targetFBO, VisibilityArea transform) {
        if (!visible) {
            // An invisible node only clears its target.
            if (targetFBO != null) {
                targetFBO.bind2();
            }

            GlUtil.clear(0);

            if (targetFBO != null) {
                targetFBO.unbind();
            }

            return;
        }
        System.currentTimeMillis();

        // The content is re-rendered only when stale; otherwise the cached texture is reused as
        // is.
        if (!renderCacheValid) {
            renderToCache();
        }
        // The cache stays null when checkAndInitRenderCache failed on a first setup, for example
        // because of zero dimensions or a failed pool allocation; in that case nothing is drawn.
        if (renderCache == null) {
            return;
        }
        Texture texture = renderCache.getColorAttachment();

        // Maps the full texture into the transform rectangle with its rotation and pivot. There is
        // no 3D rotation, skew or flip, opacity is 1, anti-aliasing is off and tileMode 0 draws
        // straight to the target.
        drawWithParams(targetFBO, texture, 0.0f, 0.0f, texture.getWidth(), texture.getHeight(),
                transform.left, transform.bottom, transform.width, transform.height,
                transform.rotation, transform.getPivotX(), transform.getPivotY(), 0.0f, 0.0f, 0.0f, 0.0f, false, false, 1.0f, false, 0);
    }

    /**
     * Draws the source rectangle of the texture as a quad at left/bottom/width/height, rotated
     * about the pivot. Rotations and skews are in degrees. With tileMode 0 it draws directly to
     * fbo; tileMode 1 or 2 renders into a pooled intermediate target first and then samples it
     * with secondPass. Any other nonzero mode throws RuntimeException after the first pass. A null
     * fbo means the viewport is taken from the node's own rounded width and height.
     */
    public final void drawWithParams(BindableSurface fbo, Texture texture, float srcX, float srcY, float srcWidth,
            float srcHeight, float left, float bottom, float width, float height, float rotation, float pivotX,
            float pivotY, float rotationX, float rotationY, float skewX, float skewY, boolean flipHorizontal,
            boolean flipVertical, float opacity, boolean antiAlias, int tileMode) {
        BindableSurface drawTarget = fbo;
        // In tile mode the quad is first drawn into an intermediate target and then sampled by the second pass.
        boolean tiled = tileMode != 0;
        this.mainPass.ensureProgram();
        this.mainPass.use();
        // The texture matrix is reset on each call so flips from an earlier draw do not
        // accumulate.
        this.mainPass.textureMatrix.identity();
        if (flipHorizontal) {
            GLMatrix texMat = this.mainPass.textureMatrix;
            // Flipping about the texture centre (translate to 0.5, flip, translate back) keeps
            // coordinates inside the 0 to 1 range.
            texMat.translate(0.5f, 0.5f);
            texMat.flipHorizontal();
            texMat.translate(-0.5f, -0.5f);
        }
        if (flipVertical) {
            GLMatrix texMat2 = this.mainPass.textureMatrix;
            texMat2.translate(0.5f, 0.5f);
            texMat2.flipVertical();
            texMat2.translate(-0.5f, -0.5f);
        }
        float quadLeft = 0.0f;
        float quadPivotY;
        float quadPivotX;
        float quadBottom;
        float quadHeight;
        float quadWidth;
        int viewportHeight;
        int viewportWidth;
        float quadRotation;
        if (tiled) {
            // With no 3D rotation, the intermediate target's area is derived from the final
            // target's area, its aspect is taken from the width and height parameters, and the
            // quad fills it from the origin.
            if (Math.abs(rotationX - 0.0f) < 1.0E-2f && Math.abs(rotationY - 0.0f) < 1.0E-2f) {
                int area = AppHelper.closestSize((fbo == null ? Math.round(this.width) : fbo.getWidth())
                        * (fbo == null ? Math.round(this.height) : fbo.getHeight()));
                GeometryUtil.sizeForArea(tileSize, area, width / height);
                float[] size = tileSize;
                viewportWidth = (int) size[0];
                viewportHeight = (int) size[1];
                quadWidth = size[0];
                quadHeight = size[1];
                quadBottom = 0.0f;
            } else {
                // With 3D rotation, the intermediate target is the full target size and the quad
                // sits in the centred half-size region, leaving a margin. For example, an 800x600
                // target gives a 400x300 quad at left 200, bottom 150.
                viewportWidth = fbo == null ? Math.round(this.width) : fbo.getWidth();
                viewportHeight = fbo == null ? Math.round(this.height) : fbo.getHeight();
                float fullWidth = viewportWidth;
                quadWidth = fullWidth / 2.0f;
                float fullHeight = viewportHeight;
                quadHeight = fullHeight / 2.0f;
                quadLeft = (fullWidth - quadWidth) / 2.0f;
                quadBottom = (fullHeight - quadHeight) / 2.0f;
            }
            // In tiled mode the quad is drawn unrotated with its pivot at its centre; the
            // requested rotation is handed to secondPass instead.
            quadPivotY = quadHeight / 2.0f + quadBottom;
            quadRotation = 0.0f;
            quadPivotX = quadWidth / 2.0f + quadLeft;
        } else {
            // Direct drawing uses the target-sized viewport and the caller's rectangle, rotation
            // and pivot unchanged.
            viewportWidth = fbo == null ? Math.round(this.width) : fbo.getWidth();
            viewportHeight = fbo == null ? Math.round(this.height) : fbo.getHeight();
            quadLeft = left;
            quadRotation = rotation;
            quadWidth = width;
            quadHeight = height;
            quadPivotY = pivotY;
            quadBottom = bottom;
            quadPivotX = pivotX;
        }
        if (tiled) {
            RenderContext renderer = this.renderer;
            StringBuilder sb = new StringBuilder().append(this.name).append(" renderAtPos");
            // This pooled target is recycled at the end of the second pass.
            drawTarget = ((FrameBufferPool) renderer).obtain(viewportWidth, viewportHeight, sb.toString());
        }
        FullQuad quad = this.mainPass.quad;
        float quadTop = quadBottom + quadHeight;
        float quadRight = quadLeft + quadWidth;
        float[] vertices = quad.vertices;
        // Four vertices of (x, y, z, w) in the order top-left, bottom-left, top-right,
        // bottom-right.
        vertices[0] = quadLeft;
        vertices[1] = quadTop;
        vertices[2] = 0.0f;
        vertices[3] = 1.0f;
        vertices[4] = quadLeft;
        vertices[5] = quadBottom;
        vertices[6] = 0.0f;
        vertices[7] = 1.0f;
        vertices[8] = quadRight;
        vertices[9] = quadTop;
        vertices[10] = 0.0f;
        vertices[11] = 1.0f;
        vertices[12] = quadRight;
        vertices[13] = quadBottom;
        vertices[14] = 0.0f;
        vertices[15] = 1.0f;
        ((Buffer) quad.buffer.put(vertices)).position(0);
        // Selects the source rectangle inside the texture, with rotation 0 and its centre as
        // pivot.
        this.mainPass.attribBuffer.setTransform(texture.getWidth(), texture.getHeight(), srcX, srcY, srcWidth, srcHeight,
                0.0f, srcWidth / 2.0f + srcX, srcHeight / 2.0f + srcY);
        GLMatrix vertexMat = this.mainPass.vertexMatrix;
        vertexMat.identity();
        // translateM, rotateM and scaleM post-multiply, so the steps written later act on a vertex
        // first. The order applied is: skew, Y rotation about the quad's vertical centre line, X
        // rotation about its horizontal centre line, Z rotation about the pivot, centring on the
        // viewport, and finally negating Y.
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.scaleM(modelMatrix, 0, 1.0f, -1.0f, 1.0f);
        Matrix.translateM(modelMatrix, 0, -viewportWidth / 2.0f, -viewportHeight / 2.0f, 0.0f);
        // This uses the pivotX and pivotY parameters. In tiled mode quadRotation is 0, so the
        // rotation about them has no effect.
        Matrix.translateM(modelMatrix, 0, pivotX, pivotY, 0.0f);
        Matrix.rotateM(modelMatrix, 0, quadRotation, 0.0f, 0.0f, 1.0f);
        float negPivotX = -pivotX;
        float negPivotY = -pivotY;
        Matrix.translateM(modelMatrix, 0, negPivotX, negPivotY, 0.0f);
        float quadMidY = quadHeight / 2.0f + quadBottom;
        Matrix.translateM(modelMatrix, 0, 0.0f, quadMidY, 0.0f);
        Matrix.rotateM(modelMatrix, 0, rotationX, 1.0f, 0.0f, 0.0f);
        Matrix.translateM(modelMatrix, 0, 0.0f, -quadMidY, -0.0f);
        float quadMidX = quadWidth / 2.0f + quadLeft;
        Matrix.translateM(modelMatrix, 0, quadMidX, 0.0f, 0.0f);
        Matrix.rotateM(modelMatrix, 0, rotationY, 0.0f, 1.0f, 0.0f);
        Matrix.translateM(modelMatrix, 0, -quadMidX, 0.0f, -0.0f);
        // Skew is applied only when either angle exceeds 0.01 degrees. In the column-major matrix,
        // element 1 adds tan(skewX)*x to y and element 4 adds tan(skewY)*y to x; for example,
        // skewX 45 gives tan 1, so y shifts by x.
        if (Math.abs(skewX - 0.0f) > 1.0E-2f || Math.abs(skewY - 0.0f) > 1.0E-2f) {
            float tan = (float) Math.tan((skewX / 180.0f) * 3.141592653589793d);
            float tan2 = (float) Math.tan((skewY / 180.0f) * 3.141592653589793d);
            float[][] pool = GLMatrix.pool;
            Matrix.setIdentityM(pool[0], 0);
            pool[0][1] = tan;
            pool[0][4] = tan2;
            // The skew is applied about the pivot. The model matrix is copied to pool[3] first
            // because Matrix.multiplyMM leaves results undefined when the output overlaps an
            // input.
            Matrix.translateM(modelMatrix, 0, pivotX, pivotY, 0.0f);
            System.arraycopy(modelMatrix, 0, pool[3], 0, 16);
            Matrix.multiplyMM(modelMatrix, 0, pool[3], 0, pool[0], 0);
            Matrix.translateM(modelMatrix, 0, negPivotX, negPivotY, 0.0f);
        }
        vertexMat.multiply(modelMatrix);
        float viewportHeightF = viewportHeight;
        // Camera distance at which a 45 degree field of view spans the full viewport height.
        float eyeZ = (float) (viewportHeightF / 2.0f / Math.tan(Math.toRadians(22.5f)));
        // The camera sits on +Z at eyeZ looking at the origin, so the z=0 plane shows exactly
        // viewportHeight units vertically. For example, a height of 1000 gives eyeZ = 500 /
        // tan(22.5°) ≈ 1207.1.
        Matrix.setLookAtM(viewMatrix, 0, 0.0f, 0.0f, eyeZ, 0.0f, 0.0f, -1.0f, 0.0f, 1.0f, 0.0f);
        vertexMat.multiply(viewMatrix);
        Matrix.setIdentityM(projMatrix, 0);
        // The far plane is set at twice the eye distance, which leaves room for quads tilted away
        // from the camera by the X and Y rotations.
        Matrix.perspectiveM(projMatrix, 0, 45.0f, viewportWidth * 1.0f / viewportHeightF, 0.0f, eyeZ * 2.0f);
        vertexMat.multiply(projMatrix);
        AntiAliasedFilter program = this.mainPass;
        program.opacity = opacity;
        boolean antiAliasing;
        // Anti-aliasing is used only for direct draws that request it and whose rotation is not a
        // multiple of 90 within 0.01. For example, 180 gives a remainder of 0 and stays off, while
        // 45 turns it on.
        if (!tiled && antiAlias && Math.abs(quadRotation % 90.0f) > 1.0E-2f) {
            antiAliasing = true;
        } else {
            antiAliasing = false;
        }
        program.antiAliasingEnabled = antiAliasing;
        this.mainPass.setViewport(0, 0, viewportWidth, viewportHeight);
        this.mainPass.bindTexture("inputImageTexture", texture);
        this.mainPass.draw(drawTarget);
        GLES20.glUseProgram(0);
        if (tiled) {
            RenderTarget tileTarget = (RenderTarget) drawTarget;
            Texture colorAttachment = tileTarget.getColorAttachment();
            int width2 = colorAttachment.getWidth();
            int height2 = colorAttachment.getHeight();
            int width3 = fbo == null ? Math.round(this.width) : fbo.getWidth();
            int height3 = fbo == null ? Math.round(this.height) : fbo.getHeight();
            this.secondPass.ensureProgram();
            this.secondPass.use();
            this.secondPass.setViewport(0, 0, width3, height3);
            TileSampleFilter secondPass = this.secondPass;
            // The second pass receives the final placement (left, bottom, size, rotation, pivot)
            // and where the quad lies inside the intermediate texture (offset, size, pivot,
            // rotation).
            secondPass.tileX = left;
            secondPass.tileY = bottom;
            secondPass.tileOriginWidth = width;
            secondPass.tileOriginHeight = height;
            secondPass.tileRotZ = rotation;
            secondPass.tileRotX = pivotX;
            secondPass.tileRotY = pivotY;
            secondPass.texWidth = width2;
            secondPass.texHeight = height2;
            secondPass.texOffsetX = quadLeft;
            secondPass.texOffsetY = quadBottom;
            secondPass.tileOriginX = quadWidth;
            secondPass.tileOriginY = quadHeight;
            secondPass.texRotX = quadPivotX;
            secondPass.texRotY = quadPivotY;
            secondPass.texRotZ = quadRotation;
            // Outer tileMode 1 maps to filter mode 0 and 2 maps to 1; any other value throws.
            if (tileMode == 1) {
                secondPass.tileMode = 0;
            } else {
                if (tileMode != 2) {
                    throw new RuntimeException("??? " + tileMode);
                }
                secondPass.tileMode = 1;
            }
            secondPass.bindTexture("inputImageTexture", colorAttachment);
            // The second pass draws onto the caller's fbo, which may be null.
            this.secondPass.draw(fbo);
            GLES20.glUseProgram(0);
            ((FrameBufferPool) this.renderer).recycle(tileTarget);
        }
    }

    /**
     * Consumes the deferred redraw request once: the flag is cleared and then the cache is
     * invalidated.
     */
    public final void flushPending() {
        if (this.pendingRedraw) {
            this.pendingRedraw = false;
            invalidateCache();
        }
    }

    /**
     * Uses the current width and height, so set the size before centring.
     */
    public final void setPositionCentered(float centerX, float centerY) {
        setX(centerX - (this.width / 2.0f));
        setY(centerY - (this.height / 2.0f));
    }

    @Override
    public final void setRotation(float rotation) {
        if (Math.abs(this.rotation - rotation) < 1.0E-6f) {
            return;
        }
        this.rotation = rotation;
        invalidate();
    }


    /**
     * A size change marks this node's own cache stale and sets sizeDirty so the cache target is
     * resized on the next render.
     */
    public final void setHeight(float height) {
        if (Math.abs(this.height - height) < 1.0E-6f) {
            return;
        }
        this.height = height;
        this.sizeDirty = true;
        invalidateCache();
    }

    public final void setWidth(float width) {
        if (Math.abs(this.width - width) < 1.0E-6f) {
            return;
        }
        this.width = width;
        this.sizeDirty = true;
        invalidateCache();
    }

    @Override
    public final void setTouchable(boolean touchable) {
        if (this.touchable == touchable) {
            return;
        }
        this.touchable = touchable;
        // A node that becomes touchable while invisible has its GL resources released.
        if (this.touchable && !this.visible) {
            release();
        }
    }

    public final void setX(float x) {
        if (Math.abs(this.x - x) < 1.0E-6f) {
            return;
        }
        this.x = x;
        invalidate();
    }

    /**
     * Makes sure renderCache exists at a size matching the node. It returns false and clears
     * renderCacheValid on failure, and throws if an existing target reports it is not initialized.
     */
    private boolean checkAndInitRenderCache() {
        RenderTarget renderTarget = this.renderCache;
        if (renderTarget != null && !renderTarget.isInitialized()) {
            throw new IllegalStateException("checkAndInitRenderCache: frame buffer init fail.");
        }
        boolean ready;

        // The size is recomputed only when there is no cache yet or the size changed; otherwise
        // the existing cache is ready.
        if (this.renderCache == null || this.sizeDirty) {
            int maxTextureSize = GlUtil.getMaxTextureSize(true);
            // For example, a 300x200 node has aspect 1.5. If closestSize returned 60000, the
            // height would be sqrt(40000) = 200 and the width 300. A height of 0 gives an infinite
            // aspect and both sizes 0, which is rejected below.
            double aspect = width * 1.0 / height;
            int closestSize = AppHelper.closestSize(Math.round(width * height));
            float cacheHeight = (int) Math.sqrt(closestSize / aspect);
            float cacheWidth = (int) (cacheHeight * aspect);
            // Clamp the longer side to the maximum texture size, keeping the aspect ratio.
            if (cacheWidth >= cacheHeight) {
                // For example, with a maximum of 4096 and an aspect of 4, a width over 4096
                // becomes 4096 and the height becomes 1024.
                if (cacheWidth > maxTextureSize) {
                    cacheHeight = (int) (maxTextureSize / aspect);
                    cacheWidth = maxTextureSize;
                }
            } else if (cacheHeight > maxTextureSize) {
                cacheWidth = (int) (maxTextureSize * aspect);
                cacheHeight = maxTextureSize;
            }

            if (cacheWidth > maxTextureSize || cacheHeight > maxTextureSize) {
                Log.e(logTag, "checkAndInitRenderCache: acquireW->" + cacheWidth +
                        "acquireH->" + cacheHeight + " maxGLTextureSize->" + maxTextureSize);
                ready = false;
            } else {
                // Zero or negative sizes, such as from a zero width or height, fail without
                // touching the pool.
                if (cacheWidth <= 0.0f || cacheHeight <= 0.0f) {
                    Log.e(logTag, "checkAndInitRenderCache: w->" + cacheWidth + " h->" + cacheHeight);
                    ready = false;
                } else {

                    // An existing cache is kept when closestSize of its area matches and its
                    // aspect is within 0.01 of the new one; otherwise it is recycled and replaced.
                    RenderTarget renderTarget2 = this.renderCache;
                    if (renderTarget2 == null) {
                        RenderContext renderer = this.renderer;
                        StringBuilder sb = new StringBuilder().append(this.name).append(" checkAndInitRenderCache ");
                        FrameBufferPool frameBufferPool = (FrameBufferPool) renderer;
                        sb.append("000");
                        this.renderCache = frameBufferPool.obtain(Math.round(cacheWidth), Math.round(cacheHeight), sb.toString());

                        if (this.renderCache == null) {
                            Log.e(logTag, "checkAndInitRenderCache: create renderCache failed.");
                            ready = false;
                        } else {
                            // sizeDirty is cleared only on success, so a failed allocation is
                            // retried on the next render.
                            this.sizeDirty = false;
                            ready = true;
                        }
                    } else if (AppHelper.closestSize(renderTarget2.getArea()) != closestSize
                            || Math.abs(this.renderCache.getAspect() - aspect) > 0.01d) {
                        ((FrameBufferPool) this.renderer).recycle(this.renderCache);
                        this.renderCache = null;
                        RenderContext renderer2 = this.renderer;
                        StringBuilder sb2 = new StringBuilder().append(this.name).append(" checkAndInitRenderCache ");
                        FrameBufferPool frameBufferPool2 = (FrameBufferPool) renderer2;


                        sb2.append("222");
                        this.renderCache = frameBufferPool2.obtain(Math.round(cacheWidth), Math.round(cacheHeight), sb2.toString());
                        if (this.renderCache == null) {
                            Log.e(logTag, "checkAndInitRenderCache: create renderCache failed 2.");
                            ready = false;
                        } else {
                            this.sizeDirty = false;
                            ready = true;
                        }


                    } else {
                        this.sizeDirty = false;
                        ready = true;
                    }
                }
            }
        } else {
            ready = true;
        }
        // On any failure the cache is marked stale. renderCache may then still hold the previous
        // target or be null.
        if (!ready) {
            Log.e(logTag, "renderAtCache: init render cache fail.");
            this.renderCacheValid = false;
        }
        return ready;
    }

    @Override
    public final void renderToCache() {
        if (!checkAndInitRenderCache()) {
            return;
        }
        System.currentTimeMillis();
        this.renderCache.bind2();

        GlUtil.clear(0);
        this.renderCache.unbind();
        onRender(this.renderer, this.renderCache);
        this.renderCacheValid = true;
    }

    public final void setY(float y) {
        if (Math.abs(this.y - y) < 1.0E-6f) {
            return;
        }
        this.y = y;
        invalidate();
    }

    @Override
    public final void setSkewX(float skewX) {
        if (Math.abs(this.skewX - skewX) < 1.0E-6f) {
            return;
        }
        this.skewX = skewX;
        invalidate();
    }

    @Override
    public final void setSkewY(float skewY) {
        if (Math.abs(this.skewY - skewY) < 1.0E-6f) {
            return;
        }
        this.skewY = skewY;
        invalidate();
    }

    /**
     * A selection change marks this node's own content stale, not just the parent's.
     */
    @Override
    public final void setSelected(boolean selected) {
        if (this.selected == selected) {
            return;
        }
        this.selected = selected;
        invalidateCache();
    }

    @Override
    public final void setVisible(boolean visible) {
        if (this.visible == visible) {
            return;
        }
        this.visible = visible;
        // Hiding a touchable node releases its filters and cache. Its parent is then marked stale
        // so the node disappears from the composition.
        if (!this.visible && this.touchable) {
            release();
        }
        invalidate();
    }

    @Override
    public final void setZOrder(float zOrder) {
        if (Math.abs(this.zOrder - zOrder) < 1.0E-6f) {
            return;
        }
        this.zOrder = zOrder;
        invalidate();
    }


    @Override
    public final void invalidate() {
        ParentNode drawable2 = this.parent;
        if (drawable2 != null) {
            ((RenderNode) drawable2).invalidateCache();
        }
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append("{debugName='");
        sb.append(this.name).append('\'').append(", visible=");
        return sb.append(this.visible).append(", renderCacheValid=").append(this.renderCacheValid)
                .append(", tag=").append((Object) null).append('}').toString();
    }

    @Override
    public final void setMirrored(boolean mirrored) {
        if (this.mirrored == mirrored) {
            return;
        }
        this.mirrored = mirrored;
        invalidateCache();
    }

    @Override
    public final void invalidateCache() {
        this.renderCacheValid = false;
        invalidate();
    }

    @Override
    public final float getSkewX() {
        return this.skewX;
    }

    @Override
    public final float getWidth() {
        return this.width;
    }

    @Override
    public final boolean isPendingRedraw() {
        return this.pendingRedraw;
    }

    @Override
    public final float getX() {
        return this.x;
    }

    @Override
    public final float getRotation() {
        return this.rotation;
    }

    @Override
    public final boolean isTouchable() {
        return this.touchable;
    }

    @Override
    public final float getPivotY() {
        return this.pivotY;
    }

    @Override
    public final boolean isCacheValid() {
        return this.renderCacheValid;
    }

    @Override
    public final float getY() {
        return this.y;
    }

    public final float getCenterX() {
        return getX() + (getWidth() / 2.0f);
    }

    public final float getCenterY() {
        return getY() + (getHeight() / 2.0f);
    }

    /**
     * Subclasses override this to draw their content into targetFBO; the base version throws
     * NullPointerException.
     */
    public void onRender(RenderContext renderer, BindableSurface targetFBO) {
        throw null;
    }

    @Override
    public final void onAttach() {
    }

    @Override
    public final ParentNode getParent() {
        return this.parent;
    }

    @Override
    public final float getHeight() {
        return this.height;
    }

    @Override
    public final void setParent(ParentNode parent) {
        // Only stores the reference; no cache is invalidated.
        this.parent = parent;
    }

    @Override
    public final boolean isVisible() {
        return this.visible;
    }

    @Override
    public final void onDetach() {
    }

    @Override
    public final float getScaleX() {
        return this.skewY;
    }

    @Override
    public final void setName(String name) {
        this.name = name;
    }

    @Override
    public final RenderTarget getRenderCache() {
        return this.renderCache;
    }

    @Override
    public final float getScaleY() {
        return this.scaleY;
    }

    @Override
    public final float getPivotX() {
        return this.pivotX;
    }

    @Override
    public final float getZOrder() {
        return this.zOrder;
    }

    @Override
    public final void onLayout() {
    }

    @Override
    public final RenderContext getRenderer() {
        return this.renderer;
    }
}
