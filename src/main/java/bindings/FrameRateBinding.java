/*
 * Keeps the frame rate screen's views in final fields, each set once from the matching constructor
 * argument, so callers reach views without lookups. getRoot returns root. Only root carries the
 * non-null mark; the other fields are stored unchecked, so a null argument surfaces only when a
 * caller uses that field.
 */
package bindings;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weltetec.garlator.view.ChooseFrameRateView;
import com.weltetec.garlator.view.PlayIconView;

/**
 * Holds the views of the frame rate screen (activity_frame_rate). The root layout is held twice,
 * as root and as rootLayout.
 */
public final class FrameRateBinding {
    @NonNull
    public final RelativeLayout root;
    public final ImageView backView;
    public final RelativeLayout bottomConvertLayout;
    public final RelativeLayout bottomFinishLayout;
    public final RelativeLayout bottomOriginalLayout;
    /**
     * The field is a plain View although the constructor takes a ChooseFrameRateView, so calling
     * that class's own methods through this field needs a cast back to ChooseFrameRateView.
     */
    public final View chooseFrameRateView;
    public final ImageView convertBtnView;
    public final RelativeLayout convertBtnLayout;
    public final TextView cursorTimeLabel;
    public final ImageView curveIconView;
    public final TextView debugInfoView;
    public final TextView durationView;
    public final TextView estimatedSizeView;
    public final ImageView finishBackView;
    public final ImageView finishIconView;
    public final TextView finishTextView;
    public final RelativeLayout rootLayout;
    public final TextView inputFrameRateView;
    /**
     * playCursorView is a plain View in both the field and the argument, so only View methods
     * reach it without a cast.
     */
    public final View playCursorView;
    /**
     * Unlike chooseFrameRateView, the play icon keeps its own PlayIconView type, so its methods
     * are callable directly.
     */
    public final PlayIconView playIconView;
    public final RelativeLayout proLayout;
    public final RelativeLayout svContainerLayout;
    public final TextView saveView;
    /**
     * Held as a SurfaceView, so callers reach its surface through surfaceView.getHolder() without
     * a cast.
     */
    public final SurfaceView surfaceView;
    public final LinearLayout thumbnailLayout;
    public final RelativeLayout titleLayout;
    public final TextView titleView;

    /**
     * Arguments must come in the same order as the fields; many neighbouring ones share a type
     * (RelativeLayout, TextView, ImageView), so a swapped pair still compiles and silently binds
     * the wrong view to a field.
     */
    public FrameRateBinding(RelativeLayout root, ImageView backView, RelativeLayout bottomConvertLayout,
            RelativeLayout bottomFinishLayout, RelativeLayout bottomOriginalLayout,
            ChooseFrameRateView chooseFrameRateView, ImageView convertBtnView,
            RelativeLayout convertBtnLayout, TextView cursorTimeLabel, ImageView curveIconView,
            TextView debugInfoView, TextView durationView, TextView estimatedSizeView,
            ImageView finishBackView, ImageView finishIconView, TextView finishTextView,
            RelativeLayout rootLayout, TextView inputFrameRateView, View playCursorView,
            PlayIconView playIconView, RelativeLayout proLayout, RelativeLayout svContainerLayout,
            TextView saveView, SurfaceView surfaceView, LinearLayout thumbnailLayout,
            RelativeLayout titleLayout, TextView titleView) {
        this.root = root;
        this.backView = backView;
        this.bottomConvertLayout = bottomConvertLayout;
        this.bottomFinishLayout = bottomFinishLayout;
        this.bottomOriginalLayout = bottomOriginalLayout;
        this.chooseFrameRateView = chooseFrameRateView;
        this.convertBtnView = convertBtnView;
        this.convertBtnLayout = convertBtnLayout;
        this.cursorTimeLabel = cursorTimeLabel;
        this.curveIconView = curveIconView;
        this.debugInfoView = debugInfoView;
        this.durationView = durationView;
        this.estimatedSizeView = estimatedSizeView;
        this.finishBackView = finishBackView;
        this.finishIconView = finishIconView;
        this.finishTextView = finishTextView;
        this.rootLayout = rootLayout;
        this.inputFrameRateView = inputFrameRateView;
        this.playCursorView = playCursorView;
        this.playIconView = playIconView;
        this.proLayout = proLayout;
        this.svContainerLayout = svContainerLayout;
        this.saveView = saveView;
        this.surfaceView = surfaceView;
        this.thumbnailLayout = thumbnailLayout;
        this.titleLayout = titleLayout;
        this.titleView = titleView;
    }

    /**
     * Returns root, not rootLayout; the two are separate constructor arguments.
     */
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }
}
