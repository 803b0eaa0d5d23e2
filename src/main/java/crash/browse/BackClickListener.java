/*
 * Closes the crash browse activity when the bound view is clicked, by calling finish on the
 * activity passed in.
 */
package crash.browse;

import android.view.View;

import com.prilaren.crash.acitivity.CrashBrowseActivity;

public final class BackClickListener implements View.OnClickListener {
    public final CrashBrowseActivity activity;

    public BackClickListener(CrashBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }

}
