/*
 * Supplier that creates a new object chosen by kind: 0 gives ExportRenderTask.RenderFrame, 1
 * VideoRenderer.BufferedFrame, 2 TimedCache.CacheKey, and any other kind ExtraObject.
 */
package app.media.transcode;

import app.pool.ExtraObject;
import app.thumb2.TimedCache;
import androidx.core.util.Supplier;
import app.videoexport.VideoRenderer;

public final class ObjectFactory implements Supplier {
    public static final ObjectFactory KIND_ZERO = new ObjectFactory(0);
    public static final ObjectFactory KIND_ONE = new ObjectFactory(1);
    public static final ObjectFactory KIND_TWO = new ObjectFactory(2);
    public static final ObjectFactory KIND_THREE = new ObjectFactory(3);

    public final int kind;

    public ObjectFactory(int kind){
        this.kind = kind;
    }

    @Override
    public final Object get() {
        switch (kind){
            case 0:
                return new ExportRenderTask.RenderFrame();
            case 1:
                return new VideoRenderer.BufferedFrame();
            case 2:
                return new TimedCache.CacheKey();
            // Covers KIND_THREE and any kind outside 0 to 2.
            default:return new ExtraObject();
        }
    }
}
