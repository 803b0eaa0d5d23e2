package com.weltetec.garlator.entity;

/**
 * Device and video details of a conversion, sent as JSON in a bug report's ext field.
 */
public class ConvertReportInfo {
    public String convertInfo;
    public String cpuName;
    public int ramSize;
    public String format;
    public String encode;
    public long durationUs;
    public String definition;
    public double frameRate;
    public long bitrate;
}
