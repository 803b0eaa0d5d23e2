package com.weltetec.garlator.compatibility.activity.edit.event;

import com.weltetec.garlator.compatibility.entity.project.CMProjectBase;

/**
 * Posted when a compatibility-mode project's canvas size or aspect changes.
 */
public class CMCanvasChangedEvent {
    public final CMProjectBase project;

    public CMCanvasChangedEvent(CMProjectBase project) {
        this.project = project;
    }
}
