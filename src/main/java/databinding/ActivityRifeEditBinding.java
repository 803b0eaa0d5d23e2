/*
 * Immutable holder giving typed access to the 22 views of one screen. The constructor only copies
 * each argument into the field of the same name, and getRoot returns root. The holder runs no view
 * logic and keeps no other state.
 */
package databinding;

import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weltetec.garlator.view.ChooseResolutionSeekBarView;
import com.weltetec.garlator.view.PlayIconView;

/**
 * Holds the views of the AI frames editor (activity_rife_edit).
 */
public final class ActivityRifeEditBinding {
    @NonNull
    public final RelativeLayout root;
    public final ImageView advancedSettingsBtn;
    public final ImageView btnBack;
    public final ImageView btnCloseDeduplication;
    /**
     * btnDone is a TextView, while the other btn fields are ImageViews, so it can show a label and
     * accepts text calls.
     */
    public final TextView btnDone;
    public final ImageView btnSelectDuplication;
    public final ChooseResolutionSeekBarView chooseResolutionSB;
    public final FrameLayout flDeDuplication;
    public final FrameLayout flDeDuplicationBottom;
    public final FrameLayout flSvContainer;
    public final PlayIconView playIconIV;
    public final RelativeLayout proRL;
    /**
     * The holder sets neither the range nor the value of this ProgressBar; whoever uses the field
     * must do both.
     */
    public final ProgressBar progressBar;
    public final RelativeLayout rlGeneratingFrame;
    /**
     * The surface here is named sv, not surfaceView as in the other screen holders.
     */
    public final SurfaceView sv;
    public final TextView tvDuration;
    public final TextView tvExportTip;
    public final TextView tvGeneratingFrame;
    public final TextView tvInputFrame;
    public final TextView tvProgress;
    public final TextView tvResolution;
    public final TextView tvTotalFrames;

    /**
     * Arguments are positional. The seven TextViews from tvDuration to tvTotalFrames, and the
     * three FrameLayouts from flDeDuplication to flSvContainer, are same-typed runs where a swap
     * compiles but binds the wrong view, so keep parameter order equal to field order.
     */
    public ActivityRifeEditBinding(@NonNull RelativeLayout root, ImageView advancedSettingsBtn, ImageView btnBack,
                                   ImageView btnCloseDeduplication, TextView btnDone, ImageView btnSelectDuplication,
                                   ChooseResolutionSeekBarView chooseResolutionSB, FrameLayout flDeDuplication,
                                   FrameLayout flDeDuplicationBottom, FrameLayout flSvContainer, PlayIconView playIconIV,
                                   RelativeLayout proRL, ProgressBar progressBar, RelativeLayout rlGeneratingFrame,
                                   SurfaceView sv, TextView tvDuration, TextView tvExportTip, TextView tvGeneratingFrame,
                                   TextView tvInputFrame, TextView tvProgress, TextView tvResolution,
                                   TextView tvTotalFrames) {
        this.root = root;
        this.advancedSettingsBtn = advancedSettingsBtn;
        this.btnBack = btnBack;
        this.btnCloseDeduplication = btnCloseDeduplication;
        this.btnDone = btnDone;
        this.btnSelectDuplication = btnSelectDuplication;
        this.chooseResolutionSB = chooseResolutionSB;
        this.flDeDuplication = flDeDuplication;
        this.flDeDuplicationBottom = flDeDuplicationBottom;
        this.flSvContainer = flSvContainer;
        this.playIconIV = playIconIV;
        this.proRL = proRL;
        this.progressBar = progressBar;
        this.rlGeneratingFrame = rlGeneratingFrame;
        this.sv = sv;
        this.tvDuration = tvDuration;
        this.tvExportTip = tvExportTip;
        this.tvGeneratingFrame = tvGeneratingFrame;
        this.tvInputFrame = tvInputFrame;
        this.tvProgress = tvProgress;
        this.tvResolution = tvResolution;
        this.tvTotalFrames = tvTotalFrames;
    }

    /**
     * Returns root unchanged; only root is annotated non-null, and nothing enforces the
     * annotation.
     */
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }
}
