/*
 * Immutable holder that gives screen code typed access to the 22 views of one screen. The
 * constructor stores each argument in its same-named field, with no checks or side effects, and
 * getRoot returns root.
 */
package databinding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weltetec.garlator.view.PlayIconView;

/**
 * Holds the views of the cut screen (activity_cut).
 */
public final class ActivityCutBinding {
    @NonNull
    public final RelativeLayout root;
    public final RelativeLayout adLayout;
    public final RelativeLayout bottomColumnRL;
    public final ImageView btnBack;
    public final ImageView btnConfirm;
    /**
     * rangeFrame and playCursor are plain View fields, so only View methods such as visibility,
     * layout params or translation are available on them without a cast.
     */
    public final View rangeFrame;
    public final TextView compatibilityTip;
    public final TextView cursorTimeLabel;
    /**
     * leftBlack and leftCursor, like rightBlack and rightCursor, are pairs of ImageViews; the left
     * pair and the right pair sit at different places in the constructor, so keep each pair
     * matched to its side.
     */
    public final ImageView leftBlack;
    public final ImageView leftCursor;
    public final RelativeLayout playControlRL;
    public final View playCursor;
    public final PlayIconView playIcon;
    public final RelativeLayout progressColumnRL;
    public final ImageView rightBlack;
    public final ImageView rightCursor;
    public final RelativeLayout rlSvContainer;
    public final SurfaceView surfaceView;
    public final LinearLayout thumbnailBar;
    public final RelativeLayout timeAxisRL;
    public final RelativeLayout topColumnRL;
    public final TextView tvDecodeType;

    /**
     * Arguments are positional. Adjacent same-typed runs such as btnBack and btnConfirm, or
     * leftBlack and leftCursor, compile when swapped and then bind the wrong view, so new
     * parameters must follow the field order.
     */
    public ActivityCutBinding(@NonNull RelativeLayout root, RelativeLayout adLayout,
                              RelativeLayout bottomColumnRL, ImageView btnBack, ImageView btnConfirm,
                              View rangeFrame, TextView compatibilityTip, TextView cursorTimeLabel,
                              ImageView leftBlack, ImageView leftCursor, RelativeLayout playControlRL,
                              View playCursor, PlayIconView playIcon, RelativeLayout progressColumnRL,
                              ImageView rightBlack, ImageView rightCursor, RelativeLayout rlSvContainer,
                              SurfaceView surfaceView, LinearLayout thumbnailBar, RelativeLayout timeAxisRL,
                              RelativeLayout topColumnRL, TextView tvDecodeType) {
        this.root = root;
        this.adLayout = adLayout;
        this.bottomColumnRL = bottomColumnRL;
        this.btnBack = btnBack;
        this.btnConfirm = btnConfirm;
        this.rangeFrame = rangeFrame;
        this.compatibilityTip = compatibilityTip;
        this.cursorTimeLabel = cursorTimeLabel;
        this.leftBlack = leftBlack;
        this.leftCursor = leftCursor;
        this.playControlRL = playControlRL;
        this.playCursor = playCursor;
        this.playIcon = playIcon;
        this.progressColumnRL = progressColumnRL;
        this.rightBlack = rightBlack;
        this.rightCursor = rightCursor;
        this.rlSvContainer = rlSvContainer;
        this.surfaceView = surfaceView;
        this.thumbnailBar = thumbnailBar;
        this.timeAxisRL = timeAxisRL;
        this.topColumnRL = topColumnRL;
        this.tvDecodeType = tvDecodeType;
    }

    /**
     * Returns the root passed in; the annotation states intent, but the constructor never rejects
     * null.
     */
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }
}
