/*
 * Immutable holder for the seven views of one screen; each constructor argument is stored in the
 * same-named field, and getRoot returns rootLayout.
 */
package databinding;

import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weltetec.garlator.view.PlayIconView;

/**
 * Holds the views of the enhance entry screen (activity_enhance_enter).
 */
public final class ActivityEnhanceEnterBinding {
    /**
     * The root is stored as rootLayout, not root, so code copied from a holder with a root field
     * must switch to this name or call getRoot instead.
     */
    @NonNull
    public final RelativeLayout rootLayout;
    public final ImageView btnBack;
    public final FrameLayout previewContainer;
    public final SurfaceView surfaceView;
    public final ImageView coverView;
    public final PlayIconView playIconView;
    public final TextView tvStart;

    public ActivityEnhanceEnterBinding(@NonNull RelativeLayout rootLayout, ImageView btnBack,
                                       FrameLayout previewContainer, SurfaceView surfaceView, ImageView coverView,
                                       PlayIconView playIconView, TextView tvStart) {
        this.rootLayout = rootLayout;
        this.btnBack = btnBack;
        this.previewContainer = previewContainer;
        this.surfaceView = surfaceView;
        this.coverView = coverView;
        this.playIconView = playIconView;
        this.tvStart = tvStart;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }
}
