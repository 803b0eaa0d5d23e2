package com.weltetec.garlator.entity.project;

import com.weltetec.garlator.entity.raltaRio.RaltaRio;

import java.util.List;

/**
 * A project that holds highlight effects.
 */
public interface RaltaRioAdjustable {
    List<RaltaRio> getHlEffects();
}
