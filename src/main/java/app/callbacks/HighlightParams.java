/*
 * Holds what an effect definition provides for its renderer: shaders, material layers keyed by
 * asset name, total time in microseconds, and a size pair whose ratio sets the aspect.
 */
package app.callbacks;

import com.weltetec.highlighteffect.config.HighLightShader;

import video.highlight.BaseMaterialLayer;

import java.util.List;
import java.util.Map;

public final class HighlightParams {
    public List<HighLightShader> shaders;
    public Map<String, BaseMaterialLayer> materials;
    public long totalTime;
    public int[] globalSize;

    public HighlightParams(List<HighLightShader> shaders, Map<String, BaseMaterialLayer> materials, long totalTime, int[] globalSize) {
        this.shaders = shaders;
        this.materials = materials;
        this.totalTime = totalTime;
        this.globalSize = globalSize;
    }
}
