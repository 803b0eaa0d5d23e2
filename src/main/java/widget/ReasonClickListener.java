/*
 * Each row gets its own listener holding that row's reason, so one callback can serve the whole
 * list and tell from the string alone which row was tapped.
 */
package widget;

import android.view.View;

import callback.ResultCallback;

/**
 * Hands the clicked row's reason text to the callback.
 */
public final class ReasonClickListener implements View.OnClickListener {
    public final ResultCallback callback;
    public final String reason;

    public ReasonClickListener(ResultCallback callback, String reason) {
        this.callback = callback;
        this.reason = reason;
    }

    @Override
    public void onClick(View v) {
        callback.onResult(reason);
    }
}
