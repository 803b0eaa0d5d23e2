package loader;

import load.LoadError;

/**
 * Receives the outcome of loading a resource: the loaded value, or the error.
 */
public interface ClipLoaderHolder<T> {
    void onLoaded(T value);

    void onFailed(LoadError error);
}
