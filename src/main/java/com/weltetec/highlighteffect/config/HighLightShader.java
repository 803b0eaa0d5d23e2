package com.weltetec.highlighteffect.config;

import java.util.List;

/**
 * One shader pass of a highlight effect: the fragment shader's name and the textures it samples,
 * in order. Read from the effect's JSON config.
 */
public class HighLightShader {
    private String fs;
    private List<String> textureName;

    public String getFs() {
        return fs;
    }

    public List<String> getTextureName() {
        return textureName;
    }

    public void setFs(String fs) {
        this.fs = fs;
    }

    public void setTextureName(List<String> textureName) {
        this.textureName = textureName;
    }
}
