/*
 * Keeps the given activity in a final field so it can be handed out as a
 * SelectedMediaAdapter.Listener. The body holds nothing else.
 */
package app.cyvono.listeners;

import app.adapter.SelectedMediaAdapter;

import com.weltetec.garlator.activity.templatemediaselector.CyvoNoSelectActivity;

public final class TemplateActivityRef implements SelectedMediaAdapter.Listener {
    public final CyvoNoSelectActivity activity;

    public TemplateActivityRef(CyvoNoSelectActivity activity) {
        this.activity = activity;
    }
}
