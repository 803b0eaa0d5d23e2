/*
 * Maps scale values to clips and falls back to a default clip. It also tracks whether the current
 * scale equals the base scale read once from BlurLevelTable.
 */
package app.blur.handlers;

import app.promo.BlurLevelTable;
import media.MediaMetadata;

import java.util.HashMap;

public final class ScaledClipHolder {

    public HashMap clipsByScale = new HashMap<>();
    public final float baseScale = BlurLevelTable.getDefaultSpeed();
    public float currentScale;
    public float scale;
    public MediaMetadata defaultClip;

    public ScaledClipHolder(MediaMetadata def) {
        defaultClip = def;
        scale = baseScale;
        currentScale = baseScale;
    }

    public final MediaMetadata findClip(float s) {
        // The default speed is re-read here; both a match and a missing map entry return
        // defaultClip.
        if (s == BlurLevelTable.getDefaultSpeed()) {
            return defaultClip;
        }
        // The float key is boxed to Float, so only exactly equal values hit.
        MediaMetadata clip = (MediaMetadata) clipsByScale.get(s);
        return clip == null ? defaultClip : clip;
    }

    public final boolean isAtBaseScale() {
        return currentScale == baseScale;
    }

}
