/*
 * Holds one template's values in private fields behind plain getters and setters. No method
 * checks, copies or derives a value, so a field that was never set stays null and readers must
 * test for that.
 */
package com.prilaren.libtemplate.bean;

import com.prilaren.libtemplate.bean.layer.ClipLayerBean;
import com.prilaren.libtemplate.bean.res.ClipResBean;
import com.prilaren.libtemplate.bean.scene.SceneBean;

import java.util.List;

/**
 * One template as its JSON holds it: id and name, canvas size and colour, the resources, the
 * layers in draw order, the scene, and the ids of the resources that the user's media replace.
 */
public class TemplateBean {

    private String tpID;
    private String tpName;
    private int[] canvaSize;
    private float[] canvasColor;
    private List<ClipResBean> resources;
    private List<ClipLayerBean> layers;
    private SceneBean scene;
    /**
     * Nothing here checks that each id matches an entry of resources, or that the array holds no
     * duplicates.
     */
    private String[] userInputIDs;

    public String getTpID() {
        return tpID;
    }

    public String getTpName() {
        return tpName;
    }

    /**
     * Returns the stored array itself, so a caller that writes into it changes this template too;
     * the same holds for the other array and list getters.
     */
    public int[] getCanvaSize() {
        return canvaSize;
    }

    public float[] getCanvasColor() {
        return canvasColor;
    }

    public List<ClipResBean> getResources() {
        return resources;
    }

    public List<ClipLayerBean> getLayers() {
        return layers;
    }

    public SceneBean getScene() {
        return scene;
    }

    public String[] getUserInputIDs() {
        return userInputIDs;
    }

    public void setTpID(String tpID) {
        this.tpID = tpID;
    }

    public void setTpName(String tpName) {
        this.tpName = tpName;
    }

    public void setCanvaSize(int[] canvaSize) {
        this.canvaSize = canvaSize;
    }

    public void setCanvasColor(float[] canvasColor) {
        this.canvasColor = canvasColor;
    }

    public void setResources(List<ClipResBean> resources) {
        this.resources = resources;
    }

    public void setLayers(List<ClipLayerBean> layers) {
        this.layers = layers;
    }

    public void setScene(SceneBean scene) {
        this.scene = scene;
    }

    public void setUserInputIDs(String[] userInputIDs) {
        this.userInputIDs = userInputIDs;
    }
}
