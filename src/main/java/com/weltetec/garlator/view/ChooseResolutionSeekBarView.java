/*
 * Shows a resolution seek bar whose stops come from a copy of `VideoResolution.resolutionNames`.
 * Stops hidden by the layout's styled booleans are removed from the copy, and 4k and 2k are also
 * removed when `AppFeatureManager` reports no support. One label and one 5dp dot are added per
 * remaining stop. The thumb starts at `selectedIndex` spread evenly over the stops.
 * `getPresentResolutionConfig` turns the selected name back into a resolution code.
 */
package com.weltetec.garlator.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;

import attrs.StyleableAttrs;
import app.binding.SpeedSeekBarBinding;
import app.videoexport.AppFeatureManager;
import app.font.FontLoader;
import app.promo.VideoResolution;
import app.player3.PlayerTask;
import app.thumb.SystemUtils;
import views.ViewLookup;

import java.util.ArrayList;

public class ChooseResolutionSeekBarView extends RelativeLayout {

    public Context context;
    public final int dotSize = SystemUtils.dpToPx(5.0f);
    public SpeedSeekBarBinding binding;
    /**
     * Shared source list; it is copied into `resolutionNames` so the removals below leave it
     * untouched.
     */
    public final ArrayList resolutionOptions = VideoResolution.resolutionNames;
    public ArrayList<TextView> labels;
    /**
     * Filtered stop names; `selectedIndex`, `labels` and `markers` all index into this list.
     */
    public ArrayList resolutionNames;
    public ArrayList<ImageView> markers;
    public int selectedIndex;
    public ResolutionListener resolutionListener;


    public ChooseResolutionSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        TypedArray resolutionConfig = context.obtainStyledAttributes(attrs, StyleableAttrs.chooseResolutionSeekBar);
        View itemView = LayoutInflater.from(context).inflate(R.layout.view_choose_resolution_seekbar, this, false);
        addView(itemView);
        RelativeLayout root = (RelativeLayout) itemView;
        SeekBar chooseResolutionSB = (SeekBar) ViewLookup.findChildViewById(itemView, R.id.chooseResolutionSB);
        if (chooseResolutionSB == null) {
            String resourceName = itemView.getResources().getResourceName(R.id.chooseResolutionSB);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        this.binding = new SpeedSeekBarBinding(root, chooseResolutionSB, 0);
        // Each flag defaults to true, so a stop is kept unless the layout turns it off.
        boolean show4K = resolutionConfig.getBoolean(5, true);
        boolean show2K = resolutionConfig.getBoolean(2, true);
        boolean show1080P = resolutionConfig.getBoolean(1, true);
        boolean show720P = resolutionConfig.getBoolean(6, true);
        boolean show480P = resolutionConfig.getBoolean(4, true);
        boolean show360P = resolutionConfig.getBoolean(3, true);
        // -1 means the layout gave no explicit starting stop.
        int selected = resolutionConfig.getInteger(0, -1);
        this.resolutionNames = new ArrayList();


        for (int a = 0; a < resolutionOptions.size(); a++) {
            resolutionNames.add((String) resolutionOptions.get(a));
        }

        // 4k is kept only if the layout allows it and the device supports it; 2k below follows the
        // same rule.
        if (!show4K || !AppFeatureManager.getInstance().supports4k()) {
            resolutionNames.remove("4k");
        }

        if (!show2K || !AppFeatureManager.getInstance().supports2k()) {
            resolutionNames.remove("2k");
        }

        // Removal is by exact string, and removing a name that is not present leaves the list
        // unchanged.
        if (!show1080P) {
            resolutionNames.remove("1080p");
        }

        if (!show720P) {
            resolutionNames.remove("720P");
        }

        if (!show480P) {
            resolutionNames.remove("480p");
        }

        if (!show360P) {
            resolutionNames.remove("360p");
        }

        // An explicit index refers to the already-filtered list, not to the full source list.
        if (selected != -1) {
            this.selectedIndex = selected;
        } else if (show1080P) {
            // With no explicit index, 1080p is the preferred start when shown; otherwise the first
            // remaining stop is used.
            this.selectedIndex = resolutionNames.indexOf("1080p");
        } else {
            this.selectedIndex = 0;
        }


        this.labels = new ArrayList();
        this.markers = new ArrayList();

        for (int i = 0; i < resolutionNames.size(); i++) {
            TextView label = new TextView(context);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            label.setLayoutParams(layoutParams);
            label.setTypeface(FontLoader.loadFont(context, context.getResources(), R.font.cuprum_regular, "", 0));
            label.setTextColor(-15000805);
            float sp2Px = 13.0f;
            label.setTextSize(sp2Px);
            label.setText(resolutionNames.get(i) + "");
            labels.add(label);
            binding.getRoot().addView(label);

            ImageView marker = new ImageView(context);
            RelativeLayout.LayoutParams markerParams = new RelativeLayout.LayoutParams(dotSize, dotSize);
            marker.setLayoutParams(markerParams);
            marker.setImageResource(R.drawable.rectangle_grey);
            markers.add(marker);
            binding.getRoot().addView(marker);
        }
        // Spreads stops evenly. For example, stop 2 of 4 with max 100 gives (int)(2/3·100) = 66.
        binding.seekBar.setProgress((int) (1.0d * selectedIndex / (resolutionNames.size() - 1.0d) * binding.seekBar.getMax()));
        post(new PlayerTask(this, 13));
        binding.seekBar.setOnSeekBarChangeListener(new ResolutionSeekListener(this));
    }

    /**
     * Looks up the selected stop's name and converts it to a resolution code.
     */
    public int getPresentResolutionConfig() {//当前分辨率
        String resolutionName = (String) resolutionNames.get(selectedIndex);
        return VideoResolution.resolutionNameToCode(resolutionName);
    }

    public void setResolutionListener(ResolutionListener resolutionSelectListener) {
        resolutionListener = resolutionSelectListener;
    }


    public interface ResolutionListener {
        void onResolutionChanged(int index);
    }
}
