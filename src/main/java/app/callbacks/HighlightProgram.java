/*
 * Wraps one shader pass of a highlight effect, made of a shared vertex shader and a fragment
 * shader named by the effect's data, both loaded from assets. Callers fill up to five texture
 * slots, five parameter arrays, and the time and total time. bind uploads these as uniforms on
 * every draw, and render draws into a target at that target's full size. Slot 1 carries the pass's
 * main input, and slots 2 to 5 carry material textures in textureNames order.
 */
package app.callbacks;

import android.opengl.GLES20;

import com.weltetec.highlighteffect.config.HighLightShader;
import com.prilaren.utils.EncryptShaderUtil;

import app.gl2.BindableSurface;
import app.gl2.Texture;
import app.render.quad.ResLayer;
import app.render.quad.TexQuad;

import java.nio.FloatBuffer;
import java.util.List;

public final class HighlightProgram extends ResLayer {

    public Texture texture1;
    public Texture texture2;
    public Texture texture3;
    public Texture texture4;
    public Texture texture5;

    public float[] params1;
    public float[] params2;
    public float[] params3;
    public float[] params4;
    public float[] params5;

    public float totalTime;
    public float time;

    public final TexQuad texCoordBuffer = TexQuad.createDefault();

    /**
     * Material asset names this pass samples; position j is bound to slot j + 2.
     */
    public List<String> textureNames;

    public HighlightProgram(HighLightShader glslData) {
        super(EncryptShaderUtil.instance.getShaderStringFromAsset("highlight/glsl/vs.glsl"),
                EncryptShaderUtil.instance.getShaderStringFromAsset("highlight/glsl/" + glslData.getFs() + ".glsl"));
        this.textureNames = glslData.getTextureName();
    }

    @Override
    public final void unload() {
        // A location of -1 means the shader has no such attribute, so there is nothing to disable.
        int attrLoc = getAttribLocation("inputTextureCoordinate");
        if (attrLoc != -1) {
            GLES20.glDisableVertexAttribArray(attrLoc);
        }
    }

    @Override
    public final void bind() {
        // Null slots are skipped, so textures and params that were never set are not uploaded.
        if (texture1 != null) {
            bindTexture("inputImageTexture", texture1);
        }
        if (texture2 != null) {
            bindTexture("inputImageTexture2", texture2);
        }
        if (texture3 != null) {
            bindTexture("inputImageTexture3", texture3);
        }
        if (texture4 != null) {
            bindTexture("inputImageTexture4", texture4);
        }
        if (texture5 != null) {
            bindTexture("inputImageTexture5", texture5);
        }
        setFloat("u_Time", time);
        setFloat("u_TotalTime", totalTime);
        if (params1 != null) {
            // The arrays are wrapped, not copied, so a caller's later changes show up on the next
            // bind.
            setFloatArray("u_TextureParams1", params1.length, FloatBuffer.wrap(params1));
        }
        if (params2 != null) {
            setFloatArray("u_TextureParams2", params2.length, FloatBuffer.wrap(params2));
        }
        if (params3 != null) {
            setFloatArray("u_TextureParams3", params3.length, FloatBuffer.wrap(params3));
        }
        if (params4 != null) {
            setFloatArray("u_TextureParams4", params4.length, FloatBuffer.wrap(params4));
        }
        if (params5 != null) {
            setFloatArray("u_TextureParams5", params5.length, FloatBuffer.wrap(params5));
        }
        int attrLoc = getAttribLocation("inputTextureCoordinate");
        if (attrLoc != -1) {
            GLES20.glEnableVertexAttribArray(attrLoc);
            texCoordBuffer.bindAttrib(attrLoc);
        }
    }

    /**
     * The viewport covers the whole target, so the pass fills it; the program is unbound
     * afterwards.
     */
    public final void render(BindableSurface bindableSurface) {
        ensureProgram();
        use();
        setViewport(0, 0, bindableSurface.getWidth(), bindableSurface.getHeight());
        draw(bindableSurface);
        GLES20.glUseProgram(0);
    }

    /**
     * Indexes outside 1 to 5 are silently ignored, unlike in setTexture.
     */
    public final void setParams(float[] params, int index) {
        switch (index) {
            case 1: {
                params1 = params;
                break;
            }
            case 2: {
                params2 = params;
                break;
            }
            case 3: {
                params3 = params;
                break;
            }
            case 4: {
                params4 = params;
                break;
            }
            case 5: {
                params5 = params;
                break;
            }
        }
    }

    public final void setTexture(Texture texture, int index) {
        switch (index) {
            case 1: {
                texture1 = texture;
                break;
            }
            case 2: {
                texture2 = texture;
                break;
            }
            case 3: {
                texture3 = texture;
                break;
            }
            case 4: {
                texture4 = texture;
                break;
            }
            case 5: {
                texture5 = texture;
                break;
            }
            // Any index outside 1 to 5 throws.
            default: {
                throw new RuntimeException("???");
            }
        }
    }

    @Override
    public final void load() {
    }
}
