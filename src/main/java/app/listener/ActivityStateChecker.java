/*
 * Adapts MainActivity to the template preview listener, reporting it as gone once it is destroyed
 * or already finishing.
 */
package app.listener;

import app.adapter.TemplatePreviewAdapter;

import com.weltetec.garlator.activity.main.MainActivity;

public final class ActivityStateChecker implements TemplatePreviewAdapter.TemplatePreviewListener {
    public final MainActivity activity;

    public ActivityStateChecker(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isActivityDestroyed() {
        // isFinishing catches the window after finish() is called but before destruction
        // completes.
        return activity.isDestroyed() || activity.isFinishing();
    }
}
