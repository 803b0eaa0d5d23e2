package com.weltetec.garlator.activity.edit.event.raltario;

import com.weltetec.garlator.entity.raltaRio.RaltaRio;

/**
 * Posted when a highlight effect is added.
 */
public class RaltaRioAddedEvent {
    public final RaltaRio raltaRio;

    public RaltaRioAddedEvent(RaltaRio raltaRio) {
        this.raltaRio = raltaRio;
    }
}
