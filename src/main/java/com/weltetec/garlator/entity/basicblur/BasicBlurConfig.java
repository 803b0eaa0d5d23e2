/*
 * Working copy of a blur effect's settings. The constructor seeds two maps keyed by option type
 * from the defaults in a BasicBlurInfo's parameter list, floats from continuous parameters and ids
 * from discrete ones, and the put methods then override entries. Getters fall back to 0f or "" for
 * options never set.
 */
package com.weltetec.garlator.entity.basicblur;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BasicBlurConfig {
    private String id;
    private HashMap<BasicBlurOptionType, Float> continuousParameterMap;
    private HashMap<BasicBlurOptionType, String> discreteParameterMap;

    public BasicBlurConfig(BasicBlurInfo basicBlurInfo) {
        id = basicBlurInfo.id;
        continuousParameterMap = new HashMap<>();
        discreteParameterMap = new HashMap<>();
        List<BasicBlurParameter> parameterList = basicBlurInfo.parameterList;
        // A null parameter list leaves both maps empty; entries of any other BasicBlurParameter
        // subclass are skipped, and a repeated option type keeps the last entry's default.
        if (parameterList != null) {
            for (BasicBlurParameter parameter : parameterList) {
                if (parameter instanceof BasicBlurContinuousParameter) {
                    BasicBlurContinuousParameter continuousParameter = (BasicBlurContinuousParameter) parameter;
                    continuousParameterMap.put(continuousParameter.optionType, continuousParameter.defaultValue);
                } else if (parameter instanceof BasicBlurDiscreteParameter) {
                    BasicBlurDiscreteParameter discreteParameter = (BasicBlurDiscreteParameter) parameter;
                    discreteParameterMap.put(discreteParameter.optionType, discreteParameter.defaultId);
                }
            }
        }
    }

    public float getContinuousParameter(BasicBlurOptionType type) {
        if (continuousParameterMap.containsKey(type)) {
            // No null can be unboxed here, because every value stored starts as a primitive float.
            return continuousParameterMap.get(type);
        }
        return 0f;
    }

    public String getDiscreteParameter(BasicBlurOptionType type) {
        // An option stored with a null id returns null, not "".
        if (discreteParameterMap.containsKey(type)) {
            return discreteParameterMap.get(type);
        }
        return "";
    }

    public Iterator<Map.Entry<BasicBlurOptionType, Float>> getContinuousParameterIterator() {
        // The iterator is backed by the map, so remove or Map.Entry.setValue changes this config,
        // and adding a new option during iteration may make the next step throw
        // ConcurrentModificationException.
        return continuousParameterMap.entrySet().iterator();
    }

    public Iterator<Map.Entry<BasicBlurOptionType, String>> getDiscreteParameterIterator() {
        return discreteParameterMap.entrySet().iterator();
    }

    public void putContinuousParameter(BasicBlurOptionType type, float value) {
        continuousParameterMap.put(type, value);
    }

    public void putDiscreteParameter(BasicBlurOptionType type, String id) {
        discreteParameterMap.put(type, id);
    }
}
