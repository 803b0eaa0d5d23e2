package com.weltetec.garlator.config;

import com.weltetec.basetemplateinfo.TemplateInfoBean;

/**
 * One newtemplate template of the newtemplate config list.
 */
public class NewtemplateInfo extends TemplateInfoBean {
}
