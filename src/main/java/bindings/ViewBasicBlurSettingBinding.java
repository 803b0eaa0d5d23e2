/*
 * Keeps the blur settings panel's views in final fields, set once by the constructor. There is no
 * root field and no getRoot, so whoever inflates the panel must keep its root. The binding holds
 * no state of its own; values, selections and listeners all live in the views and in the callers
 * that wire them.
 */
package bindings;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.weltetec.garlator.view.SlipValueSeekBarView;

/**
 * Views of the basic blur settings panel (view_basic_blur_setting): the blur list, the intensity,
 * brightness and angle bars, and the type, direction and mode choices.
 */
public final class ViewBasicBlurSettingBinding {
    /**
     * Each of angle, brightness and intensity has a row layout ending in RL, a
     * SlipValueSeekBarView and a TextView, so hiding a setting means hiding its row layout.
     */
    public final RelativeLayout angleRL;
    public final SlipValueSeekBarView angleSbView;
    public final TextView angleText;
    /**
     * The list of blurs is a RecyclerView; its adapter and layout manager are not set here and
     * must be attached by callers before it shows anything.
     */
    public final RecyclerView blurSelectInfoRV;
    public final RelativeLayout brightnessRL;
    public final SlipValueSeekBarView brightnessSbView;
    public final TextView brightnessText;
    /**
     * Each direction choice has a button layout, an ImageView and a TextView, while the mode and
     * type choices below have only the layout and the text.
     */
    public final RelativeLayout directionHorizontalBtn;
    public final ImageView directionHorizontalIV;
    public final TextView directionHorizontalTV;
    public final RelativeLayout directionRL;
    public final TextView directionText;
    public final RelativeLayout directionVerticalBtn;
    public final ImageView directionVerticalIV;
    public final TextView directionVerticalTV;
    public final RelativeLayout intensityRL;
    public final SlipValueSeekBarView intensitySbView;
    public final TextView intensityText;
    /**
     * Mode offers three buttons (even, fadein, fadeout) and type offers two (max, min); the
     * binding keeps no selection, so callers must mark the chosen button themselves.
     */
    public final RelativeLayout modeEvenBtn;
    public final TextView modeEvenTV;
    public final RelativeLayout modeFadeinBtn;
    public final TextView modeFadeinTV;
    public final RelativeLayout modeFadeoutBtn;
    public final TextView modeFadeoutTV;
    public final RelativeLayout modeRL;
    public final TextView modeText;
    public final RelativeLayout typeMaxBtn;
    public final TextView typeMaxTV;
    public final RelativeLayout typeMinBtn;
    public final TextView typeMinTV;
    public final RelativeLayout typeRL;
    public final TextView typeText;

    /**
     * The 32 arguments follow the alphabetical order of the fields, and many consecutive ones
     * share the RelativeLayout or TextView type, so a swapped pair still compiles and binds the
     * wrong view.
     */
    public ViewBasicBlurSettingBinding(RelativeLayout angleRL, SlipValueSeekBarView angleSbView,
            TextView angleText, RecyclerView blurSelectInfoRV, RelativeLayout brightnessRL,
            SlipValueSeekBarView brightnessSbView, TextView brightnessText,
            RelativeLayout directionHorizontalBtn, ImageView directionHorizontalIV,
            TextView directionHorizontalTV, RelativeLayout directionRL, TextView directionText,
            RelativeLayout directionVerticalBtn, ImageView directionVerticalIV, TextView directionVerticalTV,
            RelativeLayout intensityRL, SlipValueSeekBarView intensitySbView, TextView intensityText,
            RelativeLayout modeEvenBtn, TextView modeEvenTV, RelativeLayout modeFadeinBtn,
            TextView modeFadeinTV, RelativeLayout modeFadeoutBtn, TextView modeFadeoutTV,
            RelativeLayout modeRL, TextView modeText, RelativeLayout typeMaxBtn, TextView typeMaxTV,
            RelativeLayout typeMinBtn, TextView typeMinTV, RelativeLayout typeRL, TextView typeText) {
        this.angleRL = angleRL;
        this.angleSbView = angleSbView;
        this.angleText = angleText;
        this.blurSelectInfoRV = blurSelectInfoRV;
        this.brightnessRL = brightnessRL;
        this.brightnessSbView = brightnessSbView;
        this.brightnessText = brightnessText;
        this.directionHorizontalBtn = directionHorizontalBtn;
        this.directionHorizontalIV = directionHorizontalIV;
        this.directionHorizontalTV = directionHorizontalTV;
        this.directionRL = directionRL;
        this.directionText = directionText;
        this.directionVerticalBtn = directionVerticalBtn;
        this.directionVerticalIV = directionVerticalIV;
        this.directionVerticalTV = directionVerticalTV;
        this.intensityRL = intensityRL;
        this.intensitySbView = intensitySbView;
        this.intensityText = intensityText;
        this.modeEvenBtn = modeEvenBtn;
        this.modeEvenTV = modeEvenTV;
        this.modeFadeinBtn = modeFadeinBtn;
        this.modeFadeinTV = modeFadeinTV;
        this.modeFadeoutBtn = modeFadeoutBtn;
        this.modeFadeoutTV = modeFadeoutTV;
        this.modeRL = modeRL;
        this.modeText = modeText;
        this.typeMaxBtn = typeMaxBtn;
        this.typeMaxTV = typeMaxTV;
        this.typeMinBtn = typeMinBtn;
        this.typeMinTV = typeMinTV;
        this.typeRL = typeRL;
        this.typeText = typeText;
    }
}
