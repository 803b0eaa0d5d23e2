package com.weltetec.garlator.entity.basicblur;

/**
 * One choice of a discrete blur setting; defaultId names one of these ids.
 */
public class BasicBlurDiscreteOption {
    public String id;
}
