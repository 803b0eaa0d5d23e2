package androidx.recyclerview.widget;

/** Replacement for androidx SimpleItemAnimator (served only as an AAR): items change without animation. */
public abstract class SimpleItemAnimator extends RecyclerView.ItemAnimator {
    boolean mSupportsChangeAnimations = true;

    public void setSupportsChangeAnimations(boolean supportsChangeAnimations) {
        mSupportsChangeAnimations = supportsChangeAnimations;
    }
}
