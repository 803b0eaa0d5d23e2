/*
 * Shows a horizontal list of blur presets and, under it, option rows for the selected preset's
 * intensity, brightness, angle, type, direction and mode. The constructor inflates the layout and
 * binds its 32 child views through bindViews. It then wires one adapter listener, one seek bar
 * listener and one click listener, each holding a back-reference to this view. setData must come
 * next: it stores the BasicBlurSession, fills the adapter from session.infos and applies the first
 * entry. applyBlurInfo records the entry's id as the session's currentId, shows only the rows its
 * parameters name, and loads their ranges and saved values. The static update*Selection methods
 * redraw the highlights after SettingClickListener writes a new discrete value into the session.
 */
package com.weltetec.garlator.activity.blur.basic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.entity.basicblur.BasicBlurConfig;
import com.weltetec.garlator.entity.basicblur.BasicBlurContinuousParameter;
import com.weltetec.garlator.entity.basicblur.BasicBlurInfo;
import com.weltetec.garlator.entity.basicblur.BasicBlurParameter;
import com.weltetec.garlator.view.SlipValueSeekBarView;

import bindings.ViewBasicBlurSettingBinding;
import app.promo.AppUtils;
import views.ViewFinder;

import blur.BasicBlurSession;
import blurmode.BlurModeAdapter;

import java.util.List;

/**
 * 模糊设置界面
 */
public class BasicBlurSettingView extends RelativeLayout {
    /**
     * Position of the entry that setData highlights in the adapter and applies, so a fresh bind
     * always starts on the first preset.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * Declares no methods; SettingClickListener casts whatever is set here to BlurSettingCallback
     * to reach the activity, so any other implementation throws ClassCastException as soon as a
     * click changes an option.
     */
    public interface Callback {
    }

    /**
     * May stay null; the click handlers then still update the session and the highlights but skip
     * every activity and player step.
     */
    public Callback callback;
    /**
     * Assigned once in onPreCreate and read by all three listener classes through their
     * settingView reference.
     */
    public ViewBasicBlurSettingBinding binding;
    /**
     * Null until setData runs; applyBlurInfo and every click branch read it, so setData must
     * precede any click on the panel.
     */
    public BasicBlurSession blurController;
    public BlurModeAdapter adapter;

    /**
     * Two-argument constructor used when the view is inflated from XML; all child setup happens
     * inside it, before any data exists.
     */
    public BasicBlurSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onPreCreate();
    }

    // on create
    ///////////////////////////////////////////////////////////////////////////
    private void onPreCreate() {
        // Passing this as parent with attachToRoot false lets the inflater build RelativeLayout
        // params from the XML root, which addView then applies.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_basic_blur_setting, this, false);
        addView(view);
        // bindViews throws NullPointerException naming the first absent id, so a layout edit that
        // drops or renames a view fails here rather than later.
        binding = bindViews(view);

        // The same string drives both the adapter's labels and the text-size check below.
        String lan = getContext().getString(R.string.multi_lan_key);
        adapter = new BlurModeAdapter(getContext(), lan);
        binding.blurSelectInfoRV.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        binding.blurSelectInfoRV.setAdapter(adapter);

        // For locales AppUtils flags, the six option labels are shrunk to 14 scaled pixels, since
        // setTextSize(float) interprets its argument in sp.
        if(AppUtils.isSpecialLocale(lan)) {
            binding.brightnessText.setTextSize(14);
            binding.intensityText.setTextSize(14);
            binding.typeText.setTextSize(14);
            binding.angleText.setTextSize(14);
            binding.directionText.setTextSize(14);
            binding.modeText.setTextSize(14);
        }

        adapter.listener = new BlurAdapterListener(this);

        // A single listener instance serves all three seek bars.
        SeekBarListener cb = new SeekBarListener(this);
        binding.intensitySbView.setCb(cb);
        binding.brightnessSbView.setCb(cb);
        binding.angleSbView.setCb(cb);

        // Click
        //*********************************************************************
        SettingClickListener listener = new SettingClickListener(this);
        // 类型
        binding.typeMaxBtn.setOnClickListener(listener);
        // All seven option buttons share one listener, which tells them apart by view id, so a
        // button added here also needs a matching branch in SettingClickListener.onClick.
        binding.typeMinBtn.setOnClickListener(listener);
        // 方向
        binding.directionHorizontalBtn.setOnClickListener(listener);
        binding.directionVerticalBtn.setOnClickListener(listener);
        // 模式
        binding.modeEvenBtn.setOnClickListener(listener);
        binding.modeFadeinBtn.setOnClickListener(listener);
        binding.modeFadeoutBtn.setOnClickListener(listener);
    }

    // Looks up every child view of the binding; the first missing one is reported by its resource name.
    private static ViewBasicBlurSettingBinding bindViews(View view) {
        // Holds the id of the lookup being attempted, so after a break it names exactly the view
        // that came back null.
        int missingId;
        // Every failed lookup breaks out of this labeled block to the throw below; only a fully
        // successful pass reaches the return.
        lookup:
        {
            missingId = R.id.angleRL;
            RelativeLayout angleRL = (RelativeLayout) ViewFinder.findChildViewById(view, missingId);
            if (angleRL == null) break lookup;
            missingId = R.id.angleSbView;
            SlipValueSeekBarView angleSbView = (SlipValueSeekBarView) ViewFinder.findChildViewById(view, missingId);
            if (angleSbView == null) break lookup;
            missingId = R.id.angleText;
            TextView angleText = (TextView) ViewFinder.findChildViewById(view, missingId);
            if (angleText == null) break lookup;
            missingId = R.id.blurSelectInfoRV;
            RecyclerView blurSelectInfoRV = (RecyclerView) ViewFinder.findChildViewById(view, missingId);
            if (blurSelectInfoRV == null) break lookup;
            missingId = R.id.brightnessRL;
            RelativeLayout brightnessRL = (RelativeLayout) ViewFinder.findChildViewById(view, missingId);
            if (brightnessRL == null) break lookup;
            missingId = R.id.brightnessSbView;
            SlipValueSeekBarView brightnessSbView = (SlipValueSeekBarView) ViewFinder.findChildViewById(view, missingId);
            if (brightnessSbView == null) break lookup;
            missingId = R.id.brightnessText;
            TextView brightnessText = (TextView) ViewFinder.findChildViewById(view, missingId);
            if (brightnessText == null) break lookup;
            missingId = R.id.directionHorizontalBtn;
            RelativeLayout directionHorizontalBtn = (RelativeLayout) ViewFinder.findChildViewById(view, missingId);
            if (directionHorizontalBtn == null) break lookup;
            missingId = R.id.directionHorizontalIV;
            ImageView directionHorizontalIV = (ImageView) ViewFinder.findChildViewById(view, missingId);
            if (directionHorizontalIV == null) break lookup;
            missingId = R.id.directionHorizontalTV;
            TextView directionHorizontalTV = (TextView) ViewFinder.findChildViewById(view, missingId);
            if (directionHorizontalTV == null) break lookup;
            missingId = R.id.directionRL;
            RelativeLayout directionRL = (RelativeLayout) ViewFinder.findChildViewById(view, missingId);
            if (directionRL == null) break lookup;
            missingId = R.id.directionText;
            TextView directionText = (TextView) ViewFinder.findChildViewById(view, missingId);
            if (directionText == null) break lookup;
            missingId = R.id.directionVerticalBtn;
            RelativeLayout directionVerticalBtn = (RelativeLayout) ViewFinder.findChildViewById(view, missingId);
            if (directionVerticalBtn == null) break lookup;
            missingId = R.id.directionVerticalIV;
            ImageView directionVerticalIV = (ImageView) ViewFinder.findChildViewById(view, missingId);
            if (directionVerticalIV == null) break lookup;
            missingId = R.id.directionVerticalTV;
            TextView directionVerticalTV = (TextView) ViewFinder.findChildViewById(view, missingId);
            if (directionVerticalTV == null) break lookup;
            missingId = R.id.intensityRL;
            RelativeLayout intensityRL = (RelativeLayout) ViewFinder.findChildViewById(view, missingId);
            if (intensityRL == null) break lookup;
            missingId = R.id.intensitySbView;
            SlipValueSeekBarView intensitySbView = (SlipValueSeekBarView) ViewFinder.findChildViewById(view, missingId);
            if (intensitySbView == null) break lookup;
            missingId = R.id.intensityText;
            TextView intensityText = (TextView) ViewFinder.findChildViewById(view, missingId);
            if (intensityText == null) break lookup;
            missingId = R.id.modeEvenBtn;
            RelativeLayout modeEvenBtn = (RelativeLayout) ViewFinder.findChildViewById(view, missingId);
            if (modeEvenBtn == null) break lookup;
            missingId = R.id.modeEvenTV;
            TextView modeEvenTV = (TextView) ViewFinder.findChildViewById(view, missingId);
            if (modeEvenTV == null) break lookup;
            missingId = R.id.modeFadeinBtn;
            RelativeLayout modeFadeinBtn = (RelativeLayout) ViewFinder.findChildViewById(view, missingId);
            if (modeFadeinBtn == null) break lookup;
            missingId = R.id.modeFadeinTV;
            TextView modeFadeinTV = (TextView) ViewFinder.findChildViewById(view, missingId);
            if (modeFadeinTV == null) break lookup;
            missingId = R.id.modeFadeoutBtn;
            RelativeLayout modeFadeoutBtn = (RelativeLayout) ViewFinder.findChildViewById(view, missingId);
            if (modeFadeoutBtn == null) break lookup;
            missingId = R.id.modeFadeoutTV;
            TextView modeFadeoutTV = (TextView) ViewFinder.findChildViewById(view, missingId);
            if (modeFadeoutTV == null) break lookup;
            missingId = R.id.modeRL;
            RelativeLayout modeRL = (RelativeLayout) ViewFinder.findChildViewById(view, missingId);
            if (modeRL == null) break lookup;
            missingId = R.id.modeText;
            TextView modeText = (TextView) ViewFinder.findChildViewById(view, missingId);
            if (modeText == null) break lookup;
            missingId = R.id.typeMaxBtn;
            RelativeLayout typeMaxBtn = (RelativeLayout) ViewFinder.findChildViewById(view, missingId);
            if (typeMaxBtn == null) break lookup;
            missingId = R.id.typeMaxTV;
            TextView typeMaxTV = (TextView) ViewFinder.findChildViewById(view, missingId);
            if (typeMaxTV == null) break lookup;
            missingId = R.id.typeMinBtn;
            RelativeLayout typeMinBtn = (RelativeLayout) ViewFinder.findChildViewById(view, missingId);
            if (typeMinBtn == null) break lookup;
            missingId = R.id.typeMinTV;
            TextView typeMinTV = (TextView) ViewFinder.findChildViewById(view, missingId);
            if (typeMinTV == null) break lookup;
            missingId = R.id.typeRL;
            RelativeLayout typeRL = (RelativeLayout) ViewFinder.findChildViewById(view, missingId);
            if (typeRL == null) break lookup;
            missingId = R.id.typeText;
            TextView typeText = (TextView) ViewFinder.findChildViewById(view, missingId);
            if (typeText == null) break lookup;

            // The 32 views go to the constructor in the same alphabetical order they were looked
            // up, so the argument order has to match ViewBasicBlurSettingBinding's parameter order
            // exactly.
            return new ViewBasicBlurSettingBinding(angleRL, angleSbView, angleText, blurSelectInfoRV,
                    brightnessRL, brightnessSbView, brightnessText, directionHorizontalBtn, directionHorizontalIV,
                    directionHorizontalTV, directionRL, directionText, directionVerticalBtn, directionVerticalIV,
                    directionVerticalTV, intensityRL, intensitySbView, intensityText,
                    modeEvenBtn, modeEvenTV, modeFadeinBtn, modeFadeinTV,
                    modeFadeoutBtn, modeFadeoutTV, modeRL, modeText,
                    typeMaxBtn, typeMaxTV, typeMinBtn, typeMinTV,
                    typeRL, typeText);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    public void setCb(Callback cb) {
        callback = cb;
    }

    /**
     * 数据绑定
     */
    public void setData(BasicBlurSession blurController) {
        // Stored before applyBlurInfo runs, because applyBlurInfo reads this field to set
        // currentId and to load each option's saved value.
        this.blurController = blurController;

        List<BasicBlurInfo> data = blurController.infos;
        adapter.infos = data;
        // Rebinding always resets the highlight to the first entry, whatever was selected before.
        adapter.selectedPosition = DEFAULT_INDEX;
        // The whole list reference is replaced, so every row is redrawn rather than only the rows
        // that changed.
        adapter.notifyDataSetChanged();

        // The session's infos list must hold at least one entry; get(0) on an empty list throws
        // IndexOutOfBoundsException.
        applyBlurInfo(data.get(DEFAULT_INDEX));
    }

    /**
     * Only an exact match highlights a button; for example, "fadein" selects only the fade-in
     * button and text and clears even and fadeout, while an unknown string clears all three, and a
     * null mode throws from equals.
     */
    public static void updateModeSelection(BasicBlurSettingView view, String mode) {
        boolean even = mode.equals("even");
        boolean fadein = mode.equals("fadein");
        boolean fadeout = mode.equals("fadeout");

        view.binding.modeEvenBtn.setSelected(even);
        view.binding.modeEvenTV.setSelected(even);

        view.binding.modeFadeinBtn.setSelected(fadein);
        view.binding.modeFadeinTV.setSelected(fadein);

        view.binding.modeFadeoutBtn.setSelected(fadeout);
        view.binding.modeFadeoutTV.setSelected(fadeout);
    }

    /**
     * The same pattern applies to the two type buttons: "max" selects only the max button and
     * text, "min" selects only the min pair, and any other value clears both.
     */
    public static void updateTypeSelection(BasicBlurSettingView view, String type) {
        boolean max = type.equals("max");
        boolean min = type.equals("min");

        view.binding.typeMaxBtn.setSelected(max);
        view.binding.typeMaxTV.setSelected(max);

        view.binding.typeMinBtn.setSelected(min);
        view.binding.typeMinTV.setSelected(min);
    }

    /**
     * Unlike the other two groups, direction also toggles each option's ImageView, so all three
     * child views of a direction button change state together.
     */
    public static void updateDirectionSelection(BasicBlurSettingView view, String direction) {
        boolean horizontal = direction.equals("horizontal");
        boolean vertical = direction.equals("vertical");

        view.binding.directionHorizontalBtn.setSelected(horizontal);
        view.binding.directionHorizontalIV.setSelected(horizontal);
        view.binding.directionHorizontalTV.setSelected(horizontal);

        view.binding.directionVerticalBtn.setSelected(vertical);
        view.binding.directionVerticalIV.setSelected(vertical);
        view.binding.directionVerticalTV.setSelected(vertical);
    }

    /**
     * For every parameter in the entry's list, this shows the matching row, sets the seek bar
     * range for continuous options and loads the saved value from the session's config for this
     * id. Rows for options absent from the list end up GONE.
     */
    public final void applyBlurInfo(BasicBlurInfo basicBlurInfo) {
        BasicBlurSession controller = blurController;
        // Set first so later clicks, which pass currentId to setDiscreteParam, write into this
        // entry's config.
        controller.currentId = basicBlurInfo.id;

        // Every flag starts false, so any option the entry doesn't list keeps its row hidden; for
        // example, a list holding only intensity and angle shows exactly those two rows.
        boolean showIntensity = false;
        boolean showBrightness = false;
        boolean showType = false;
        boolean showAngle = false;
        boolean showDirection = false;
        boolean showMode = false;

        // Each parameter is handled independently; if an option type appears twice, the later
        // entry's range and value overwrite the earlier one's.
        for (BasicBlurParameter parameter : basicBlurInfo.parameterList) {
            switch (parameter.optionType) {
                case type:
                    showType = true;

                    if (controller != null) {
                        // The config is looked up by the entry's own id on every parameter, and
                        // the saved string selects at most one of the two buttons; a value
                        // matching neither leaves both unselected.
                        BasicBlurConfig config = controller.findConfig(basicBlurInfo.id);
                        String discreteValue = config.getDiscreteParameter(parameter.optionType);
                        binding.typeMaxBtn.setSelected(discreteValue.equals("max"));
                        binding.typeMinBtn.setSelected(discreteValue.equals("min"));
                    }

                    break;
                case direction:
                    showDirection = true;

                    if (controller != null) {
                        BasicBlurConfig config = controller.findConfig(basicBlurInfo.id);
                        String discreteValue = config.getDiscreteParameter(parameter.optionType);
                        binding.directionHorizontalBtn.setSelected(discreteValue.equals("horizontal"));
                        binding.directionVerticalBtn.setSelected(discreteValue.equals("vertical"));
                    }

                    break;
                case mode:
                    showMode = true;

                    if (controller != null) {
                        BasicBlurConfig config = controller.findConfig(basicBlurInfo.id);
                        String discreteValue = config.getDiscreteParameter(parameter.optionType);
                        binding.modeEvenBtn.setSelected(discreteValue.equals("even"));
                        binding.modeFadeinBtn.setSelected(discreteValue.equals("fadein"));
                        binding.modeFadeoutBtn.setSelected(discreteValue.equals("fadeout"));
                    }

                    break;
                case intensity:
                    showIntensity = true;

                    // A parameter whose optionType is intensity, brightness or angle must be a
                    // BasicBlurContinuousParameter, or this cast throws ClassCastException.
                    BasicBlurContinuousParameter ip = (BasicBlurContinuousParameter) parameter;
                    // The float bounds are truncated to int; for example, a minValue of 0.5 and a
                    // maxValue of 100.9 give a bar range of 0 to 100.
                    binding.intensitySbView.setRange((int) ip.minValue, (int) ip.maxValue);

                    if (controller != null) {
                        BasicBlurConfig config = controller.findConfig(basicBlurInfo.id);
                        float value = config.getContinuousParameter(parameter.optionType);
                        binding.intensitySbView.setValue(value);
                    }

                    break;
                case brightness:
                    showBrightness = true;

                    BasicBlurContinuousParameter bp = (BasicBlurContinuousParameter) parameter;
                    binding.brightnessSbView.setRange((int) bp.minValue, (int) bp.maxValue);

                    if (controller != null) {
                        BasicBlurConfig config = controller.findConfig(basicBlurInfo.id);
                        float value = config.getContinuousParameter(parameter.optionType);
                        binding.brightnessSbView.setValue(value);
                    }

                    break;
                case angle:
                    showAngle = true;

                    BasicBlurContinuousParameter ap = (BasicBlurContinuousParameter) parameter;
                    binding.angleSbView.setRange((int) ap.minValue, (int) ap.maxValue);

                    if (controller != null) {
                        BasicBlurConfig config = controller.findConfig(basicBlurInfo.id);
                        float value = config.getContinuousParameter(parameter.optionType);
                        binding.angleSbView.setValue(value);
                    }

                    break;
            }
        }

        // GONE rather than INVISIBLE removes hidden rows from layout, so the visible rows close up
        // with no gaps.
        binding.intensityRL.setVisibility(showIntensity ? VISIBLE : GONE);
        binding.brightnessRL.setVisibility(showBrightness ? VISIBLE : GONE);
        binding.typeRL.setVisibility(showType ? VISIBLE : GONE);
        binding.directionRL.setVisibility(showDirection ? VISIBLE : GONE);
        binding.modeRL.setVisibility(showMode ? VISIBLE : GONE);
        binding.angleRL.setVisibility(showAngle ? VISIBLE : GONE);
    }
}
