/*
 * Blends two ARGB colours for an animator in linear light. Colour channels are decoded with a 2.2
 * power, combined through Strings.lerp with the fraction, then re-encoded, while alpha skips the
 * power curve.
 */
package animation;

import android.animation.TypeEvaluator;

import gammamath.Strings;

public final class GammaArgbEvaluator implements TypeEvaluator<Integer> {
    public static final GammaArgbEvaluator instance = new GammaArgbEvaluator();

    @Override
    public Integer evaluate(float fraction, Integer startColor, Integer endColor) {
        final float startA = (startColor >> 24 & 0xFF) / 255f;
        final float startR = (float) Math.pow((startColor >> 16 & 0xFF) / 255f, 2.2);
        final float startG = (float) Math.pow((startColor >> 8 & 0xFF) / 255f, 2.2);
        final float startB = (float) Math.pow((startColor & 0xFF) / 255f, 2.2);

        final float endR = (float) Math.pow((endColor >> 16 & 0xFF) / 255f, 2.2);
        final float endG = (float) Math.pow((endColor >> 8 & 0xFF) / 255f, 2.2);
        final float endB = (float) Math.pow((endColor & 0xFF) / 255f, 2.2);
        final float endA = (endColor >> 24 & 0xFF) / 255f;

        float a = Strings.lerp(endA, startA, fraction, startA);
        float r = Strings.lerp(endR, startR, fraction, startR);
        float g = Strings.lerp(endG, startG, fraction, startG);
        float b = Strings.lerp(endB, startB, fraction, startB);
        // The power 0.4545… is 1/2.2 and undoes the decode: a channel of 128 decodes to about
        // 0.2196, and 0.2196 returns to 128 here.
        r = (float) Math.pow(r, 0.45454545454545453) * 255.0f;
        g = (float) Math.pow(g, 0.45454545454545453) * 255.0f;
        b = (float) Math.pow(b, 0.45454545454545453) * 255.0f;
        // The rounded channels are shifted back into one packed int, with alpha in the top byte.
        return Math.round(a * 255) << 24 | Math.round(r) << 16 | Math.round(g) << 8 | Math.round(b);
    }
}
