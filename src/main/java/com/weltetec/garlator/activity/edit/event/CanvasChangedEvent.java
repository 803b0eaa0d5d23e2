package com.weltetec.garlator.activity.edit.event;

import com.weltetec.garlator.entity.project.ProjectBase;

/**
 * Posted when a project's canvas size or aspect changes.
 */
public class CanvasChangedEvent {
    public final ProjectBase project;

    public CanvasChangedEvent(ProjectBase project) {
        this.project = project;
    }
}
