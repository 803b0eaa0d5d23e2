package com.weltetec.highlighteffect.config;

/**
 * One material file of a highlight effect and the time span, in seconds, that it shows for. Read
 * from the effect's JSON config.
 */
public class AssetConfig {
    public String assetName;
    public float beginTime;
    public float endTime;
    public boolean VFlip;
}
