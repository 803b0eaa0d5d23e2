/*
 * Common base for blur option descriptions; Jackson writes and reads a "parameterType" property
 * whose value, one of the two names registered below, selects the subclass to create, and any
 * other value fails deserialization.
 */
package com.weltetec.garlator.entity.basicblur;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonSubTypes;

@JsonTypeInfo(
        include = JsonTypeInfo.As.PROPERTY,
        property = "parameterType",
        use = JsonTypeInfo.Id.NAME)
@JsonSubTypes(
        {@JsonSubTypes.Type(value = BasicBlurContinuousParameter.class, name = "BasicBlurContinuousParameter"),
                @JsonSubTypes.Type(value = BasicBlurDiscreteParameter.class, name = "BasicBlurDiscreteParameter")}
)
public abstract class BasicBlurParameter {
    // Key under which BasicBlurConfig stores this option's default.
    public BasicBlurOptionType optionType;
}
