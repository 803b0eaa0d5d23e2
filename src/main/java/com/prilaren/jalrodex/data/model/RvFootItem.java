package com.prilaren.jalrodex.data.model;

/**
 * The survey list's last row, with the submit button and its closing text.
 */
public class RvFootItem extends RvBaseItem {
    public String endText;
}
