package androidx.activity.result;

/** Replacement for androidx ActivityResultCallback (served only as an AAR). */
public interface ActivityResultCallback<O> {
    void onActivityResult(O result);
}
