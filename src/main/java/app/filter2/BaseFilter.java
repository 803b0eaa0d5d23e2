/*
 * Draws one full-screen quad through a shader program that samples up to three input textures,
 * either into the bound target or into its own framebuffer texture. setInput accepts a texture id,
 * a Bitmap, an asset path or another BaseFilter; a BaseFilter input puts this filter in the
 * source's outputs map, and the source's drawFrame later stores its result texture in this
 * filter's textureCache. viewportRect must be set by computeViewport or setOutputSize before
 * initGl sizes the framebuffer from it, and initGl must run on the GL thread before drawFrame.
 */
package app.filter2;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.util.Log;

import app.texture.TextureManager;
import app.texture.VertexData;

import com.prilaren.utils.EncryptShaderUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BaseFilter {
    /**
     * Texture inputs the shader reads; initGl and drawFrame handle indices 0 to 2 only, so values
     * above 3 add nothing.
     */
    public int inputCount;
    public int program;
    public int posAttrib;
    public int texAttrib;
    public int texUniform;
    public int tex1Uniform;
    public int tex2Uniform;
    public FloatBuffer vertexBuffer;
    public FloatBuffer texCoordBuffer;
    /**
     * Texture coordinates with v inverted, used by drawFrame whenever it renders offscreen, so
     * each offscreen pass flips the image vertically.
     */
    public FloatBuffer flippedTexCoordBuffer;
    /**
     * Result of computeViewport; its size sets the framebuffer texture size, and its offset is
     * used only when drawing on screen.
     */
    public Rect viewportRect;
    public boolean useHalfFloat;
    public int[] frameBufferIds;
    public int[] textureIds;

    /**
     * Input index to GL texture id, filled by setInput, by getTexture for asset paths and by
     * upstream drawFrame calls.
     */
    public final HashMap textureCache;
    /**
     * Input index to the object given to setInput; a String value marks an asset-path texture that
     * TextureManager owns.
     */
    public final HashMap programCache;
    /**
     * Downstream filter to the input index on which it reads this filter's result; any entry makes
     * drawFrame render offscreen.
     */
    public final HashMap outputs;
    public final String vertexShader;
    public final String fragmentShader;

    public BaseFilter(String frag) {
        this(1, "vertex_shader.glsl", frag);
    }

    /**
     * Deletes the program, the framebuffer and cached input textures except texture i and
     * asset-path ones, and drops the vertex buffers, which only the constructor fills.
     */
    public final void releaseWith(int i) {
        GLES20.glDeleteProgram(this.program);
        this.program = 0;
        FloatBuffer floatBuffer = this.vertexBuffer;
        if (floatBuffer != null) {
            floatBuffer.clear();
            this.vertexBuffer = null;
        }
        FloatBuffer floatBuffer2 = this.texCoordBuffer;
        if (floatBuffer2 != null) {
            floatBuffer2.clear();
            this.texCoordBuffer = null;
        }
        FloatBuffer floatBuffer3 = this.flippedTexCoordBuffer;
        if (floatBuffer3 != null) {
            floatBuffer3.clear();
            this.flippedTexCoordBuffer = null;
        }
        deleteFbo();
        deleteTextures(i);
    }

    /**
     * Null checks make a repeat call do nothing; initGl calls it first, so re-initializing deletes
     * the previous framebuffer and texture.
     */
    public final void deleteFbo() {
        int[] iArr = this.textureIds;
        if (iArr != null) {
            GLES20.glDeleteTextures(1, iArr, 0);
            this.textureIds = null;
        }
        int[] iArr2 = this.frameBufferIds;
        if (iArr2 != null) {
            GLES20.glDeleteFramebuffers(1, iArr2, 0);
            this.frameBufferIds = null;
        }
    }

    /**
     * An index missing from textureCache counts as a negative id. A negative id with an
     * asset-path input is loaded once through TextureManager and cached.
     */
    public final int getTexture(int index) {
        Integer cached = (Integer) textureCache.get(index);
        int texture = cached == null ? -1 : cached;
        if (texture < 0) {
            // Inputs given as asset paths are loaded on first use
            Object input = programCache.get(index);
            if (input instanceof String) {
                // The id from TextureManager's singleton is cached, so later frames skip the
                // lookup.
                texture = TextureManager.InstanceHolder.instance.getTextureId((String) input);
                textureCache.put(index, texture);
            }
        }
        // -1 when the index has no texture yet, for example a BaseFilter input whose source has
        // not drawn.
        return texture;
    }

    /**
     * Hook run after program, textures and attributes are bound and right before the draw call,
     * where subclasses can set their own uniforms.
     */
    public void onDraw() {
    }

    public BaseFilter(int inputCount, String frag) {
        this(inputCount, "vertex_shader.glsl", frag);
    }

    /**
     * Needs a current GL context and a set viewportRect, since the framebuffer texture takes its
     * width and height.
     */
    public void initGl() {
        this.program = VertexData.createProgram(this.vertexShader, this.fragmentShader);
        this.posAttrib = GLES20.glGetAttribLocation(this.program, "aPosition");
        this.texAttrib = GLES20.glGetAttribLocation(this.program, "aTexCoord");

        int i = 0;
        while (i < this.inputCount) {
            if (i == 0) {
                this.texUniform = GLES20.glGetUniformLocation(this.program, "sTexture");
            }

            if (i == 1) {
                this.tex1Uniform = GLES20.glGetUniformLocation(this.program, "u_Texture1");
            }

            if (i == 2) {
                this.tex2Uniform = GLES20.glGetUniformLocation(this.program, "u_Texture2");
            }

            ++i;
        }

        this.deleteFbo();
        this.frameBufferIds = new int[1];
        this.textureIds = new int[1];
        GLES20.glGenFramebuffers(1, this.frameBufferIds, 0);
        GLES20.glGenTextures(1, this.textureIds, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.frameBufferIds[0]);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[0]);
        // GL_RGBA16F with GL_HALF_FLOAT needs an OpenGL ES 3.0 context; null data only allocates
        // storage.
        if (this.useHalfFloat) {
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES30.GL_RGBA16F, this.viewportRect.width(), this.viewportRect.height(), 0, GLES20.GL_RGBA, GLES30.GL_HALF_FLOAT, null);
        } else {
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, this.viewportRect.width(), this.viewportRect.height(), 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        }

        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, this.textureIds[0], 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            Log.e("BaseFilter", "initFBO: Failed to set up render buffer with status " + status + " and error " + GLES20.glGetError());
        }

    }

    /**
     * Deletes every cached input texture except keepTexture and asset-path inputs; the array is
     * sized to the whole cache, so skipped slots stay 0, which glDeleteTextures ignores. Cache
     * entries stay in place.
     */
    public final void deleteTextures(int keepTexture) {
        int count = 0;
        int[] textures = new int[this.textureCache.size()];
        // Keep the given texture and textures owned by the texture manager
        for (Map.Entry entry : (Set<Map.Entry>) textureCache.entrySet()) {
            int texture = (Integer) entry.getValue();
            // Callers pass FilterChain.frameIndex, the current frame's input texture, as
            // keepTexture.
            if (texture != keepTexture && !(this.programCache.get(entry.getKey()) instanceof String)) {
                textures[count] = texture;
                ++count;
            }
        }
        GLES20.glDeleteTextures(textures.length, textures, 0);
    }

    /**
     * Returns the framebuffer texture id when rendering offscreen, or -1 when drawing into
     * whatever framebuffer is bound.
     */
    public final int drawFrame(boolean toFramebuffer) {
        boolean useFbo = !this.outputs.isEmpty();
        if (toFramebuffer) {
            useFbo = true;
        }

        // Offscreen the texture is filled from 0,0; on screen the rect's offset places the fitted
        // image.
        if (useFbo) {
            GLES20.glViewport(0, 0, this.viewportRect.width(), this.viewportRect.height());
        } else {
            GLES20.glViewport(this.viewportRect.left, this.viewportRect.top, this.viewportRect.width(), this.viewportRect.height());
        }

        if (useFbo) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.frameBufferIds[0]);
        }

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glUseProgram(this.program);

        // Each input i is bound to texture unit i with its sampler set to i, using the id
        // getTexture resolves.
        for (int i = 0; i < this.inputCount; ++i) {
            if (i == 0) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.getTexture(0));
                GLES20.glUniform1i(this.texUniform, 0);
            }

            if (i == 1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.getTexture(1));
                GLES20.glUniform1i(this.tex1Uniform, 1);
            }

            if (i == 2) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.getTexture(2));
                GLES20.glUniform1i(this.tex2Uniform, 2);
            }
        }

        GLES20.glEnableVertexAttribArray(this.posAttrib);
        GLES20.glVertexAttribPointer(this.posAttrib, 2, GLES20.GL_FLOAT, false, 0, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.texAttrib);

        if (useFbo) {
            GLES20.glVertexAttribPointer(this.texAttrib, 2, GLES20.GL_FLOAT, false, 0, this.flippedTexCoordBuffer);
        } else {
            GLES20.glVertexAttribPointer(this.texAttrib, 2, GLES20.GL_FLOAT, false, 0, this.texCoordBuffer);
        }

        this.onDraw();
        // Four vertices as a triangle strip cover the quad with two triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        int outputTexture = -1;
        if (useFbo) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            // Downstream filters get this id directly, so they must draw before this filter's next
            // drawFrame overwrites the texture.
            outputTexture = this.textureIds[0];
            // Hand the rendered texture to every filter that takes this one as input
            for (Map.Entry entry : (Set<Map.Entry>) this.outputs.entrySet()) {
                BaseFilter target = (BaseFilter) entry.getKey();
                int inputIndex = (Integer) entry.getValue();
                target.textureCache.put(inputIndex, outputTexture);
            }
        }

        GLES20.glDisableVertexAttribArray(this.posAttrib);
        GLES20.glDisableVertexAttribArray(this.texAttrib);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
        return outputTexture;
    }

    /**
     * Passes the viewport's left, top, right and bottom as computeViewport's width, height,
     * targetWidth and targetHeight; initGl must run afterwards for the framebuffer to take the new
     * size.
     */
    public final void setOutputSize(Viewport viewport, boolean useHalfFloat) {
        this.computeViewport(viewport.left, viewport.top, viewport.right, viewport.bottom);
        this.useHalfFloat = useHalfFloat;
    }

    // Fits a rectangle with the target aspect ratio centered into the given size
    public final void computeViewport(int width, int height, int targetWidth, int targetHeight) {
        float targetAspect = (float) targetWidth * 1.0F / (float) targetHeight;
        int rectWidth;
        int rectHeight;
        int left;
        int top;
        // Example: 1000x1000 with target 1920x1080 (aspect 1.78): 1.0 < 1.78, so rectHeight =
        // 1080/1920*1000 = 562, top = 219, giving the rect 0,219,1000,781.
        if ((float) width * 1.0F / (float) height < targetAspect) {
            rectHeight = (int) ((float) targetHeight * 1.0F / (float) targetWidth * (float) width);
            top = (height - rectHeight) / 2;
            rectWidth = width;
            left = (width - rectWidth) / 2;
        } else {
            // Example: 1920x1000 with target 1000x1000: rectWidth = 1.0*1000 = 1000, left = 460,
            // giving 460,0,1460,1000.
            rectWidth = (int) (targetAspect * (float) height);
            left = (width - rectWidth) / 2;
            rectHeight = height;
            top = (height - rectHeight) / 2;
        }

        Rect rect = new Rect();
        this.viewportRect = rect;
        rect.left = left;
        rect.top = top;
        rect.right = left + rectWidth;
        rect.bottom = top + rectHeight;
    }

    /**
     * Texture ids are stored as given and Bitmaps are uploaded at once, which needs a current GL
     * context; paths load later in getTexture, and a BaseFilter only registers this filter in its
     * outputs.
     */
    public final void setInput(int index, Object input) {
        if (input instanceof BaseFilter) {
            ((BaseFilter) input).outputs.put(this, index);
        } else if (input instanceof Integer) {
            this.textureCache.put(index, (Integer) input);
        } else if (input instanceof Bitmap) {
            int texture = VertexData.loadTexture((Bitmap) input);
            this.textureCache.put(index, texture);
        }

        // Recorded for every input type so getTexture and deleteTextures can tell asset paths
        // apart; a later call for the same index replaces it.
        this.programCache.put(index, input);
    }

    public BaseFilter(int inputCount, String vertexShader, String fragmentShader) {
        this.vertexShader = EncryptShaderUtil.instance.getShaderStringFromAsset("glsltp/effect/art/" + vertexShader);
        this.fragmentShader = EncryptShaderUtil.instance.getShaderStringFromAsset("glsltp/effect/art/" + fragmentShader);
        this.textureCache = new HashMap<>();
        this.programCache = new HashMap<>();
        this.useHalfFloat = false;
        this.outputs = new HashMap<>();
        this.inputCount = inputCount;
        // 32 bytes hold 8 floats, two per vertex; position(0) rewinds after put so GL reads from
        // the first float.
        this.vertexBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer().put(new float[]{-1.0F, -1.0F, 1.0F, -1.0F, -1.0F, 1.0F, 1.0F, 1.0F});
        this.vertexBuffer.position(0);
        this.texCoordBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer().put(new float[]{0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F});
        this.texCoordBuffer.position(0);
        this.flippedTexCoordBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer().put(new float[]{0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 0.0F});
        this.flippedTexCoordBuffer.position(0);
    }
}
