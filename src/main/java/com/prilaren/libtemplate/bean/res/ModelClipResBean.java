package com.prilaren.libtemplate.bean.res;

/**
 * Jackson builds this class when className is MNTP3DAssetResource: an OBJ model, named by resName,
 * drawn at vertexScale.
 */
public class ModelClipResBean extends ClipResBean {
    // Multiplies every vertex of the model as it is loaded; 1 keeps its size.
    private float vertexScale = 1f;

    public float getVertexScale() {
        return vertexScale;
    }
}
