package com.weltetec.garlator.config;

import com.weltetec.basetemplateinfo.TemplateInfoBean;

/**
 * One hottemplate template of the hottemplate config list.
 */
public class HottemplateInfo extends TemplateInfoBean {
}
