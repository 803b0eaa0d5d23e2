package com.prilaren.libtemplate.bean.config;

/**
 * One d3d template of the d3d config list.
 */
public class D3dInfo extends TemplateEditInfo {
}
