package com.prilaren.libtemplate.bean.layer;

import java.util.Map;

/**
 * A 3D asset layer. layerTexMap names, for each texture slot of the model, the id of the layer
 * whose picture textures it.
 */
public class ModelClipLayerBean extends ClipLayerBean {

    private Map<String, String> layerTexMap;

    public Map<String, String> getLayerTexMap() {
        return layerTexMap;
    }

    public void setLayerTexMap(Map<String, String> layerTexMap) {
        this.layerTexMap = layerTexMap;
    }
}
