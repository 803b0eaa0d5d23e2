package androidx.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;

import java.util.HashMap;
import java.util.Map;

/**
 * Replacement for androidx ComponentActivity (served only as an AAR): registerForActivityResult starts the
 * contract's intent for a result and hands the parsed result to the callback.
 */
public class ComponentActivity extends Activity {
    private final Map<Integer, Object[]> mResultCallbacks = new HashMap<>();
    private int mNextRequestCode = 0xFFFF;

    public final <I, O> ActivityResultLauncher<I> registerForActivityResult(ActivityResultContract<I, O> contract,
                                                                            ActivityResultCallback<O> callback) {
        final int requestCode = mNextRequestCode--;
        mResultCallbacks.put(requestCode, new Object[]{contract, callback});
        return new ActivityResultLauncher<I>() {
            @Override
            public void launch(I input) {
                startActivityForResult(contract.createIntent(ComponentActivity.this, input), requestCode);
            }
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Object[] entry = mResultCallbacks.get(requestCode);
        if (entry != null) {
            Object result = ((ActivityResultContract<Object, Object>) entry[0]).parseResult(resultCode, data);
            ((ActivityResultCallback<Object>) entry[1]).onActivityResult(result);
        }
    }
}
