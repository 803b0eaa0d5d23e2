package androidx.activity.result;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import java.util.HashMap;
import java.util.Map;

/**
 * Replacement for androidx ActivityResultRegistry (served only as an AAR): a launcher registered under a key starts
 * the contract's intent for a result, and the parsed result goes to its callback until it is unregistered.
 */
public class ActivityResultRegistry {
    private final Activity mActivity;
    private final Map<Integer, Object[]> mCallbacks = new HashMap<>();
    private final Map<String, Integer> mKeyToRequestCode = new HashMap<>();
    private int mNextRequestCode = 0xFFFF;

    public ActivityResultRegistry(Activity activity) {
        mActivity = activity;
    }

    public final <I, O> ActivityResultLauncher<I> register(final String key, final ActivityResultContract<I, O> contract,
                                                           ActivityResultCallback<O> callback) {
        Integer code = mKeyToRequestCode.get(key);
        if (code == null) {
            code = mNextRequestCode--;
            mKeyToRequestCode.put(key, code);
        }
        final int requestCode = code;
        mCallbacks.put(requestCode, new Object[]{contract, callback});
        return new ActivityResultLauncher<I>() {
            @Override
            public void launch(I input) {
                mActivity.startActivityForResult(contract.createIntent(mActivity, input), requestCode);
            }

            @Override
            public void unregister() {
                mCallbacks.remove(requestCode);
                mKeyToRequestCode.remove(key);
            }
        };
    }

    /** Hands a result to the callback registered for its request code; false when none is. */
    @SuppressWarnings("unchecked")
    public final boolean dispatchResult(int requestCode, int resultCode, Intent data) {
        Object[] entry = mCallbacks.get(requestCode);
        if (entry == null) {
            return false;
        }
        Object result = ((ActivityResultContract<Object, Object>) entry[0]).parseResult(resultCode, data);
        ((ActivityResultCallback<Object>) entry[1]).onActivityResult(result);
        return true;
    }
}
