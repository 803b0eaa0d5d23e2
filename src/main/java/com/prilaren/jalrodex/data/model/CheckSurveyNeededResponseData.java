package com.prilaren.jalrodex.data.model;

/**
 * Whether the survey is on for this user, and which survey and content to show.
 */
public class CheckSurveyNeededResponseData {
    public boolean enabled;
    public int sid;
    public int cid;
}
