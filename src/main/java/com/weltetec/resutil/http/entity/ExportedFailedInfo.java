package com.weltetec.resutil.http.entity;

/**
 * What a failed export reports in ReportBugRequest.ext: the failure tag, the resolutions tried, the
 * device's cpu and memory, and the video's format.
 */
public class ExportedFailedInfo {
    public String exportedTag;
    public String lastExportedResolution;
    public String originalExportedResolution;
    public String cpu;
    public String runningMemory;
    public String videoFormat;
}
