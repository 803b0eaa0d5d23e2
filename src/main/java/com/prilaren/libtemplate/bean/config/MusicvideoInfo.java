package com.prilaren.libtemplate.bean.config;

import com.weltetec.basetemplateinfo.TemplateInfoBean;

/**
 * One music video template of the music video config list.
 */
public class MusicvideoInfo extends TemplateInfoBean {
}
