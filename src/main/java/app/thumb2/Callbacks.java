package app.thumb2;

import java.util.List;

/**
 * Receives a loader's thumbs on the manager's looper.
 */
public interface Callbacks {
    void onResult(List thumbs);
}
