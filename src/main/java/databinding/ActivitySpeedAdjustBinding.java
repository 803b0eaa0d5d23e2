/*
 * Immutable holder for the 19 views of one screen. The constructor stores each argument in the
 * same-named field, and getRoot returns rootLayout. Unlike ActivityCmSpeedAdjustBinding, no field,
 * parameter or method here carries @NonNull.
 */
package databinding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetec.garlator.activity.edit.speed.SpeedAdjustView;
import com.weltetec.garlator.view.displayedit.DisplayContainer;

/**
 * Views of the speed screen (activity_speed_adjust). The root layout is also rlContainer.
 */
public final class ActivitySpeedAdjustBinding {
    public final RelativeLayout rootLayout;
    public final ImageView btnBack;
    public final ImageView btnCloseDeduplication;
    /**
     * btnExport is a RelativeLayout, whereas ActivityCmSpeedAdjustBinding types its btnExport as
     * an ImageView, so code shared between the two screens cannot use the field the same way.
     */
    public final RelativeLayout btnExport;
    public final ImageView btnFaq;
    public final ImageView btnSelectDuplication;
    /**
     * debug1080Btn, debug480Btn, debug720Btn, debugInfoTV and debugOriBtn are five TextViews in a
     * row, in the constructor as well, so any two of them can be swapped without a compile error.
     */
    public final TextView debug1080Btn;
    public final TextView debug480Btn;
    public final TextView debug720Btn;
    public final TextView debugInfoTV;
    public final TextView debugOriBtn;
    /**
     * displayContainer and vSpeedAdjust keep their concrete classes, so no cast is needed to use
     * them.
     */
    public final DisplayContainer displayContainer;
    public final RelativeLayout rlContainer;
    public final ImageView exportProIV;
    public final FrameLayout flDeDuplication;
    public final FrameLayout flDeDuplicationBottom;
    public final RelativeLayout topColumnRL;
    public final TextView tvTitle;
    public final SpeedAdjustView vSpeedAdjust;

    public ActivitySpeedAdjustBinding(RelativeLayout rootLayout, ImageView btnBack, ImageView btnCloseDeduplication,
            RelativeLayout btnExport, ImageView btnFaq, ImageView btnSelectDuplication, TextView debug1080Btn,
            TextView debug480Btn, TextView debug720Btn, TextView debugInfoTV, TextView debugOriBtn,
            DisplayContainer displayContainer, RelativeLayout rlContainer, ImageView exportProIV,
            FrameLayout flDeDuplication, FrameLayout flDeDuplicationBottom, RelativeLayout topColumnRL,
            TextView tvTitle, SpeedAdjustView vSpeedAdjust) {
        this.rootLayout = rootLayout;
        this.btnBack = btnBack;
        this.btnCloseDeduplication = btnCloseDeduplication;
        this.btnExport = btnExport;
        this.btnFaq = btnFaq;
        this.btnSelectDuplication = btnSelectDuplication;
        this.debug1080Btn = debug1080Btn;
        this.debug480Btn = debug480Btn;
        this.debug720Btn = debug720Btn;
        this.debugInfoTV = debugInfoTV;
        this.debugOriBtn = debugOriBtn;
        this.displayContainer = displayContainer;
        this.rlContainer = rlContainer;
        this.exportProIV = exportProIV;
        this.flDeDuplication = flDeDuplication;
        this.flDeDuplicationBottom = flDeDuplicationBottom;
        this.topColumnRL = topColumnRL;
        this.tvTitle = tvTitle;
        this.vSpeedAdjust = vSpeedAdjust;
    }

    /**
     * With no annotation, nothing states that rootLayout is non-null; a null passed to the
     * constructor is returned here as is.
     */
    public RelativeLayout getRoot() {
        return rootLayout;
    }
}
