/*
 * Wraps an InputConnection so that content commits from an input method can be taken over by a
 * CommitInterceptor before they reach the wrapped connection.
 */
package app.inputmethod;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public final class ContentCommitConnection extends InputConnectionWrapper {
    public final CommitInterceptor callback;

    public ContentCommitConnection(InputConnection ic, CommitInterceptor callback) {
        // Passing false makes the wrapper immutable, so its target can't be replaced later.
        super(ic, false);
        this.callback = callback;
    }

    @Override
    public boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
        if (inputContentInfo != null) {
            int sdkInt = Build.VERSION.SDK_INT;
        }
        // When intercept() is true, the commit is reported as handled and the wrapped connection
        // never receives it.
        if (callback.intercept()) {
            return true;
        }
        return super.commitContent(inputContentInfo, flags, opts);
    }
}
