package com.prilaren.jalrodex.data.model;

/**
 * The survey list's first row: the survey's title and description.
 */
public class RvHeadItem extends RvBaseItem {
    public String title;
    public String desc;
}
