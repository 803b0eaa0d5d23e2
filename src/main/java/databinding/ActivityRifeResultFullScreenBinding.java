/*
 * Immutable holder for the eight views of one screen; each constructor argument is stored in the
 * same-named field, and getRoot returns root.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Holds the views of the full-screen AI frames result (activity_rife_result_full_screen).
 */
public final class ActivityRifeResultFullScreenBinding {
    @NonNull
    public final RelativeLayout root;
    public final ImageView btnBack;
    public final RelativeLayout previewContainer;
    /**
     * surfaceView and playIcon are plain View fields, so surface or icon methods need a cast
     * first.
     */
    public final View surfaceView;
    public final ImageView coverView;
    public final View playIcon;
    /**
     * The holder sets neither a range nor a change listener on this SeekBar; screen code must do
     * both.
     */
    public final SeekBar seekBar;
    public final TextView tvTime;

    public ActivityRifeResultFullScreenBinding(@NonNull RelativeLayout root, ImageView btnBack,
                                               RelativeLayout previewContainer, View surfaceView, ImageView coverView,
                                               View playIcon, SeekBar seekBar, TextView tvTime) {
        this.root = root;
        this.btnBack = btnBack;
        this.previewContainer = previewContainer;
        this.surfaceView = surfaceView;
        this.coverView = coverView;
        this.playIcon = playIcon;
        this.seekBar = seekBar;
        this.tvTime = tvTime;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }
}
