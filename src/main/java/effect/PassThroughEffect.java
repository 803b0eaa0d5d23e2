package effect;

import com.prilaren.libtemplate.bean.effect.EffectBean;

import java.util.concurrent.Semaphore;

import effect.api.EffectRenderer;

/**
 * Stand-in base for the template effect types whose renderer the tree does not hold (their shaders are
 * not in the assets either): the frame passes through unchanged, and the effect needs no textures.
 */
public class PassThroughEffect implements EffectRenderer {

    @Override
    public void setSize(int width, int height) {
    }

    @Override
    public void setEffect(EffectBean effectBean) {
    }

    @Override
    public void setReadySemaphore(Semaphore semaphore) {
    }

    @Override
    public void prepare() {
    }

    @Override
    public int getTextureId() {
        return 0;
    }

    @Override
    public int renderFrame(int textureId, long timeMs) {
        return textureId;
    }

    @Override
    public void release() {
    }

}
