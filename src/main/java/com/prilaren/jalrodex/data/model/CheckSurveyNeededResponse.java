package com.prilaren.jalrodex.data.model;

/**
 * The answer of "ans/check"; resultCode 100 is success.
 */
public class CheckSurveyNeededResponse {
    public int resultCode;
    public CheckSurveyNeededResponseData data;
}
