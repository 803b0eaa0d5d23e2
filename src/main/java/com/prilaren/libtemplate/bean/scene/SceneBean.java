package com.prilaren.libtemplate.bean.scene;

import java.util.List;

/**
 * A template's scene: its camera tracks and light tracks. Either list may be absent.
 */
public class SceneBean {

    private List<CameraBean> cameras;
    private List<LightBean> lights;

    public List<CameraBean> getCameras() {
        return cameras;
    }

    public List<LightBean> getLights() {
        return lights;
    }

    public void setCameras(List<CameraBean> cameras) {
        this.cameras = cameras;
    }

    public void setLights(List<LightBean> lights) {
        this.lights = lights;
    }
}
