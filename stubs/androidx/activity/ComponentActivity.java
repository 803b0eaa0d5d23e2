package androidx.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;

/**
 * Replacement for androidx ComponentActivity (served only as an AAR): registerForActivityResult starts the
 * contract's intent for a result and hands the parsed result to the callback, through the activity's registry.
 */
public class ComponentActivity extends Activity {
    private final ActivityResultRegistry mRegistry = new ActivityResultRegistry(this);
    private int mNextLocalKey = 0;

    public final <I, O> ActivityResultLauncher<I> registerForActivityResult(ActivityResultContract<I, O> contract,
                                                                            ActivityResultCallback<O> callback) {
        return mRegistry.register("activity_rq#" + mNextLocalKey++, contract, callback);
    }

    public final ActivityResultRegistry getActivityResultRegistry() {
        return mRegistry;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mRegistry.dispatchResult(requestCode, resultCode, data);
    }
}
