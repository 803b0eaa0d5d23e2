/*
 * Carries the category page activity for the text adapter's listener interface and declares no
 * methods of its own.
 */
package app.listener;

import app.adapter.TemplateTextAdapter;
import com.weltetec.garlator.activity.main.TemplateCategoryPageActivity;

public final class TemplateCategoryTabCallback implements TemplateTextAdapter.TemplateTextListener {
    public final TemplateCategoryPageActivity activity;

    public TemplateCategoryTabCallback(TemplateCategoryPageActivity activity) {
        this.activity = activity;
    }
}
