package g0;

import android.view.View;

import java.util.WeakHashMap;

/**
 * The animations attached to views, dropped with their views.
 */
public final class ViewTags {
    public static final WeakHashMap<View, ViewAnimation> tags = new WeakHashMap<>();
}
