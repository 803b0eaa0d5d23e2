package com.weltetec.rife.data;

/**
 * Stand-in for the RIFE library's result: the id of the texture that holds the interpolated
 * frame, or -1 when there is none.
 */
public class RifeCalResult {
    public int resultId;
}
