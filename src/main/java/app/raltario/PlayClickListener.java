/*
 * Toggles playback of a time range when the play icon is clicked. The start and end suppliers are
 * read at click time, so the range reflects the state at that moment.
 */
package app.raltario;

import android.view.View;

import com.weltetec.garlator.activity.edit.raltario.RaltaRioEditActivity;
import com.weltetec.garlator.view.PlayIconView;

import androidx.core.util.Supplier;

public final class PlayClickListener implements View.OnClickListener {
    public final RaltaRioEditActivity activity;
    public final Supplier<?> startTimeProvider;
    public final Supplier<?> endTimeProvider;
    public final PlayIconView playIcon;
    public final boolean keepAudio;

    public PlayClickListener(RaltaRioEditActivity activity, Supplier<?> startTimeProvider, Supplier<?> endTimeProvider, PlayIconView playIcon) {
        this.activity = activity;
        this.startTimeProvider = startTimeProvider;
        this.endTimeProvider = endTimeProvider;
        this.playIcon = playIcon;
        this.keepAudio = false;
    }

    @Override
    public void onClick(View v) {
        RaltaRioEditActivity act = activity;
        Supplier<?> start = startTimeProvider;
        Supplier<?> end = endTimeProvider;
        PlayIconView icon = playIcon;
        boolean keep = keepAudio;

        // Without a playback controller the click is ignored.
        if (act.playbackController == null) {
            return;
        }

        // A click while playing only releases the controller. A click while stopped plays, but
        // only when both suppliers exist.
        if (act.playbackController.isPlaying()) {
            act.playbackController.release();
        } else {
            if (start != null && end != null) {
                icon.setStatus(2);
                // Both suppliers must return Long; any other type throws ClassCastException on
                // unboxing.
                long sTime = (Long) start.get();
                long eTime = (Long) end.get();
                if (keep) {
                    act.playbackController.seekRange(sTime, eTime, true);
                } else {
                    // Audio is enabled only when the project's audioOption is 2.
                    act.playbackController.seekRange(sTime, eTime, act.editor.speedEditor.project2.audioOption == 2);
                }
            }
        }
    }
}
