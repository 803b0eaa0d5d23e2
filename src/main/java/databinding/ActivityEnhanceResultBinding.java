/*
 * Immutable holder for the eight views of one screen: the constructor copies each argument into
 * its same-named field, and getRoot returns root.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Holds the views of the enhance result screen (activity_enhance_result).
 */
public final class ActivityEnhanceResultBinding {
    @NonNull
    public final RelativeLayout root;
    public final ImageView btnBack;
    public final ImageView btnHome;
    /**
     * previewContainer and surfaceView are declared as plain View, so surface or layout-specific
     * calls need a cast to the real class, and that cast fails only at runtime if the view
     * differs.
     */
    public final View previewContainer;
    public final View surfaceView;
    public final TextView tvSavedPath;
    public final TextView tvSpeed;
    public final TextView tvMore;

    /**
     * No argument is checked. Because every field is final, a null passed here stays null for the
     * holder's whole life.
     */
    public ActivityEnhanceResultBinding(@NonNull RelativeLayout root, ImageView btnBack, ImageView btnHome,
                                        View previewContainer, View surfaceView, TextView tvSavedPath,
                                        TextView tvSpeed, TextView tvMore) {
        this.root = root;
        this.btnBack = btnBack;
        this.btnHome = btnHome;
        this.previewContainer = previewContainer;
        this.surfaceView = surfaceView;
        this.tvSavedPath = tvSavedPath;
        this.tvSpeed = tvSpeed;
        this.tvMore = tvMore;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }
}
