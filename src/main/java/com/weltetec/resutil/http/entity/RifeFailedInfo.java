package com.weltetec.resutil.http.entity;

/**
 * What a failed frame interpolation reports in ReportBugRequest.ext: the video's and the export's
 * resolutions, the device's cpu and memory, and the video's format.
 */
public class RifeFailedInfo {
    public String videoResolution;
    public String exportResolution;
    public String cpu;
    public String runningMemory;
    public String videoFormat;
}
