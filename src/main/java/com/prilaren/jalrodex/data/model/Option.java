package com.prilaren.jalrodex.data.model;

/**
 * One choice of a survey question: its text, an optional picture, and whether it is selected.
 */
public class Option {
    public String content;
    public String imgUrl;
    public boolean isSelected;
}
