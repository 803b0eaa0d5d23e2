package app.template;

import android.app.Activity;

/**
 * The screen whose template is being edited or prepared.
 */
public final class TemplateContext {
    public static Activity currentActivity;
}
