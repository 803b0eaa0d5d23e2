/*
 * Extends TemplateInfoBean with a clip count and builds JSON file names from the inherited name,
 * including one name for each of three aspect ratios.
 */
package com.prilaren.libtemplate.bean.config;

import com.weltetec.basetemplateinfo.TemplateInfoBean;

public class TemplateEditInfo extends TemplateInfoBean {
    private int clipNum;

    /**
     * The names follow the same order as getRadioList: for the name "a" this returns a_9_16.json,
     * a_1_1.json and a_16_9.json, matching ratios 0.5625, 1.0 and about 1.778.
     */
    public String[] getJsonList() {
        return new String[]{getName() + "_9_16.json", getName() + "_1_1.json", getName() + "_16_9.json"};
    }

    public int getClipNum() {
        return clipNum;
    }

    public String getJsonName() {
        return getName() + ".json";
    }

    public float[] getRadioList() {
        return new float[]{9f / 16f, 1f / 1f, 16f / 9f};
    }

    public void setClipNum(int clipNum) {
        this.clipNum = clipNum;
    }
}
