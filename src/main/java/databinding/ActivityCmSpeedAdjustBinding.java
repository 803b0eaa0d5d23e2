/*
 * Immutable holder for the nine views of one screen; the constructor stores each argument in the
 * same-named field and getRoot returns root.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Holds the views of the compatibility speed screen (activity_cm_speed_adjust).
 */
public final class ActivityCmSpeedAdjustBinding {
    @NonNull
    public final RelativeLayout root;
    public final ImageView btnBack;
    public final ImageView btnExport;
    public final TextView debugInfoTV;
    /**
     * displayContainer and speedAdjustView are typed as plain View, so callers must cast to the
     * concrete class before using its own methods, and a wrong cast fails only at runtime.
     */
    public final View displayContainer;
    public final RelativeLayout rootLayout;
    public final RelativeLayout topColumnRL;
    public final TextView tvTitle;
    public final View speedAdjustView;

    public ActivityCmSpeedAdjustBinding(@NonNull RelativeLayout root, ImageView btnBack, ImageView btnExport,
                                        TextView debugInfoTV, View displayContainer, RelativeLayout rootLayout,
                                        RelativeLayout topColumnRL, TextView tvTitle, View speedAdjustView) {
        this.root = root;
        this.btnBack = btnBack;
        this.btnExport = btnExport;
        this.debugInfoTV = debugInfoTV;
        this.displayContainer = displayContainer;
        this.rootLayout = rootLayout;
        this.topColumnRL = topColumnRL;
        this.tvTitle = tvTitle;
        this.speedAdjustView = speedAdjustView;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }
}
