package com.prilaren.libtemplate.bean.config;

/**
 * One fisheye template of the fisheye config list.
 */
public class FisheyeInfo extends TemplateEditInfo {
}
