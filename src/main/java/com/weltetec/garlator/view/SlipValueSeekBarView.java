/*
 * Shows a seek bar with a text label and a small grey marker for each value in a list, spread
 * evenly along the bar's progress track. The list holds only minValue and maxValue, so two labels
 * and two markers sit at the track's two ends. The constructor inflates the layout, builds one
 * label and one marker per value, puts the thumb at mid range, posts a PlayerTask and attaches a
 * BasicBlurSeekBarListener. setRange changes the bounds, relabels the end labels and repositions
 * everything through layoutMarkers, while setValue maps a value in that range onto seek bar
 * progress.
 */
package com.weltetec.garlator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.binding.SpeedSeekBarBinding;
import app.common.CommonUtils;
import app.font.FontLoader;
import app.math.MathUtils;
import app.player3.PlayerTask;
import app.thumb.SystemUtils;

public class SlipValueSeekBarView extends RelativeLayout {

    /**
     * labelViews and markerViews run parallel to values, index for index; their size is fixed when
     * the constructor builds them.
     */
    public ArrayList labelViews;
    public ArrayList markerViews;

    public SpeedSeekBarBinding binding;
    public List<Integer> values;
    public int minValue = 0;
    public int maxValue = 100;
    public final int markerSizePx = SystemUtils.dpToPx(5.0f);
    public Context context;

    public SlipValueSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_intensity_seekbar, this, false);
        addView(rootView);
        RelativeLayout rl = (RelativeLayout) rootView;
        SeekBar intensitySB = (SeekBar) CommonUtils.findChildViewById(rootView, R.id.intensitySB);
        if (intensitySB == null) {
            // Fails at once with the missing view's resource name, so the binding is never built
            // around a null seek bar.
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.intensitySB)));
        } else {
            this.binding = new SpeedSeekBarBinding(rl, intensitySB, 1);
            // values must be filled before the loop, since its size decides how many labels and
            // markers are created.
            resetValues();
            this.labelViews = new ArrayList();
            this.markerViews = new ArrayList();
            for (int i = 0; i < this.values.size(); i++) {
                TextView text = new TextView(this.context);
                text.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                text.setTypeface(FontLoader.loadFont(this.context, this.context.getResources(), R.font.cuprum_regular, "", 0));
                text.setTextColor(-15000805);
                text.setTextSize(13.0f);
                // Labels show whole numbers, so a fractional value is truncated toward zero.
                text.setText("" + ((int) values.get(i).floatValue()));
                this.labelViews.add(text);
                this.binding.getRoot().addView(text);
                ImageView markerIv = new ImageView(this.context);
                markerIv.setLayoutParams(new RelativeLayout.LayoutParams(this.markerSizePx, this.markerSizePx));
                markerIv.setImageResource(R.drawable.rectangle_grey);
                this.markerViews.add(markerIv);
                this.binding.getRoot().addView(markerIv);
            }
            ProgressBar seekBar = this.binding.seekBar;
            // Starts the thumb at half of the bar's max, for example 50 for a max of 100.
            seekBar.setProgress((int) (seekBar.getMax() * 0.5));
            post(new PlayerTask(this, 16));
            this.binding.seekBar.setOnSeekBarChangeListener(new BasicBlurSeekBarListener(this));
        }
    }

    public ValueChangeListener valueListener;

    public interface ValueChangeListener {
    }

    public final void setRange(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        // Only the first and last labels are rewritten; values is then rebuilt from the new bounds
        // before layoutMarkers places the views.
        this.values = Arrays.asList(new Integer[]{Integer.valueOf(minValue), Integer.valueOf(maxValue)});
        ((TextView) this.labelViews.get(0)).setText("" + minValue);
        ArrayList arrayList = this.labelViews;
        ((TextView) arrayList.get(arrayList.size() - 1)).setText("" + maxValue);
        resetValues();
        layoutMarkers();
    }

    public void setValue(float value) {
        ProgressBar seekBar = this.binding.seekBar;
        int flag = MathUtils.flag;
        // Normalizes the value to a fraction of the range, clamps it to 0..1 and scales by the
        // bar's max; with range 0..100 and max 1000, value 25 gives 250 and value 150 clamps to
        // 1000.
        seekBar.setProgress((int) (0.0f + (((float) (seekBar.getMax() + 0)) * Math.min(Math.max((value - ((float) this.minValue)) / ((float) (this.maxValue - this.minValue)), 0.0f), 1.0f))));
    }

    public void setCb(ValueChangeListener valueListener2) {
        this.valueListener = valueListener2;
    }

    public static final int UNSET = 0;

    public final void resetValues() {
        this.values = new ArrayList();
        this.values.add(Integer.valueOf(this.minValue));
        this.values.add(Integer.valueOf(this.maxValue));
    }

    public final void layoutMarkers() {
        // All positions come from measured sizes and offsets, so this gives useful results only
        // after the views have been laid out.
        float leftPadding = this.binding.seekBar.getX();
        // The progress drawable is centered in the seek bar, so the track starts half the leftover
        // width in from the bar's left edge.
        float startProgressX = ((((float) this.binding.seekBar.getWidth()) - ((float) this.binding.seekBar.getProgressDrawable().getBounds().width())) * 0.5f) + leftPadding;
        float progressWidth = (float) this.binding.seekBar.getProgressDrawable().getBounds().width();
        // Labels sit below the track: bar top plus track height plus one label height plus 3 dp.
        float labelY = this.binding.seekBar.getY() + ((float) this.binding.seekBar.getProgressDrawable().getBounds().height()) + ((float) ((TextView) this.labelViews.get(0)).getHeight()) + SystemUtils.dpToPx(3.0f);
        // Markers are centered vertically on a 30 dp band measured from the bar's top.
        float markerY = this.binding.seekBar.getY() + (SystemUtils.dpToPx(30.0f) * 0.5f) + (((float) this.markerSizePx) * -0.5f);
        for (int i = 0; i < this.values.size(); i++) {
            TextView p = (TextView) this.labelViews.get(i);
            // Each view is centered on point i of n-1 equal gaps: with 2 values and a 600 px
            // track, index 0 sits at the track start and index 1 at start plus 600.
            float f = progressWidth * ((float) i);
            p.setX(((f / ((float) (this.values.size() - 1))) + startProgressX) - (((TextView) this.labelViews.get(i)).getWidth() * 0.5f));
            ((TextView) this.labelViews.get(i)).setY(labelY);
            ((ImageView) this.markerViews.get(i)).setX(((f / ((float) (this.values.size() - 1))) + startProgressX) - (((ImageView) this.markerViews.get(i)).getWidth() * 0.5f));
            ((ImageView) this.markerViews.get(i)).setY(markerY);
        }
        requestLayout();
    }
}
