/*
 * Shows a seek bar with one text label and one grey 5dp dot per level in the shared
 * `BlurLevelTable.frameRateLevels` list. It starts the thumb at the fraction
 * `intensityIndex`/(count−1) of the bar. Seek changes go to `IntensitySeekListener`.
 * `setSeekBarEnabled` turns input on or off as a group.
 */
package com.weltetec.garlator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;

import java.util.ArrayList;

import app.dispatch3.ActionRunnable;
import app.binding.SeekBinding;
import app.font.FontLoader;
import app.promo.BlurLevelTable;
import app.thumb.SystemUtils;
import views.ViewLookup;

public class ChooseIntensitySeekBarView extends RelativeLayout
{

    public Context context;
    public SeekBinding binding;
    public final int dotSize = SystemUtils.dpToPx(5);
    /**
     * Shared level list; labels and markers are created in its order, so they share its indices.
     */
    public final ArrayList intensityValues = BlurLevelTable.frameRateLevels;

    public ArrayList labels;
    public ArrayList markers;


    /**
     * Not assigned in the shown code, so it is 0 when the constructor computes the initial
     * progress.
     */
    public int intensityIndex;
    public IntensityListener intensityListener;


    public ChooseIntensitySeekBarView(Context context_1, AttributeSet attrs2) {
        super(context_1, attrs2, 0);
        this.context = context_1;
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_choose_intensity_seekbar, this, false);
        addView(itemView);

        RelativeLayout root = (RelativeLayout) itemView;
        SeekBar chooseIntensitySB = (SeekBar) ViewLookup.findChildViewById(itemView, R.id.chooseIntensitySB);
        if (chooseIntensitySB == null) {
            String resourceName = itemView.getResources().getResourceName(R.id.chooseIntensitySB);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        // Only the seek bar is required; a missing one throws with its resource name.
        this.binding = new SeekBinding(root, chooseIntensitySB, 1);

        this.labels = new ArrayList();
        this.markers = new ArrayList();

        for (int i = 0; i < this.intensityValues.size(); ++i) {
            TextView labelTV = new TextView(this.context);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            labelTV.setLayoutParams(layoutParams);
            labelTV.setTypeface(FontLoader.loadFont(this.context, this.context.getResources(), R.font.cuprum_regular, "", 0));
            labelTV.setTextColor(-15000805);
            float sp2Px = 13.0F;
            labelTV.setTextSize(sp2Px);
            // Labels show each level's `toString` form.
            labelTV.setText("" + this.intensityValues.get(i));
            this.labels.add(labelTV);
            this.binding.getRoot().addView(labelTV);
            ImageView rateMarker = new ImageView(this.context);
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(this.dotSize, this.dotSize);
            rateMarker.setLayoutParams(layoutParams2);
            rateMarker.setImageResource(R.drawable.rectangle_grey);
            this.markers.add(rateMarker);
            this.binding.getRoot().addView(rateMarker);
        }

        // Maps the index evenly across the bar. For example, index 2 of 5 levels with max 100
        // gives 2/4·100 = 50.
        this.binding.seekBar.setProgress((int) ((1.0 * (double) this.intensityIndex) / ((double) (this.intensityValues.size() - 1)) * (double) this.binding.seekBar.getMax()));

        post(new ActionRunnable(this, 20));
        this.binding.seekBar.setOnSeekBarChangeListener(new IntensitySeekListener(this));
    }

    public void setChooseIntensityViewListener(IntensityListener intensityViewCallback) {
        this.intensityListener = intensityViewCallback;
    }


    /**
     * Static entry point that toggles the view's seek bar as a whole.
     */
    public static void setSeekBarEnabled(ChooseIntensitySeekBarView view, boolean token) {
        view.setSeekBarClickable(token);
    }


    /**
     * Clickable, enabled, selected and focusable are all set to the same flag, so the bar takes or
     * ignores touch and focus together.
     */
    private void setSeekBarClickable(boolean token) {
        SeekBar seekBar = this.binding.seekBar;
        seekBar.setClickable(token);
        seekBar = this.binding.seekBar;
        seekBar.setEnabled(token);
        seekBar = this.binding.seekBar;
        seekBar.setSelected(token);
        seekBar = this.binding.seekBar;
        seekBar.setFocusable(token);
    }

    public interface IntensityListener {
        void onIntensityChanged(int intensity);
    }


}
