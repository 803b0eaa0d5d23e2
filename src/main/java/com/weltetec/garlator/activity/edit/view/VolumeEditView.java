/*
 * A slider panel for one audio volume, shown over the timeline, whose seek bar, value label and
 * done button come from an inflated layout. The starting volume is kept as a whole percent.
 * VolumeSeekListener updates that percent and the label as the bar moves and reports the final
 * value through VolumeCallback.
 */
package com.weltetec.garlator.activity.edit.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.binding.SeekBarLabelBinding;
import app.tasks.ClickDispatcher;
import app.task2.SwitchTask;
import views.ViewFinder;

import com.accarunit.slowmotion.cn.R;

public final class VolumeEditView extends FrameLayout {
    /**
     * onVolumeAdjusted marks any slider activity; onVolumeChanged carries the final volume as a
     * fraction, where 1 is 100 percent.
     */
    public interface VolumeCallback {
        void onVolumeAdjusted();

        void onVolumeChanged(float volume);
    }

    public VolumeCallback callback;
    public SeekBarLabelBinding binding;
    /**
     * Read by VolumeSeekListener to place the value label over the thumb; it is 0 until assigned.
     */
    public float thumbOffset;
    public float thumbTrackWidth;
    public int volumePercent;

    public VolumeEditView(Context context, float initialVolume) {
        super(context);
        View inflatedView = LayoutInflater.from(getContext()).inflate(R.layout.view_edit_volume_edit, this, false);
        addView(inflatedView);
        int missingId = R.id.sb_volume;
        SeekBar seekBar = (SeekBar) ViewFinder.findChildViewById(inflatedView, R.id.sb_volume);
        if (seekBar != null) {
            missingId = R.id.tv_volume;
            TextView valueLabel = (TextView) ViewFinder.findChildViewById(inflatedView, R.id.tv_volume);
            if (valueLabel != null) {
                missingId = R.id.tv_volume_done;
                TextView doneButton = (TextView) ViewFinder.findChildViewById(inflatedView, R.id.tv_volume_done);
                if (doneButton != null) {
                    this.binding = new SeekBarLabelBinding((FrameLayout) inflatedView, seekBar, valueLabel, doneButton);

                    // Truncated, not rounded: 0.755 becomes 75.
                    volumePercent = (int) (initialVolume * 100);

                    doneButton.setOnClickListener(new ClickDispatcher(this, 11));
                    this.binding.seekBar.setOnSeekBarChangeListener(new VolumeSeekListener(this));
                    // Queued on the seek bar, so it runs later on the UI thread rather than inside
                    // the constructor.
                    this.binding.seekBar.post(new SwitchTask(this, 10));
                    this.binding.valueLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0f);
                    return;
                }
            }
        }
        String resourceName = inflatedView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public void setAdjustVolumeCallback(VolumeCallback cb) {
        this.callback = cb;
    }
}
