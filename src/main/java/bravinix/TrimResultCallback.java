/*
 * Handles the result of the trim-and-crop screen for the clip open in ClipEditPanel. The crop
 * region always goes to that clip. The trim goes to that clip alone, or with applyToAll to every
 * clip in the activity, which also updates the player duration and the total-time label. Both
 * paths reload the clip through updateClipRes with animation and start the player when the reload
 * is done.
 */
package bravinix;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.weltetec.garlator.activity.template.EditTemplateActivity;
import com.prilaren.libtemplate.bean.res.ClipResBean;

import template.player.TemplatePlayer;

import java.util.Locale;
import java.util.Objects;

public final class TrimResultCallback implements ActivityResultCallback {
    public final ClipEditPanel clipPanel;
    public final boolean applyToAll;

    public TrimResultCallback(ClipEditPanel clipPanel, boolean applyToAll) {
        this.clipPanel = clipPanel;
        this.applyToAll = applyToAll;
    }

    @Override
    public final void onActivityResult(Object o) {
        ClipEditPanel panel = this.clipPanel;
        var applyAll = this.applyToAll;
        ActivityResult result = (ActivityResult) o;
        Objects.requireNonNull(panel);
        Intent intent = result.getData();
        // Cancelled results, results without data, and panels that were already released (clip
        // null) are ignored.
        if (result.getResultCode() == Activity.RESULT_OK && intent != null && panel.clip != null) {
            // Expects at least two trim values, a start and an end; the end setter receives only
            // their difference.
            long[] trim = intent.getLongArrayExtra("EXTRA_TRIM");
            float[] crop = intent.getFloatArrayExtra("EXTRA_CROP");
            panel.clip.resInfo.setCropRegion(crop);
            if (!applyAll) {
                panel.clip.resInfo.setLocalStartTime(trim[0]);
                // For trim {2000000, 5000000} the start becomes 2000000 and setLocalEndTime
                // receives 3000000.
                panel.clip.resInfo.setLocalEndTime(trim[1] - trim[0]);
                ClipResBean clip = panel.clip;
                panel.updateClipRes(clip, clip.getStartTime(), new ClipAction(panel, 2), true);
            } else {
                // Apply the same trim range to every clip of the template
                for (int i = 0; i < panel.activity.clipItems.size(); i++) {
                    // Only the trim is copied to each clip; the crop set above stays on the
                    // current clip alone.
                    panel.activity.clipItems.get(i).resInfo.setLocalStartTime(trim[0]);
                    panel.activity.clipItems.get(i).resInfo.setLocalEndTime(trim[1] - trim[0]);
                }
                ClipResBean clip = panel.clip;
                panel.updateClipRes(clip, clip.getStartTime(), new ClipTask(panel, 1), true);
                EditTemplateActivity activity = panel.activity;
                long duration = trim[1] - trim[0];
                TemplatePlayer player = activity.player;
                player.durationMicros = duration;
                player.updateRange(null);
                activity.player.timeline.durationMs = duration;
                if (activity.binding != null) {
                    // A duration of 3000000 is passed to formatTime as 3000. The label reads
                    // current time, a slash, then this total, formatted with the US locale.
                    String text = activity.totalTimeText = activity.formatTime(duration / 1000L);
                    activity.binding.secondaryText.setText(String.format(Locale.US, "%s/%s", activity.currentTimeText, text));
                }
            }
        }
    }
}
