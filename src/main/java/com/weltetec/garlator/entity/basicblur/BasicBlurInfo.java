package com.weltetec.garlator.entity.basicblur;

import java.util.List;

/**
 * One basic blur from the blur config: its id, whether it is free, and its adjustable parameters.
 */
public class BasicBlurInfo {
    public String id;
    public boolean free;
    public List<BasicBlurParameter> parameterList;
}
