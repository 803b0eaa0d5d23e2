package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

/** Replacement for androidx FragmentTransaction (served only as an AAR): a list of adds and removes run on commit. */
public abstract class FragmentTransaction {
    final List<Object[]> mOps = new ArrayList<>();

    public FragmentTransaction add(Fragment fragment, String tag) {
        return add(0, fragment, tag);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return add(containerViewId, fragment, null);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        // A changed tag or container silently overwrites the old one, where androidx throws an
        // IllegalStateException.
        fragment.mContainerId = containerViewId;
        fragment.mTag = tag;
        mOps.add(new Object[]{Boolean.TRUE, fragment});
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        return replace(containerViewId, fragment, null);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        mOps.add(new Object[]{Integer.valueOf(containerViewId), null});
        return add(containerViewId, fragment, tag);
    }

    public FragmentTransaction remove(Fragment fragment) {
        mOps.add(new Object[]{Boolean.FALSE, fragment});
        return this;
    }

    public abstract int commit();

    public abstract int commitAllowingStateLoss();

    public abstract void commitNow();
}
