package androidx.activity.result;

/** Replacement for androidx ActivityResultLauncher (served only as an AAR): starts its contract's request. */
public abstract class ActivityResultLauncher<I> {
    public abstract void launch(I input);

    public abstract void unregister();
}
