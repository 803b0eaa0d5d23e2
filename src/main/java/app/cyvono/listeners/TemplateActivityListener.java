/*
 * Keeps the given activity in a final field and is typed as a
 * NotEnoughClipsDialog.NotEnoughClipsListener. Its body declares only that field and the
 * constructor.
 */
package app.cyvono.listeners;

import app.dialog.NotEnoughClipsDialog;

import com.weltetec.garlator.activity.templatemediaselector.CyvoNoSelectActivity;

public final class TemplateActivityListener implements NotEnoughClipsDialog.NotEnoughClipsListener {
    public final CyvoNoSelectActivity activity;

    public TemplateActivityListener(CyvoNoSelectActivity activity) {
        this.activity = activity;
    }
}
