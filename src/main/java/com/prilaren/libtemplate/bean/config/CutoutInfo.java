package com.prilaren.libtemplate.bean.config;

/**
 * One cutout template of the cutout config list.
 */
public class CutoutInfo extends TemplateEditInfo {
}
