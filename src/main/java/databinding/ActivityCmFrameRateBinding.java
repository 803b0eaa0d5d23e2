/*
 * Bundles the views of one screen into a single immutable holder, so screen code can reach each
 * view through a typed field instead of looking it up by id. The constructor copies each of its 27
 * arguments into the field of the same name. getRoot returns that same root. The holder keeps no
 * other state and calls no method on any view it holds.
 */
package databinding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.weltetec.garlator.compatibility.view.CMChooseFrameRateView;
import com.weltetec.garlator.view.PlayIconView;

/**
 * Holds the views of the compatibility frame rate screen (activity_cm_frame_rate). The root layout
 * is held twice, as root and as rootLayout.
 */
public final class ActivityCmFrameRateBinding {
    @NonNull
    public final RelativeLayout root;
    public final ImageView backIV;
    public final RelativeLayout bottomConvertRL;
    public final RelativeLayout bottomFinishRL;
    public final RelativeLayout bottomOriginalRL;
    public final CMChooseFrameRateView chooseFrameRateView;
    public final RelativeLayout convertBtnRL;
    public final TextView debugInfoTV;
    public final TextView durationTV;
    public final TextView estimatedSizeTV;
    public final ImageView finishIV;
    public final TextView finishTV;
    public final TextView fpsTipTV;
    public final RelativeLayout rootLayout;
    public final TextView inputFrameRateTV;
    public final View playCursor;
    public final PlayIconView playIconIV;
    public final RelativeLayout proRL;
    public final RelativeLayout rlSvContainer;
    /**
     * saveIV is a TextView, not an ImageView, so text calls work on it and ImageView calls do not
     * compile.
     */
    public final TextView saveIV;
    public final ImageView slowPlayTipIV;
    public final RelativeLayout slowPlayTipRL;
    public final TextView slowPlayTipTV;
    public final SurfaceView surfaceView;
    public final LinearLayout thumbnailBar;
    public final TextView titleTV;
    public final RelativeLayout topColumnRL;

    /**
     * Arguments are bound by position only. Several neighbours share a type, such as
     * bottomConvertRL, bottomFinishRL and bottomOriginalRL, or durationTV, estimatedSizeTV and the
     * TextViews after them, so a swapped pair compiles and binds the wrong view; keep parameter
     * order equal to field order when adding a view.
     */
    public ActivityCmFrameRateBinding(RelativeLayout root, ImageView backIV, RelativeLayout bottomConvertRL,
            RelativeLayout bottomFinishRL, RelativeLayout bottomOriginalRL,
            CMChooseFrameRateView chooseFrameRateView, RelativeLayout convertBtnRL, TextView debugInfoTV,
            TextView durationTV, TextView estimatedSizeTV, ImageView finishIV, TextView finishTV,
            TextView fpsTipTV, RelativeLayout rootLayout, TextView inputFrameRateTV, View playCursor,
            PlayIconView playIconIV, RelativeLayout proRL, RelativeLayout rlSvContainer, TextView saveIV,
            ImageView slowPlayTipIV, RelativeLayout slowPlayTipRL, TextView slowPlayTipTV,
            SurfaceView surfaceView, LinearLayout thumbnailBar, TextView titleTV,
            RelativeLayout topColumnRL) {
        this.root = root;
        this.backIV = backIV;
        this.bottomConvertRL = bottomConvertRL;
        this.bottomFinishRL = bottomFinishRL;
        this.bottomOriginalRL = bottomOriginalRL;
        this.chooseFrameRateView = chooseFrameRateView;
        this.convertBtnRL = convertBtnRL;
        this.debugInfoTV = debugInfoTV;
        this.durationTV = durationTV;
        this.estimatedSizeTV = estimatedSizeTV;
        this.finishIV = finishIV;
        this.finishTV = finishTV;
        this.fpsTipTV = fpsTipTV;
        this.rootLayout = rootLayout;
        this.inputFrameRateTV = inputFrameRateTV;
        this.playCursor = playCursor;
        this.playIconIV = playIconIV;
        this.proRL = proRL;
        this.rlSvContainer = rlSvContainer;
        this.saveIV = saveIV;
        this.slowPlayTipIV = slowPlayTipIV;
        this.slowPlayTipRL = slowPlayTipRL;
        this.slowPlayTipTV = slowPlayTipTV;
        this.surfaceView = surfaceView;
        this.thumbnailBar = thumbnailBar;
        this.titleTV = titleTV;
        this.topColumnRL = topColumnRL;
    }

    /**
     * Returns the stored root itself, with no lookup, so every call yields the same object.
     */
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }
}
