package com.prilaren.jalrodex.data.model;

import java.util.List;

/**
 * One survey question. type: 1 single choice, 2 multiple choice, 3 text. random shuffles the
 * options when the survey opens; requireAsk keeps submit off until the question is answered.
 */
public class RvQuestionItem extends RvBaseItem {
    public int type;
    public String title;
    public String imgUrl;
    public boolean random;
    public boolean requireAsk;
    public List<Option> options;
}
