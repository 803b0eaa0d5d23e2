package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for androidx FragmentManager (served only as an AAR): keeps its activity's fragments and runs
 * committed transactions on the main thread, as the library does.
 */
public class FragmentManager {
    final FragmentActivity mActivity;
    final List<Fragment> mAdded = new ArrayList<>();
    final List<BackStackRecord> mPending = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mExecCommit = this::executePendingTransactions;

    FragmentManager(FragmentActivity activity) {
        mActivity = activity;
    }

    public FragmentTransaction beginTransaction() {
        return new BackStackRecord(this);
    }

    public Fragment findFragmentByTag(String tag) {
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            Fragment fragment = mAdded.get(i);
            if (tag != null && tag.equals(fragment.mTag)) {
                return fragment;
            }
        }
        return null;
    }

    void enqueue(BackStackRecord record) {
        mPending.add(record);
        mHandler.removeCallbacks(mExecCommit);
        mHandler.post(mExecCommit);
    }

    /** Runs the committed transactions now; true when there were any. */
    public boolean executePendingTransactions() {
        boolean ran = false;
        while (!mPending.isEmpty()) {
            mPending.remove(0).run();
            ran = true;
        }
        return ran;
    }

    void addNow(Fragment fragment) {
        // A fragment already added is silently skipped here, where androidx throws an
        // IllegalStateException.
        if (!mAdded.contains(fragment)) {
            mAdded.add(fragment);
            fragment.performAdd(this, mActivity);
        }
    }

    void removeNow(Fragment fragment) {
        if (mAdded.remove(fragment)) {
            fragment.performRemove();
        }
    }

    void removeContainer(int containerId) {
        for (Fragment fragment : new ArrayList<>(mAdded)) {
            if (fragment.mContainerId == containerId) {
                removeNow(fragment);
            }
        }
    }

    void dispatch(boolean resume) {
        for (Fragment fragment : new ArrayList<>(mAdded)) {
            if (resume) {
                fragment.onResume();
            } else {
                fragment.onPause();
            }
        }
    }

    void destroy() {
        mPending.clear();
        for (Fragment fragment : new ArrayList<>(mAdded)) {
            removeNow(fragment);
        }
    }
}
