package com.prilaren.jalrodex.data.model;

/**
 * The answer to sent survey answers; resultCode 100 with data 1 is accepted.
 */
public class SendSurveyAnsResponse {
    public int resultCode;
    public int data;
}
