package com.weltetec.garlator.activity.edit.event;

/**
 * Posted when the preview settings change; the sender may be null.
 */
public class UpdatePreviewSettingEvent {
    public final Object sender;

    public UpdatePreviewSettingEvent(Object sender) {
        this.sender = sender;
    }
}
