package app.listener;

import app.adapter.TemplateCateAdapter;

import com.weltetec.garlator.activity.main.TemplateCategoryPageActivity;

/**
 * Holds the category page activity for template category adapter callbacks.
 */
public final class TemplateCategoryCallback2 implements TemplateCateAdapter.TemplateCateListener {
    public final TemplateCategoryPageActivity activity;

    public TemplateCategoryCallback2(TemplateCategoryPageActivity activity) {
        this.activity = activity;
    }
}
