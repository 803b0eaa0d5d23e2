package com.prilaren.jalrodex.data.model;

/**
 * The body of "ans/oc/m", sent each time the survey screen opens.
 */
public class SurveyOpenedTimesRequest {
    public int sid;
    public int cid;
}
