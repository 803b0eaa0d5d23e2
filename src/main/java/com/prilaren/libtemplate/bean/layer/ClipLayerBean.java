/*
 * Describes one clip layer of a template as Jackson binds it: its resource id, frame range,
 * effects, two transforms, chroma, matting, masking, blending and texture mapping. Jackson chooses
 * the concrete class from the className property, so a property of this type can also bind to
 * ModelClipLayerBean. A layer can nest another ClipLayerBean as its mask layer. The time getters
 * derive microseconds from the stored frames, and the texture offset and scale getters supply
 * defaults when JSON leaves them out.
 */
package com.prilaren.libtemplate.bean.layer;

import com.prilaren.libtemplate.bean.effect.ChromaBean;
import com.prilaren.libtemplate.bean.effect.EffectBean;
import com.prilaren.libtemplate.bean.effect.TransformBean;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSubTypes;

import resource.LayerType;

import util.TimeUtils;

/**
 * The type name comes from the existing className property and is kept visible, so it also ends up
 * in className after binding. Two names map to this class and one maps to ModelClipLayerBean; no
 * other name is mapped here.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "className", visible = true)
@JsonSubTypes({@JsonSubTypes.Type(value = ClipLayerBean.class, name = "MNTPDrawableLayer"),
        @JsonSubTypes.Type(value = ModelClipLayerBean.class, name = "MNTP3DAssetDisplayLayer"),
        @JsonSubTypes.Type(value = ClipLayerBean.class, name = "MNTPLDILayer")})
public class ClipLayerBean {
    // This is the sentinel for "no blend mode". The blendMode field itself starts at 0, not -1,
    // when JSON leaves it out.
    public static final int NO_BLEND_MODE = -1;

    private static final float DEFAULT_TEX_SCALE = 1f;
    private static final float DEFAULT_TEX_OFFSET = 0f;

    // These are the values for mattingType. Because 0 is also the Java default, a layer without
    // the property reads as MATTING_TYPE_NONE.
    public static final int MATTING_TYPE_NONE = 0;
    public static final int MATTING_TYPE_NORMAL = 1;
    public static final int MATTING_TYPE_REVERSE = 2;

    // This starts as true, so a layer whose JSON has no expose value counts as exposed. The other
    // boolean field, enable3D, starts as false.
    private boolean expose = true;

    // This is the sentinel for maskMode. Like blendMode, the field starts at 0 rather than this
    // value when JSON leaves it out.
    public static final int NO_MASK_MODE = -1;

    // Receives the same className string that was used to choose the subtype, bound to LayerType.
    private LayerType className;
    private List<EffectBean> effects;
    private int endFrame;
    private int startFrame;
    private String resID;
    private int mattingType;
    private int maskMode;
    private int blendMode;
    private TransformBean globalTransform;
    private TransformBean transform;
    private ChromaBean chroma;
    private boolean enable3D;
    private String moveLinkLayerId;
    // The mask is a layer of the same type, so it can carry its own mask layer, and masks can nest
    // to any depth.
    private ClipLayerBean maskLayer;
    private int texWrapMode;
    private float[] texOffset;
    private float[] texScale;
    private String label;
    private String layerId;

    // A null offset means JSON gave none. It becomes {0, 0} and is stored, so repeated calls
    // return the same array.
    public float[] getTexOffset() {
        if (texOffset == null) {
            texOffset = new float[]{DEFAULT_TEX_OFFSET, DEFAULT_TEX_OFFSET};
        }
        return texOffset;
    }

    // In the same way, a missing scale becomes {1, 1}, which leaves both components unscaled. A
    // later setTexScale(null) brings that default back on the next read.
    public float[] getTexScale() {
        if (texScale == null) {
            texScale = new float[]{DEFAULT_TEX_SCALE, DEFAULT_TEX_SCALE};
        }
        return texScale;
    }

    public int getBlendMode() {
        return blendMode;
    }

    public ChromaBean getChroma() {
        return chroma;
    }

    public LayerType getClassName() {
        return className;
    }

    public List<EffectBean> getEffects() {
        return effects;
    }

    public int getEndFrame() {
        return endFrame;
    }

    // This is computed from endFrame on each call and is hidden from JSON, so it is neither
    // written nor read as a property.
    @JsonIgnore
    public long getEndTime() {
        return TimeUtils.frameToMicros(getEndFrame());
    }

    public TransformBean getGlobalTransform() {
        return globalTransform;
    }

    public String getLabel() {
        return label;
    }

    public String getLayerId() {
        return layerId;
    }

    public ClipLayerBean getMaskLayer() {
        return maskLayer;
    }

    public int getMaskMode() {
        return maskMode;
    }

    public int getMattingType() {
        return mattingType;
    }

    public String getMoveLinkLayerId() {
        return moveLinkLayerId;
    }

    public String getResID() {
        return resID;
    }

    public int getStartFrame() {
        return startFrame;
    }

    // Does the same conversion as getEndTime, applied to startFrame.
    @JsonIgnore
    public long getStartTime() {
        return TimeUtils.frameToMicros(getStartFrame());
    }

    public int getTexWrapMode() {
        return texWrapMode;
    }

    public TransformBean getTransform() {
        return transform;
    }

    public boolean isEnable3D() {
        return enable3D;
    }

    public boolean isExpose() {
        return expose;
    }

    public void setBlendMode(int blendMode) {
        this.blendMode = blendMode;
    }

    public void setChroma(ChromaBean chroma) {
        this.chroma = chroma;
    }

    public void setClassName(LayerType className) {
        this.className = className;
    }

    public void setEffects(List<EffectBean> effects) {
        this.effects = effects;
    }

    public void setEnable3D(boolean enable3D) {
        this.enable3D = enable3D;
    }

    public void setEndFrame(int endFrame) {
        this.endFrame = endFrame;
    }

    public void setExpose(boolean expose) {
        this.expose = expose;
    }

    public void setGlobalTransform(TransformBean globalTransform) {
        this.globalTransform = globalTransform;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLayerId(String layerId) {
        this.layerId = layerId;
    }

    public void setMaskLayer(ClipLayerBean maskLayer) {
        this.maskLayer = maskLayer;
    }

    public void setMaskMode(int maskMode) {
        this.maskMode = maskMode;
    }

    public void setMattingType(int mattingType) {
        this.mattingType = mattingType;
    }

    public void setMoveLinkLayerId(String moveLinkLayerId) {
        this.moveLinkLayerId = moveLinkLayerId;
    }

    public void setResID(String resID) {
        this.resID = resID;
    }

    public void setStartFrame(int startFrame) {
        this.startFrame = startFrame;
    }

    public void setTexOffset(float[] texOffset) {
        this.texOffset = texOffset;
    }

    public void setTexScale(float[] texScale) {
        this.texScale = texScale;
    }

    public void setTexWrapMode(int texWrapMode) {
        this.texWrapMode = texWrapMode;
    }

    public void setTransform(TransformBean transform) {
        this.transform = transform;
    }
}
