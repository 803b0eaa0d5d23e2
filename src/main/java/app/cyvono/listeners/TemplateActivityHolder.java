/*
 * Stores the activity passed at construction in a final field and serves as an
 * ImagePreviewView.ImagePreviewCallback. The class body adds nothing beyond that field.
 */
package app.cyvono.listeners;

import app.ui.ImagePreviewView;

import com.weltetec.garlator.activity.templatemediaselector.CyvoNoSelectActivity;

public final class TemplateActivityHolder implements ImagePreviewView.ImagePreviewCallback {
    public final CyvoNoSelectActivity activity;

    public TemplateActivityHolder(CyvoNoSelectActivity activity) {
        this.activity = activity;
    }
}
