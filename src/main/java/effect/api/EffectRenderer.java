/*
 * Declares a renderer that takes a size, an effect and a readiness semaphore, then prepares,
 * renders frames from a texture at a millisecond time, and releases.
 */
package effect.api;

import com.prilaren.libtemplate.bean.effect.EffectBean;

import java.util.concurrent.Semaphore;

public interface EffectRenderer {

    void setSize(int width, int height);

    void setEffect(EffectBean effectBean);

    void setReadySemaphore(Semaphore semaphore);

    void prepare();

    int getTextureId();

    int renderFrame(int textureId, long timeMs);

    void release();

}
