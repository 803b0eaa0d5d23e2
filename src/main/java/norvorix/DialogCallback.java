/*
 * Routes a star rating to one of two dialogs on the activity.
 */
package norvorix;

import com.weltetec.garlator.compatibility.activity.norvorix.CMFrameRateActivity;

import app.dialog.RateDialog;
import app.dialog.StarDialog;
import app.dialog.StarRatingDialog;

public final class DialogCallback implements StarRatingDialog.RatingListener {
    public final CMFrameRateActivity originMethod;

    public DialogCallback(CMFrameRateActivity cMConvertFrameRateActivity) {
        this.originMethod = cMConvertFrameRateActivity;
    }

    @Override
    public final void onRated(int i) {
        // Ratings of 3 or below open StarDialog and 4 or above open RateDialog, so every int
        // reaches one branch. Each dialog is built on first use and kept on the activity, so later
        // ratings reuse it.
        if (i <= 3) {
            if (this.originMethod.starDialog == null) {
                this.originMethod.starDialog = new StarDialog(this.originMethod);
            }
            this.originMethod.starDialog.show();
        } else if (i >= 4) {
            if (this.originMethod.rateDialog == null) {
                this.originMethod.rateDialog = new RateDialog(this.originMethod);
            }
            this.originMethod.rateDialog.show();
        }
    }
}
