/*
 * Hosts a frame-rate picker with two panels: a preset panel and a custom panel. The preset panel
 * holds a seek bar, with one label and one dot per rate in the shared `ClipEditBinding` list. The
 * custom panel shows a typed-in rate from a lazily created digital input dialog. The constructor
 * binds the inflated children, builds the preset labels and markers, and installs click and seek
 * listeners. `setOriginalFrameRate` stores the clip's rate and places the original-rate marker
 * over the seek bar. Rates map to seek-bar fractions by linear interpolation between the parallel
 * `frameRates` and `progressValues` tables. The other methods read `customFrameRate` and panel
 * visibility to choose the tip text and to detect an unsaved custom rate.
 */
package com.weltetec.garlator.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.entity.FrameCvModel;

import java.util.ArrayList;
import java.util.List;

import rife.CallbackAdapter;
import config.ClipEditBinding;
import app.binding.ChooseFrameRateBinding;
import app.dialog.DigitalInputDialog;
import app.dialog.UnsavedFrameDialog;
import app.font.FontLoader;
import app.norvorix.export.FrameModelManager;
import app.norvorix.export.FrameRateKey;
import app.norvorix.export.FrameRateSelectListener;
import app.ui.FrameRateClickListener;
import app.ui.FrameRateConfirmListener;
import app.player3.PlayerTask;
import app.thumb.DeviceUtils;
import app.thumb.SystemUtils;
import views.ViewLookup;

public class ChooseFrameRateView extends RelativeLayout {
    public static final int DEFAULT_FLAG = 0;
    public Context context;
    /**
     * Shared preset rate list, read in ascending order by `frameRateToProgress`; index `i` here
     * pairs with `progressValues[i]`, so `progressValues` must have at least as many entries.
     */
    public final List<Integer> frameRates = ClipEditBinding.getInstance().frameRates;
    /**
     * Seek-bar fraction (0..1) for each preset rate at the same index in `frameRates`.
     */
    public final float[] progressValues = ClipEditBinding.getInstance().progressPositions;
    public ChooseFrameRateBinding views;

    public ArrayList<TextView> rateLabels;
    public ArrayList<ImageView> rateMarkers;


    public float originalFrameRate = 0.0f;  //原始帧率
    public float presentFrameRate = 0.0f;  //当前帧率
    public DigitalInputDialog digitalInputDialog;
    public UnsavedFrameDialog customFrameNotSaveDialog;
    public FormatRateListener formatRateListener;
    /**
     * Sentinel -1 means no custom rate has been entered; every reader checks for it before using
     * the value.
     */
    public float customFrameRate = -1;


    public ChooseFrameRateView(Context context_1, AttributeSet attrs2) {
        super(context_1, attrs2, DEFAULT_FLAG);
        this.context = context_1;
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_choose_frame_rate, this, false);
        addView(itemView);

        // The first required child that is missing is reported after this block
        int missingId = R.id.btn_custom_back;
        bind:
        {
            FrameLayout btnCustomBack = (FrameLayout) ViewLookup.findChildViewById(itemView, R.id.btn_custom_back);
            if (btnCustomBack == null) break bind;
            missingId = R.id.btn_custom_fps;
            FrameLayout btnCustomFps = (FrameLayout) ViewLookup.findChildViewById(itemView, R.id.btn_custom_fps);
            if (btnCustomFps == null) break bind;
            RelativeLayout root = (RelativeLayout) itemView;
            missingId = R.id.chooseFrameRateSB;
            SeekBar chooseFrameRateSB = (SeekBar) ViewLookup.findChildViewById(itemView, R.id.chooseFrameRateSB);
            if (chooseFrameRateSB == null) break bind;
            missingId = R.id.fpsTipTV;
            TextView fpsTipTV = (TextView) ViewLookup.findChildViewById(itemView, R.id.fpsTipTV);
            if (fpsTipTV == null) break bind;
            missingId = R.id.imageOriginalFrameRateIV;
            ImageView ivOriginalFrameRate = (ImageView) ViewLookup.findChildViewById(itemView, R.id.imageOriginalFrameRateIV);
            if (ivOriginalFrameRate == null) break bind;
            missingId = R.id.rl_custom_frame;
            RelativeLayout rlCustomFrame = (RelativeLayout) ViewLookup.findChildViewById(itemView, R.id.rl_custom_frame);
            if (rlCustomFrame == null) break bind;
            missingId = R.id.rl_preset_frame;
            RelativeLayout rlPresetFrame = (RelativeLayout) ViewLookup.findChildViewById(itemView, R.id.rl_preset_frame);
            if (rlPresetFrame == null) break bind;
            missingId = R.id.slowPlayTipIV;
            ImageView slowPlayTipIV = (ImageView) ViewLookup.findChildViewById(itemView, R.id.slowPlayTipIV);
            if (slowPlayTipIV == null) break bind;
            missingId = R.id.slowPlayTipRL;
            RelativeLayout slowPlayTipRL = (RelativeLayout) ViewLookup.findChildViewById(itemView, R.id.slowPlayTipRL);
            if (slowPlayTipRL == null) break bind;
            missingId = R.id.slowPlayTipTV;
            TextView slowPlayTipTV = (TextView) ViewLookup.findChildViewById(itemView, R.id.slowPlayTipTV);
            if (slowPlayTipTV == null) break bind;
            missingId = R.id.textOriginalFrameRateTV;
            TextView textViewFrameRate = (TextView) ViewLookup.findChildViewById(itemView, R.id.textOriginalFrameRateTV);
            if (textViewFrameRate == null) break bind;
            missingId = R.id.tv_custom_frame;
            TextView tvCustomFrame = (TextView) ViewLookup.findChildViewById(itemView, R.id.tv_custom_frame);
            if (tvCustomFrame == null) break bind;
            // The binding is only built once every required child exists; any earlier break skips
            // straight to the exception below.
            this.views = new ChooseFrameRateBinding(btnCustomBack, btnCustomFps, chooseFrameRateSB, fpsTipTV, ivOriginalFrameRate, rlCustomFrame, rlPresetFrame, slowPlayTipIV, slowPlayTipRL, slowPlayTipTV, textViewFrameRate, tvCustomFrame);

            rateLabels = new ArrayList<>();
            rateMarkers = new ArrayList<>();

            // One text label and one dot are added to the preset panel per preset rate, in list
            // order; `rateLabels` and `rateMarkers` therefore share indices with `frameRates`.
            for (int i = 0; i < this.frameRates.size(); i++) {
                TextView rateLabel = new TextView(this.context);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rateLabel.setLayoutParams(layoutParams);
                rateLabel.setTypeface(FontLoader.loadFont(this.context, this.context.getResources(), R.font.cuprum_regular, "", 0));
                rateLabel.setTextColor(-15000805);
                float sp2Px = 13.0f;
                // `TextView.setTextSize(float)` takes scaled pixels, so labels are 13sp regardless
                // of the local's name.
                rateLabel.setTextSize(sp2Px);
                rateLabel.setText("" + String.valueOf(this.frameRates.get(i)));
                this.rateLabels.add(rateLabel);
                this.views.rlPresetFrame.addView(rateLabel);

                ImageView rateMarker = new ImageView(this.context);
                // Each marker is a 5dp square.
                int px = SystemUtils.dpToPx(5.0f);
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(px, px);
                rateMarker.setLayoutParams(layoutParams2);
                rateMarker.setImageResource(R.drawable.rectangle_grey);
                this.rateMarkers.add(rateMarker);
                this.views.rlPresetFrame.addView(rateMarker);
            }

            this.views.btnCustomFps.setOnClickListener(new FrameRateConfirmListener(this, 0));
            this.views.btnCustomBack.setOnClickListener(new FrameRateClickListener(this, 0));
            this.views.tvCustomFrame.setOnClickListener(new FrameRateConfirmListener(this, 1));
            this.views.slowPlayTipIV.setOnClickListener(new com.weltetec.garlator.view.FrameRateClickListener(this));
            this.post(new PlayerTask(this, 11));
            this.views.chooseFrameRateSB.setOnSeekBarChangeListener(new FrameRateSeekListener(this));
            // Normal completion returns here, so the throw below runs only after a `break bind`.
            return;
        }
        String resourceName = itemView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * True only when all of these hold: a custom rate is set; the frame model has an entry for
     * (integer rate, `initial`); that entry is not saved; the rate is not a preset; and it differs
     * from the original key's rate. Requires `formatRateListener` to be a
     * `FrameRateSelectListener`.
     */
    public final boolean hasUnsavedCustomRate() {
        if (this.customFrameRate != -1) {
            FrameModelManager frameModelManager = ((FrameRateSelectListener) this.formatRateListener).activity.frameModel;
            FrameRateKey frameRateKey = new FrameRateKey((int) (this.customFrameRate), frameModelManager.initial);
            FrameCvModel frameCvModel = frameModelManager.getModel(frameRateKey);

            // A null model means nothing was generated for this rate, so there is nothing to lose.
            if (frameCvModel != null && !frameCvModel.isSaved() && !this.frameRates.contains((int) this.customFrameRate)) {
                int customFrameRate = (int) (this.customFrameRate);
                if (customFrameRate != ((FrameRateSelectListener) this.formatRateListener).activity.frameModel.originalKey.rate) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Linearly interpolates inside the preset bracket that contains `f`. For example, with presets
     * 30 and 60 at fractions 0.2 and 0.4, `f` = 45 gives (45−30)·0.2/30 + 0.2 = 0.3. A rate equal
     * to the last preset maps to 1.0, and any rate below the first or above the last maps to 0.
     */
    public final float frameRateToProgress(float f) {
        // Brackets are half-open [rate[i], rate[i+1]), so the exact last preset never matches here
        // and is handled after the loop.
        for (int i = 0; i < this.frameRates.size() - 1; i++) {
            if (this.frameRates.get(i) <= f && f < this.frameRates.get(i + 1)) {
                float[] fArr = this.progressValues;
                int i2 = i + 1;
                float f2 = fArr[i2] - fArr[i];
                float intValue = (float) this.frameRates.get(i);
                return ((f - intValue) * f2) / ((float) this.frameRates.get(i2) - intValue) + this.progressValues[i];
            }
        }
        if (f == ((float) this.frameRates.get(this.frameRates.size() - 1))) {
            return 1.0f;
        }
        return 0.0f;
    }

    /**
     * The custom panel being visible is not enough; a rate must also have been entered.
     */
    public final boolean isCustomRateSelected() {
        boolean show = this.views.rlCustomFrame.getVisibility() == View.VISIBLE;
        if (show && this.customFrameRate != -1) {
            return true;
        }
        return false;
    }

    /**
     * Switches to the custom panel and reports the rate truncated to an int (29.97 becomes 29)
     * both in the text and to the listener.
     */
    public final void applyCustomFrameRate() {
        this.views.rlCustomFrame.setVisibility(View.VISIBLE);
        this.views.rlPresetFrame.setVisibility(View.GONE);
        this.views.tvCustomFrame.setText("" + ((int) this.customFrameRate));
        if (this.formatRateListener != null) {
            ((FrameRateSelectListener) this.formatRateListener).onFrameRateSelected((int) this.customFrameRate);
        }
    }

    /**
     * Hides the system bars on the dialog before showing it; the getter creates the dialog on
     * first use.
     */
    public final void showDigitalInput() {
        DeviceUtils.hideSystemUi(this.getDigitalInputDialog());
        this.getDigitalInputDialog().show();
    }


    @SuppressLint({"StringFormatInvalid"})
    public final void updateRateLabel(boolean showTip) {
        // The custom rate wins only when `isCustomRateSelected` holds; otherwise the current rate
        // drives the tip.
        float rate = this.isCustomRateSelected() ? this.customFrameRate : presentFrameRate;
        if (rate > 60f && showTip) {
            this.views.fpsTipTV.setVisibility(View.GONE);
            this.views.slowPlayTipRL.setVisibility(View.VISIBLE);
            // The multiplier steps with the rate. Rates in (60,120) use 3 and exactly 120 uses 4.
            // Rates in (120,240) use 6 and exactly 240 uses 8. Anything above 240 keeps 1. For
            // example, 150 fps formats the tip with 6.
            int times = 1;
            if (60.0f < rate && rate < 120.0f) {
                times = 3;
            } else if (rate == 120.0f) {
                times = 4;
            } else if (120.0f < rate && rate < 240.0f) {
                times = 6;
            } else if (rate == 240.0f) {
                times = 8;
            }
            this.views.slowPlayTipTV.setText(String.format(this.getContext().getString(R.string.slow_play_tip_fps), times));
            return;
        }

        int i = 0;
        this.views.fpsTipTV.setVisibility(View.VISIBLE);
        this.views.slowPlayTipRL.setVisibility(View.GONE);
        // Finds the first preset equal to the rate and shows its tip string; an ID of -1 marks a
        // preset with no tip and the search continues.
        while (i < ClipEditBinding.getInstance().frameRates.size()) {
            if (rate == ClipEditBinding.getInstance().frameRates.get(i)) {
                if (ClipEditBinding.getInstance().tipTextIds.get(i) != -1) {
                    this.views.fpsTipTV.setText(ClipEditBinding.getInstance().tipTextIds.get(i));
                    return;
                }
            }
            i++;
        }
        // A non-preset rate, or a preset with no tip, clears the text.
        this.views.fpsTipTV.setText("");
    }

    /**
     * Needs laid-out sizes, since it reads widths and heights of the seek bar, its progress
     * drawable, the label and the marker. It moves the thumb to the original rate and centres the
     * marker and label horizontally on that point.
     */
    public final void layoutSeekBarViews() {
        this.views.chooseFrameRateSB.setProgress((int) (this.frameRateToProgress(this.originalFrameRate) * ((float) this.views.chooseFrameRateSB.getMax())));
        // The drawable is centred inside the seek bar, so its left edge is x + (width −
        // drawableWidth)/2. For example, x=10, width=300, drawable 260 and fraction 0.5 give 10 +
        // 20 + 130 = 160.
        float x = this.views.chooseFrameRateSB.getX()
                + ((float) this.views.chooseFrameRateSB.getWidth() - (float) this.views.chooseFrameRateSB.getProgressDrawable().getBounds().width()) * 0.5f
                + ((float) this.views.chooseFrameRateSB.getProgressDrawable().getBounds().width()) * this.frameRateToProgress(this.originalFrameRate);
        // Marker top is chosen so its bottom sits 1.5 drawable heights below the seek bar's
        // vertical centre.
        float f = this.views.chooseFrameRateSB.getY() + ((float) this.views.chooseFrameRateSB.getHeight()) * 0.5f + ((float) this.views.chooseFrameRateSB.getProgressDrawable().getBounds().height()) * 1.5f - ((float) this.views.imageOriginalFrameRateIV.getHeight());
        // The label is placed 4dp above the marker's top.
        float height = f - ((float) SystemUtils.dpToPx(4.0f)) - ((float) this.views.textOriginalFrameRateTV.getHeight());
        View label = this.views.textOriginalFrameRateTV;
        label.setX(x - ((float) label.getWidth()) * 0.5f);
        this.views.textOriginalFrameRateTV.setY(height);
        View marker = this.views.imageOriginalFrameRateIV;
        marker.setX(x - ((float) marker.getWidth()) * 0.5f);
        this.views.imageOriginalFrameRateIV.setY(f);
    }

    /**
     * Resets the current rate to the original too, then repositions the marker.
     */
    public void setOriginalFrameRate(float f) {
        this.originalFrameRate = f;
        this.presentFrameRate = f;
        this.layoutSeekBarViews();
    }

    public float getPresentFrameRate() {
        return this.presentFrameRate;
    }

    /**
     * Created on first request and reused afterwards.
     */
    public UnsavedFrameDialog getCustomFrameNotSaveDialog() {
        if (this.customFrameNotSaveDialog == null) {
            this.customFrameNotSaveDialog = new UnsavedFrameDialog(this.getContext());
        }

        return this.customFrameNotSaveDialog;
    }


    public DigitalInputDialog getDigitalInputDialog() {
        if (this.digitalInputDialog == null) {
            this.digitalInputDialog = new DigitalInputDialog(this.getContext());
            // The dialog reports entered values through this adapter, which is attached only once
            // at creation.
            this.digitalInputDialog.listener = new CallbackAdapter(this, 1);
        }

        return this.digitalInputDialog;
    }


    public void setFormatRateListener(FormatRateListener formatRateListener_1) {
        this.formatRateListener = formatRateListener_1;
    }


    /**
     * Carries no methods; callers cast it to `FrameRateSelectListener` to reach the activity and
     * the selection callback.
     */
    public interface FormatRateListener {

    }
}
