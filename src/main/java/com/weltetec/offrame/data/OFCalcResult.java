package com.weltetec.offrame.data;

/**
 * What the native optical flow gives back for the last pair of frames: the id of the texture it
 * wrote the flow into, and the largest motion that it measured.
 */
public class OFCalcResult {
    public int ofId;
    public float maxOf;
}
