/*
 * Base for OpenGL effect renderers. It loads the vertex and fragment shader source from assets
 * when constructed and builds the GL program lazily. setReadySemaphore links the program only
 * while programId is 0 and then calls the subclass's setupProgram. prepare and release delete the
 * program and reset programId to 0, so the next setReadySemaphore builds it again. setEffect
 * copies the effect's time window, which isActiveAt tests, and the default renderFrame hands back
 * its input texture unchanged.
 */
package effect;

import android.opengl.GLES20;
import android.util.Log;

import app.texture.VertexData;

import com.prilaren.libtemplate.bean.effect.EffectBean;
import com.prilaren.utils.EncryptShaderUtil;

import java.util.concurrent.Semaphore;

import effect.api.EffectRenderer;

public abstract class BaseEffectFilter implements EffectRenderer {

    public final String vertexShader;
    public final String fragmentShader;
    public long startTime;
    public long endTime;

    public int width, height;
    public int programId = 0;

    public BaseEffectFilter(String vertexShaderName, String fragmentShaderName) {
        // Shaders are read from the default asset directory; the three-argument constructor lets
        // subclasses use another one.
        this(vertexShaderName, fragmentShaderName, "glsltp/effect/");
    }

    public BaseEffectFilter(String vertexShaderName, String fragmentShaderName, String shadersDir) {
        vertexShader = EncryptShaderUtil.instance.getShaderStringFromAsset(shadersDir + vertexShaderName);
        fragmentShader = EncryptShaderUtil.instance.getShaderStringFromAsset(shadersDir + fragmentShaderName);
    }

    public abstract void setupProgram();

    @Override
    public void setEffect(EffectBean effect) {
        startTime = effect.getStartTime();
        endTime = effect.getEndTime();
    }

    @Override
    public void setReadySemaphore(Semaphore readySemaphore) {
        // A failed build is logged and returns early, so programId stays 0, setupProgram is
        // skipped and the next call tries again.
        if (programId == 0) {
            try {
                programId = VertexData.createProgram(vertexShader, fragmentShader);
            } catch (RuntimeException e) {
                Log.e("BaseEffectFilter", "wrong when create program: ", e);
                return;
            }

            setupProgram();
        }
    }

    @Override
    public void prepare() {
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
    }

    @Override
    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void release() {
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
    }

    @Override
    public int getTextureId() {
        return 0;
    }

    @Override
    public int renderFrame(int textureId, long positionUs) {
        return textureId;
    }

    public final boolean isActiveAt(long timeUs) {
        // Both bounds are inclusive, and an end at or before the start makes the effect active at
        // every time. For example, start 1_000_000 and end 3_000_000 is active at 3_000_000 but
        // not at 3_000_001, while start 0 and end 0 is always active.
        return endTime <= startTime || ((timeUs >= startTime) && (timeUs <= endTime));
    }

}
