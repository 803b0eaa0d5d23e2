package androidx.activity.result.contract;

import android.content.Context;
import android.content.Intent;

/** Replacement for androidx ActivityResultContract (served only as an AAR): the intent to start and how to read its result. */
public abstract class ActivityResultContract<I, O> {
    public abstract Intent createIntent(Context context, I input);

    public abstract O parseResult(int resultCode, Intent intent);
}
