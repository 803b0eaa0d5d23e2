package remap;

/**
 * A remapped value and its keyframes, as the condition messages print them.
 */
public class RemapItem {
    public float value;

    public static class Keyframe {
        public float value;
    }
}
