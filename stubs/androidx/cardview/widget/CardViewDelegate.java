package androidx.cardview.widget;

import android.graphics.drawable.Drawable;

/**
 * Replacement for CardView's delegate (CardView is served only as an AAR): what the card-padding
 * helpers read from a card and set on it.
 */
public interface CardViewDelegate {
    Drawable getCardBackground();

    boolean getUseCompatPadding();

    boolean getPreventCornerOverlap();

    void setShadowPadding(int left, int top, int right, int bottom);
}
