/*
 * Moves a finished log load onto the UI thread: the result is cast to a List and posted with this
 * callback in a ResolvedRefreshTask via runOnUiThread.
 */
package crash.browse;

import com.prilaren.crash.acitivity.CrashBrowseActivity;

import callback.ResultCallback;

import java.util.List;

public final class ResolvedLoadCallback implements ResultCallback {
    public final CrashBrowseActivity activity;

    public ResolvedLoadCallback(CrashBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object result) {
        List items = (List) result;
        this.activity.runOnUiThread(new ResolvedRefreshTask(this, items));
    }
}
