package com.weltetec.garlator.activity.edit.event.raltario;

/**
 * Posted when several highlight effects changed at once.
 */
public class RaltaRioBatchUpdateEvent {
}
