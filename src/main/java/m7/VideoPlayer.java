package m7;

import f7.ShadowOptions;

/**
 * A drawable whose shadow follows the elevation of its view's ancestors.
 */
public class VideoPlayer {
    public final State state = new State();

    public static final class State {
        public ShadowOptions shadow;
        public float elevation;
    }

    /** Redraws after the state changed. */
    public void notifyChanged() {
    }
}
