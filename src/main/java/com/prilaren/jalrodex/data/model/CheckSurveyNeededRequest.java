package com.prilaren.jalrodex.data.model;

/**
 * The body of "ans/check": the survey id, the country and the language.
 */
public class CheckSurveyNeededRequest {
    public int sid;
    public String rc;
    public String lc;
}
