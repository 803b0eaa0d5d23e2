package androidx.fragment.app;

/** Replacement for androidx BackStackRecord (served only as an AAR): a transaction that its FragmentManager runs. */
public final class BackStackRecord extends FragmentTransaction implements Runnable {
    final FragmentManager mManager;

    public BackStackRecord(FragmentManager manager) {
        mManager = manager;
    }

    /**
     * Gives 0 and allows a second commit; androidx gives a negative id and throws.
     */
    @Override
    public int commit() {
        mManager.enqueue(this);
        return 0;
    }

    @Override
    public int commitAllowingStateLoss() {
        return commit();
    }

    @Override
    public void commitNow() {
        run();
    }

    @Override
    public void run() {
        for (Object[] op : mOps) {
            Fragment fragment = (Fragment) op[1];
            if (op[0] instanceof Integer) {
                mManager.removeContainer((Integer) op[0]);
            } else if ((Boolean) op[0]) {
                mManager.addNow(fragment);
            } else {
                mManager.removeNow(fragment);
            }
        }
    }
}
