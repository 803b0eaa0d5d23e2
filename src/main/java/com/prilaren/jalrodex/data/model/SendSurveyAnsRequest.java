package com.prilaren.jalrodex.data.model;

/**
 * The answers' envelope: survey and content ids, country, locale, device model and OS version.
 */
public class SendSurveyAnsRequest {
    public String sid;
    public String cid;
    public String rc;
    public String lc;
    public String device;
    public String osVer;
}
