/*
 * A lazily created singleton that turns an effect id into its renderer.
 */
package app.callbacks;

import com.weltetec.highlighteffect.config.HighLightBin;

import app.chain.TaskChain;
import app.helper.AppHelper;
import app.player2.TaskHandler;
import media.MediaMetadata;
import video.highlight.BaseMaterialLayer;

import java.util.HashMap;

public final class LayerFactory {

    public static LayerFactory instance;

    public static LayerFactory getInstance() {
        if (instance == null) {
            synchronized (LayerFactory.class) {
                if (instance == null) {
                    instance = new LayerFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Looks up the effect definition by id and builds its material layers into a fresh map with
     * LayerBuilder mode 0. It then converts total time from seconds to microseconds and wraps
     * everything in a ClipRenderer, which callers cast back.
     */
    public final HighlightRenderable buildLayer(TaskHandler resources, String effectId, HashMap<String, MediaMetadata> mmds) {
        HighLightBin bin = HighLightBin.getById(effectId);
        HashMap<String, BaseMaterialLayer> map = new HashMap<>();

        TaskChain.getInstance(bin.getAssets()).dispatch(new LayerBuilder(mmds, resources, map, 0));

        HighlightParams params =
                new HighlightParams(bin.getShaders(), map, AppHelper.secondsToMicros(bin.getTotalTime()), bin.getGlobalSize());
        return new ClipRenderer(params);
    }
}
