/*
 * Blur option chosen from a list of BasicBlurDiscreteOption entries, with defaultId as the default
 * choice that BasicBlurConfig stores; Jackson builds it through the no-argument constructor and
 * public fields.
 */
package com.weltetec.garlator.entity.basicblur;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonTypeName;

@JsonTypeName("BasicBlurDiscreteParameter")
public class BasicBlurDiscreteParameter extends BasicBlurParameter {
    public BasicBlurDiscreteParameter() {

    }

    public BasicBlurDiscreteParameter(BasicBlurOptionType optionType, List<BasicBlurDiscreteOption> optionList, String defaultId) {
        this.optionType = optionType;
        this.optionList = optionList;
        this.defaultId = defaultId;
    }

    public List<BasicBlurDiscreteOption> optionList;
    public String defaultId;
}
