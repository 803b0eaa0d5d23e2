package com.weltetec.resutil.http.entity;

/**
 * A bug report: the app and device it comes from, an optional stack trace, and details as JSON in ext.
 */
public class ReportBugRequest {
    public String appName;
    public String appVersion;
    public String deviceBrand;
    public String deviceVersion;
    public String os;
    public String stackTrace;
    public String ext;
}
