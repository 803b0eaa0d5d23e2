package androidx.lifecycle;

/**
 * Replacement for androidx.lifecycle's ViewModelStoreOwner (served only as an AAR): something that
 * keeps view models, tagged on views by AppHelper.setViewModelStoreOwner.
 */
public interface ViewModelStoreOwner {
}
