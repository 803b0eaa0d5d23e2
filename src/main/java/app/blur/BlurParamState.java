package app.blur;

import app.promo.BlurLevelTable;

import java.util.HashMap;

import media.MediaMetadata;

/**
 * Per-clip blur state: the source clip, a map from level value to the matching
 * demo clip, and the current and target level values.
 */
public final class BlurParamState {

    /**
     * Keys are boxed Floats from BlurLevelTable.speedLevels; a lookup boxes its float, so it
     * matches only an exactly equal value.
     */
    public HashMap paramMap = new HashMap();
    public final float defaultValue = BlurLevelTable.getDefaultSpeed();
    public MediaMetadata baseParam;
    public float currentValue;
    public float targetValue;

    public BlurParamState(MediaMetadata baseParam) {
        this.baseParam = baseParam;
        currentValue = defaultValue;
        targetValue = defaultValue;
    }

    /** Look up the clip cached for {@code speed}, or fall back to the base. */
    public final MediaMetadata getParamFor(float speed) {
        // The default value always maps to the base clip, whatever the map holds.
        if (speed == BlurLevelTable.getDefaultSpeed()) {
            return baseParam;
        }
        MediaMetadata p = (MediaMetadata) paramMap.get(speed);
        // Level values without a demo clip also fall back to baseParam, so the result is null only
        // when baseParam is.
        return p == null ? baseParam : p;
    }

    /** True when the target value is the default value. */
    public final boolean isAtDefault() {
        return targetValue == defaultValue;
    }
}
