package com.prilaren.jalrodex.data.model;

import java.util.List;

/**
 * One version of a survey's questions; the server's check picks one by contentId.
 */
public class SurveyContent {
    public int contentId;
    public String title;
    public String desc;
    public String endText;
    public String afterSubmitText;
    public List<RvQuestionItem> quesList;
}
