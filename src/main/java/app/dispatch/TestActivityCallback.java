/*
 * Reacts to a result by posting a follow-up runnable onto the owning activity's UI thread, with
 * the owner's concrete type chosen by kind.
 */
package app.dispatch;

import com.weltetec.garlator.test.OfFrameTestActivity;
import com.weltetec.garlator.test.rife.RifeTestActivity;

import app.dispatch3.ActionRunnable;
import callback.ResultCallback;
import rife.RifeLayoutTask;

public final class TestActivityCallback implements ResultCallback {
    public final  androidx.appcompat.app.AppCompatActivity owner;
    public final  int kind;


    public TestActivityCallback(androidx.appcompat.app.AppCompatActivity activity, int i) {
        kind = i;
        this.owner = activity;
    }

    /**
     * The result must be a Float or null, otherwise the cast throws; a null result posts nothing,
     * and the value is only checked, never passed on.
     */
    @Override // common.ResultCallback
    public final void onResult(Object obj) {
        switch (kind){

            case 0: {
                OfFrameTestActivity activity = (OfFrameTestActivity) this.owner;
                Float progress = (Float) obj;
                if (progress != null) {
                    activity.runOnUiThread(new ActionRunnable(activity, 17));
                }
                return;
            }

            // Any kind other than 0 treats the owner as the second test activity, so a mismatched
            // owner fails with ClassCastException.
            default: {
                RifeTestActivity activity = (RifeTestActivity) this.owner;
                Float progress = (Float) obj;
                if (progress != null) {
                    activity.runOnUiThread(new RifeLayoutTask(activity, 1));
                }
                return;
            }
        }
    }
}
