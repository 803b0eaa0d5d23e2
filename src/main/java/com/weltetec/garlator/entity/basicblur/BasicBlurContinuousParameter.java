/*
 * Blur option whose value is a float with a default and min and max bounds; the no-argument
 * constructor and public fields let Jackson build it, and its type name matches the one registered
 * on BasicBlurParameter.
 */
package com.weltetec.garlator.entity.basicblur;

import com.fasterxml.jackson.annotation.JsonTypeName;

@JsonTypeName("BasicBlurContinuousParameter")
public class BasicBlurContinuousParameter extends BasicBlurParameter {
    public BasicBlurContinuousParameter() {

    }

    public BasicBlurContinuousParameter(BasicBlurOptionType optionType, float defaultValue, float minValue, float maxValue) {
        this.optionType = optionType;
        this.defaultValue = defaultValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public float defaultValue;
    public float minValue;
    public float maxValue;
}
