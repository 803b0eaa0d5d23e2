/*
 * Lets a highlight-selection view ask whether its edit activity is already destroyed or finishing.
 */
package app.raltario;

import com.weltetec.garlator.activity.edit.raltario.RaltaRioEditActivity;
import com.weltetec.garlator.view.SelectHighlightView;

public final class ActivityStateChecker implements SelectHighlightView.HighlightSelectListener {
    public final RaltaRioEditActivity activity;

    public ActivityStateChecker(RaltaRioEditActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns true in either state, so callers can skip work on a dying activity.
     */
    @Override
    public boolean isActivityGone() {
        return activity.isDestroyed() || activity.isFinishing();
    }
}
