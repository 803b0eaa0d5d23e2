package com.weltetec.garlator.compatibility.entity.clip;

/**
 * The background behind a compatibility-mode clip. Each clip keeps its own instance: copies are
 * made through the copy constructor and copyValue, never by sharing the reference.
 */
public class CMClipBg {

    public CMClipBg() {
    }

    public CMClipBg(CMClipBg src) {
        copyValue(src);
    }

    public void copyValue(CMClipBg src) {
    }
}
