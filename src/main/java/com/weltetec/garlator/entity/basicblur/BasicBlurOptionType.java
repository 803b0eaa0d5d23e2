package com.weltetec.garlator.entity.basicblur;

/**
 * The settings a basic blur can have; the config names them as written here.
 */
public enum BasicBlurOptionType {
    mode,
    type,
    intensity,
    angle,
    direction,
    brightness
}
