package com.weltetec.highlighteffect.config;

/**
 * The speed change of a highlight effect: the span, in seconds, that plays at speed times the
 * normal rate. Read from the effect's JSON config.
 */
public class HlSpeedConfig {
    public float startTime;
    public float endTime;
    public float speed;
}
