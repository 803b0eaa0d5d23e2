/*
 * Binds TemplateCategoryPageActivity to the template category adapter's listener interface,
 * keeping the activity in a final field for the callbacks.
 */
package app.listener;

import app.adapter.TemplateCateAdapter;

import com.weltetec.garlator.activity.main.TemplateCategoryPageActivity;

public final class TemplateCategoryPageCallback implements TemplateCateAdapter.TemplateCateListener {
    public final TemplateCategoryPageActivity activity;

    public TemplateCategoryPageCallback(TemplateCategoryPageActivity activity) {
        this.activity = activity;
    }
}
