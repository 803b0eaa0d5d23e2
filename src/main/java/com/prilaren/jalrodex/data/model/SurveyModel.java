package com.prilaren.jalrodex.data.model;

import java.util.List;

/**
 * A survey as the server's JSON file gives it: its id, its time window (ms), the sampling
 * percentage and its contents.
 */
public class SurveyModel {
    public int sid;
    public long startTime;
    public long endTime;
    public int samplePro;
    public List<SurveyContent> svContents;
}
