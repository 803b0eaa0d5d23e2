package androidx.cardview.widget;

/**
 * Replacement for CardView's shadow sizing (CardView is served only as an AAR): the space a card
 * keeps around itself for its shadow.
 */
public final class RoundRectDrawableWithShadow {
    private RoundRectDrawableWithShadow() {
    }

    /**
     * The shadow size, plus the part of a rounded corner that the content would overlap.
     */
    public static float calculateHorizontalPadding(float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
        return addPaddingForCorners ? maxShadowSize + cornerRadius * (1 - (float) Math.cos(Math.PI / 4)) : maxShadowSize;
    }

    /**
     * As the horizontal padding; the shadow falls lower than it spreads, so half again of it.
     */
    public static float calculateVerticalPadding(float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
        return calculateHorizontalPadding(maxShadowSize * 1.5f, cornerRadius, addPaddingForCorners);
    }
}
