package com.prilaren.jalrodex.data.model;

import java.util.List;

/**
 * The answers' envelope: survey and content ids, country, locale, device model and OS version, and
 * one answer a question.
 */
public class SendSurveyAnsRequest {
    public String sid;
    public String cid;
    public String rc;
    public String lc;
    public String device;
    public String osVer;
    public List ans;
}
