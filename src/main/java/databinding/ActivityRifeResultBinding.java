/*
 * Immutable holder for the 13 views of one screen; the constructor copies each argument into its
 * same-named field, and getRoot returns root.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Holds the views of the AI frames result screen (activity_rife_result).
 */
public final class ActivityRifeResultBinding {
    @NonNull
    public final RelativeLayout root;
    public final ImageView btnBack;
    public final ImageView btnHome;
    public final ImageView btnHelp;
    public final RelativeLayout surfaceContainer;
    /**
     * surfaceView, playIconView and slowPreviewButton are typed as plain View, so any call beyond
     * View's own methods needs a cast that is checked only at runtime.
     */
    public final View surfaceView;
    public final ImageView overlayView;
    public final View playIconView;
    public final ImageView btnFullScreen;
    public final View slowPreviewButton;
    public final TextView tvSavedPath;
    public final TextView tvSpeedEdit;
    public final TextView tvAgain;

    /**
     * Arguments are positional. btnBack, btnHome and btnHelp are three ImageViews in a row, and
     * the last three parameters are TextViews, so a swap within either group compiles and binds
     * the wrong view.
     */
    public ActivityRifeResultBinding(@NonNull RelativeLayout root, ImageView btnBack, ImageView btnHome,
                                     ImageView btnHelp, RelativeLayout surfaceContainer, View surfaceView,
                                     ImageView overlayView, View playIconView, ImageView btnFullScreen,
                                     View slowPreviewButton, TextView tvSavedPath, TextView tvSpeedEdit,
                                     TextView tvAgain) {
        this.root = root;
        this.btnBack = btnBack;
        this.btnHome = btnHome;
        this.btnHelp = btnHelp;
        this.surfaceContainer = surfaceContainer;
        this.surfaceView = surfaceView;
        this.overlayView = overlayView;
        this.playIconView = playIconView;
        this.btnFullScreen = btnFullScreen;
        this.slowPreviewButton = slowPreviewButton;
        this.tvSavedPath = tvSavedPath;
        this.tvSpeedEdit = tvSpeedEdit;
        this.tvAgain = tvAgain;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }
}
