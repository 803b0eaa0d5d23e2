package com.weltetec.garlator.config;

import com.weltetec.basetemplateinfo.TemplateInfoBean;

/**
 * One motionninja template of the motionninja config list.
 */
public class MotionninjaInfo extends TemplateInfoBean {
}
