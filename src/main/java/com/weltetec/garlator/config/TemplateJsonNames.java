/*
 * Holds the file names of the JSON config files, one constant per config type.
 */
package com.weltetec.garlator.config;

public class TemplateJsonNames {

    /**
     * Each value is a bare file name; callers join it to a folder with File.separator, as
     * SharpenData does under config/sharpen.
     */
    public static final String NEWTEMPLATE_JSON_NAME = "new_template_cn_4.json";
    public static final String HIGH_LIGHT_JSON_NAME = "highlight_effect_cn_4.json";
    public static final String MUSICVIDEO_JSON_NAME = "music_video_cn_4.json";
    public static final String CUTOUT_JSON_NAME = "cut_out_3.json";
    public static final String FXCAMERA_JSON_NAME = "fx_camera_cn_4.json";
    public static final String D3D_JSON_NAME = "d3d_cn_4.json";
    public static final String CARTOON_JSON_NAME = "cartoon_cn_4.json";
    public static final String SHARPEN_JSON_NAME = "sharpen_cn_4.json";
    public static final String FISHEYE_JSON_NAME = "fish_eye_cn_4.json";
    public static final String TEMPLATE_CATEGORY_JSON_NAME = "template_category_cn_4.json";
    public static final String HOTTEMPLATE_JSON_NAME = "hot_template_3.json";
    public static final String V_NAME = "config_v_3.json";
    public static final String MOTIONNINJA_JSON_NAME = "";

}
