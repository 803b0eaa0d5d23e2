package com.weltetec.garlator.activity.edit.event.raltario;

import com.weltetec.garlator.entity.raltaRio.RaltaRio;

/**
 * Posted when a highlight effect is moved to a new start time.
 */
public class RaltaRioChangeStartTimeEvent {
    public final RaltaRio raltaRio;

    public RaltaRioChangeStartTimeEvent(RaltaRio raltaRio) {
        this.raltaRio = raltaRio;
    }
}
