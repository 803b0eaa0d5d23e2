/*
 * Key made of a frame rate and an enabled flag, used to look up converted models in
 * FrameModelManager's models map. Two keys are equal only when both fields match.
 */
package app.norvorix.export;

public final class FrameRateKey implements Cloneable {
    public final int rate;
    public final boolean enabled;

    public FrameRateKey(
            int rate,
            boolean enabled
    ) {
        this.rate = rate;
        this.enabled = enabled;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A shallow copy is enough here, because both fields are final primitives.
        return (FrameRateKey) super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FrameRateKey)) return false;

        FrameRateKey key = (FrameRateKey) o;

        return rate == key.rate && enabled == key.enabled;
    }

    @Override
    public int hashCode() {
        // Both fields are combined in the usual 31-based way, so equal keys hash alike. For
        // example, (60, true) gives 31 * 60 + 1 = 1861.
        int result = rate;
        result = 31 * result + (enabled ? 1 : 0);
        return result;
    }
}
