/*
 * Reacts to a star rating. Three stars or fewer show the activity's StarDialog, and four or more
 * show its RateDialog. Each dialog is created on first use and reused after that.
 */
package app.norvorix.export;

import app.dialog.RateDialog;
import app.dialog.StarDialog;
import app.dialog.StarRatingDialog;
import com.weltetec.garlator.activity.norvorix.FrameRateActivity;

public final class PanelSelectListener implements StarRatingDialog.RatingListener {
    public final FrameRateActivity activity;

    public PanelSelectListener(FrameRateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRated(int starNumber) {
        // Every int reaches exactly one branch, because the second test covers all values above 3.
        // Zero and negative values therefore show the StarDialog.
        if (starNumber <= 3) {
            if (activity.progressDialog == null) {
                activity.progressDialog = new StarDialog(activity);
            }
            activity.progressDialog.show();
        } else if (starNumber >= 4) {
            if (activity.errorDialog == null) {
                activity.errorDialog = new RateDialog(activity);
            }
            activity.errorDialog.show();
        }
    }
}
