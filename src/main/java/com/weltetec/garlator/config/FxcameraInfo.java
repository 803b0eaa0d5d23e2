package com.weltetec.garlator.config;

import com.weltetec.basetemplateinfo.TemplateInfoBean;

/**
 * One fxcamera template of the fxcamera config list.
 */
public class FxcameraInfo extends TemplateInfoBean {
}
