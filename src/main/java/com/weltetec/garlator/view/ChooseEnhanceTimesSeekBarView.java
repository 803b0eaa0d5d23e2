/*
 * Builds a slider with one label and one grey dot for each entry of EnhanceTimesTable.timesList.
 * All of them are added to the inflated RelativeLayout that also holds the seek bar. The
 * constructor sets the bar's progress for selectedIndex and posts a PlayerTask to place the labels
 * and dots once the bar has a size. It then hands seek changes to an EnhanceTimesSeekListener.
 * setTracking and applyProgress both switch the bar's interactivity on or off.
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
import java.util.List;

import app.binding.SeekBinding;
import app.player3.PlayerTask;
import app.promo.EnhanceTimesTable;
import app.thumb.SystemUtils;
import views.ViewLookup;

/**
 * Slider over EnhanceTimesTable.timesList, with one label and one dot per choice.
 */
public class ChooseEnhanceTimesSeekBarView extends RelativeLayout {
    public SeekBinding binding;
    public final int dotSize = SystemUtils.dpToPx(5);
    /**
     * This is the same list object as the table's, not a copy, so the labels follow whatever the
     * table holds at construction.
     */
    public final ArrayList enhanceValues = EnhanceTimesTable.timesList;
    /**
     * The labels shown under the dots, one per value, for example "2x".
     */
    public final ArrayList timesList = new ArrayList();

    public List<TextView> labels = new ArrayList<>();
    public List<ImageView> markers = new ArrayList<>();

    /**
     * Starts at 0, so the thumb begins at the first choice.
     */
    public int selectedIndex;
    public TimesListener timesListener;

    public interface TimesListener {
        void onTimesSelected();
    }

    public ChooseEnhanceTimesSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // The layout is inflated with attachToRoot false and then added explicitly, so itemView
        // stays the inflated root and is not this view.
        View itemView = LayoutInflater.from(context).inflate(R.layout.view_choose_enhance_times_seekbar, this, false);
        addView(itemView);
        SeekBar seekBar = (SeekBar) ViewLookup.findChildViewById(itemView, R.id.chooseEnhanceTimesSB);
        // A layout without the seek bar fails at once, naming the missing resource.
        if (seekBar == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(itemView.getResources().getResourceName(R.id.chooseEnhanceTimesSB)));
        }
        // The cast requires the layout's root to be a RelativeLayout.
        binding = new SeekBinding((RelativeLayout) itemView, seekBar, 2);

        for (int i = 0; i < enhanceValues.size(); i++) {
            // The elements are plain Objects, so the label uses their string form. For example, 2
            // becomes "2x".
            timesList.add(enhanceValues.get(i) + "x");
            TextView label = new TextView(context);
            label.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            label.setTextColor(-15000805);
            label.setTextSize(13.0F);
            label.setText((String) timesList.get(i));
            labels.add(label);
            // Labels and dots are placed in the inflated root rather than in this view, so they
            // share a parent with the seek bar.
            binding.getRoot().addView(label);
            ImageView marker = new ImageView(context);
            marker.setLayoutParams(new RelativeLayout.LayoutParams(dotSize, dotSize));
            marker.setImageResource(R.drawable.rectangle_grey);
            markers.add(marker);
            binding.getRoot().addView(marker);
        }

        // progress = index / (count - 1) * max. With 4 values, max 100 and index 1, that gives 33.
        // With one value the division is 0.0/0, which is NaN and casts to 0, so the bar still
        // starts at 0.
        binding.seekBar.setProgress((int) (1.0 * selectedIndex / (enhanceValues.size() - 1) * binding.seekBar.getMax()));
        // Labels and dots are placed once the seek bar has its size.
        post(new PlayerTask(this, 10));
        binding.seekBar.setOnSeekBarChangeListener(new EnhanceTimesSeekListener(this));
    }

    /**
     * The result is the position in enhanceValues, not the multiplier itself.
     */
    public final int getPresentIntensityPosition() {
        return selectedIndex;
    }

    public static void setTracking(ChooseEnhanceTimesSeekBarView view, boolean enabled) {
        view.setSeekBarClickable(enabled);
    }

    /**
     * This does the same as setTracking.
     */
    public static void applyProgress(ChooseEnhanceTimesSeekBarView view, boolean enabled) {
        view.setSeekBarClickable(enabled);
    }

    /**
     * Clickable, enabled, selected and focusable are switched together, so the bar is never half
     * disabled.
     */
    private void setSeekBarClickable(boolean enabled) {
        SeekBar seekBar = binding.seekBar;
        seekBar.setClickable(enabled);
        seekBar.setEnabled(enabled);
        seekBar.setSelected(enabled);
        seekBar.setFocusable(enabled);
    }
}
