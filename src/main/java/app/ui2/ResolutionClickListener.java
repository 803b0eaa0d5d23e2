/*
 * Click handler that switches the test activity's resolution: choice 0 requests "360p" and any
 * other value requests "720p".
 */
package app.ui2;

import android.view.View;

import com.weltetec.garlator.activity.test.BbcBlurTestActivity;

public final class ResolutionClickListener implements View.OnClickListener {

    public final BbcBlurTestActivity activity;
    /**
     * Fixed at construction, and only 0 is told apart from the rest.
     */
    public final int choice;

    public ResolutionClickListener(BbcBlurTestActivity activity, int choice) {
        this.activity = activity;
        this.choice = choice;
    }

    @Override
    public final void onClick(View v) {
        if (choice == 0) {
            activity.changeResolution("360p");
        } else {
            activity.changeResolution("720p");
        }
    }
}
