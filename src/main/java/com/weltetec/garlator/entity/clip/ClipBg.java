package com.weltetec.garlator.entity.clip;

/**
 * The background behind a clip on the canvas. Each clip keeps its own instance: copies are
 * made through the copy constructor and copyValue, never by sharing the reference.
 */
public class ClipBg {

    public ClipBg() {
    }

    public ClipBg(ClipBg src) {
        copyValue(src);
    }

    public void copyValue(ClipBg src) {
    }
}
