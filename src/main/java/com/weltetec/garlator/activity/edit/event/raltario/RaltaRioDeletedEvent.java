package com.weltetec.garlator.activity.edit.event.raltario;

import com.weltetec.garlator.entity.raltaRio.RaltaRio;

/**
 * Posted when a highlight effect is deleted.
 */
public class RaltaRioDeletedEvent {
    public final RaltaRio raltaRio;

    public RaltaRioDeletedEvent(RaltaRio raltaRio) {
        this.raltaRio = raltaRio;
    }
}
