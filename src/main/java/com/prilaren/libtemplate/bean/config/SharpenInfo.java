package com.prilaren.libtemplate.bean.config;

/**
 * One sharpen template of the sharpen config list.
 */
public class SharpenInfo extends TemplateEditInfo {
}
