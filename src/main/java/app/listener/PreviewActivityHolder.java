/*
 * Holds a TemplatePreviewVideoActivity. PreviewDialogTask casts its target to this type when a
 * reward ad unlocks a template.
 */
package app.listener;

import com.weltetec.garlator.activity.main.TemplatePreviewVideoActivity;

public final class PreviewActivityHolder {

    public final TemplatePreviewVideoActivity activity;

    public PreviewActivityHolder(final TemplatePreviewVideoActivity activity) {
        this.activity = activity;
    }
}
