package com.weltetec.garlator.entity.basicblur;

import k4.b0_2;
import k4.z_2;

/**
 * Each subclass is listed under the same name its own c0_2 annotation carries. The type is keyed
 * by the "parameterType" property.
 */
@b0_2(
        include = b0_2.a_2.PROPERTY,
        property = "parameterType",
        use = b0_2.b_2.NAME)
@z_2(
        {@z_2.a_2(value = BasicBlurContinuousParameter.class, name = "BasicBlurContinuousParameter"),
                @z_2.a_2(value = BasicBlurDiscreteParameter.class, name = "BasicBlurDiscreteParameter")}
)
public abstract class BasicBlurParameter {
    public BasicBlurOptionType optionType;
}
