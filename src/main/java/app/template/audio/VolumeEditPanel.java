/*
 * Shows a volume seek bar, a value label that follows the thumb, and a done button. Volume is held
 * as an integer percent: the constructor multiplies the initial float by 100, and every progress
 * change overwrites it. The listener hears the value, divided back by 100, only when the finger
 * lifts. The label position uses originX and trackWidth, which start at 0 and are only read in
 * this class.
 */
package app.template.audio;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.binding.SeekBarLabelBinding;
import app.common.CommonUtils;
import app.task2.SwitchTask;
import app.tasks.ClickDispatcher;
import app.thumb.SystemUtils;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.template.EditTemplateActivity;

import java.util.Locale;

import panel.BasePanel;

public final class VolumeEditPanel extends BasePanel {

    public SeekBarLabelBinding binding;
    public int volume;
    public VolumeChangeListener listener;
    public float trackWidth, originX;

    public VolumeEditPanel(EditTemplateActivity activity, float initialVolume) {
        super(activity);
        // The cast truncates, so 0.75 becomes 75 and 0.333 becomes 33.
        this.volume = (int) (initialVolume * 100.0F);
    }

    @Override
    public final void createView(ViewGroup container) {
        // container is required too, because attachTo adds the view to it.
        if (activity == null || container == null) return;

        View root = activity.getLayoutInflater().inflate(R.layout.threedimen_panel_volume_edit, container, false);
        int id = R.id.sb_volume;

        SeekBar seekBar = (SeekBar) CommonUtils.findChildViewById(root, R.id.sb_volume);
        if (seekBar != null) {
            id = R.id.tv_volume;
            TextView tvVolume = (TextView) CommonUtils.findChildViewById(root, R.id.tv_volume);
            if (tvVolume != null) {
                id = R.id.tv_volume_done;
                TextView tvDone = (TextView) CommonUtils.findChildViewById(root, R.id.tv_volume_done);
                if (tvDone != null) {
                    binding = new SeekBarLabelBinding((FrameLayout) root, seekBar, tvVolume, tvDone);

                    tvDone.setOnClickListener(new ClickDispatcher(this, 20));

                    binding.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            onInteraction();
                            // The new progress is stored before the binding check, so the value
                            // survives even after release.
                            volume = progress;

                            if (binding == null) return;

                            // Keep the value label centered above the seek bar thumb.
                            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) binding.valueLabel.getLayoutParams();
                            // Example: with originX 40, trackWidth 600, progress 50 and a label 30
                            // px wide, the left margin is 40 + 300 − 15 = 325.
                            lp.leftMargin = (int) (originX + (float) progress * trackWidth / 100.0F - (float) binding.valueLabel.getWidth() / 2.0F);
                            binding.valueLabel.requestLayout();
                            // Locale.US keeps the digits ASCII whatever the device locale.
                            binding.valueLabel.setText(String.format(Locale.US, "%d", progress));
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                            onInteraction();
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            int val = volume;
                            VolumeChangeListener l = listener;
                            // Reports only at the end of a touch, converting back to a fraction,
                            // so 75 becomes 0.75. Progress set from code never reaches the
                            // listener.
                            if (l != null) l.onVolumeChanged((val * 1.0F) / 100.0F);
                        }
                    });

                    // Posted to the seek bar's queue, so it runs after createView has returned.
                    binding.seekBar.post(new SwitchTask(this, 17));
                    // A dp size makes the label ignore the user's font scale.
                    binding.valueLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0F);

                    attachTo(container);
                    return;
                }
            }
        }

        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public final void release() {
        activity = null;
        binding = null;
        // Clearing listener stops any volume report after release.
        listener = null;
    }

    @Override
    public final View getView() {
        return binding == null ? null : binding.root;
    }

    @Override
    public final int getHeight() {
        return SystemUtils.dpToPx(195.0F);
    }

    public interface VolumeChangeListener {

        void onVolumeChanged(float volume);
    }
}
