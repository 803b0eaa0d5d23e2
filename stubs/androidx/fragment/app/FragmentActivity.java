package androidx.fragment.app;

import androidx.activity.ComponentActivity;

/** Replacement for androidx FragmentActivity (served only as an AAR): owns the FragmentManager of its fragments. */
public class FragmentActivity extends ComponentActivity {
    private final FragmentManager mFragments = new FragmentManager(this);

    public FragmentManager getSupportFragmentManager() {
        return mFragments;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mFragments.dispatch(true);
    }

    @Override
    protected void onPause() {
        mFragments.dispatch(false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mFragments.destroy();
        super.onDestroy();
    }
}
