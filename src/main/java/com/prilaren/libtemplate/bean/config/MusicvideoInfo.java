package com.prilaren.libtemplate.bean.config;

/**
 * One music video template of the music video config list.
 */
public class MusicvideoInfo extends TemplateEditInfo {
}
