/*
 * Connects an audio option panel to the edit activity. It forwards mode changes to the project
 * editor and posts clip-audio events on the app event bus when the mode crosses value 3. Show and
 * hide toggle the play icon, cancel rewinds the timeline, and an edit request opens the audio
 * group screen for a result.
 */
package app.raltario;

import android.content.Intent;

import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.edit.event.clip.AudioResetEvent;
import com.weltetec.garlator.activity.edit.event.clip.RecoverClipsAudioEvent;
import com.weltetec.garlator.activity.edit.raltario.RaltaRioEditActivity;
import com.weltetec.garlator.activity.edit.view.AudioOptionView;
import com.weltetec.garlator.activity.template.TpAudioGroupActivity;
import com.weltetec.garlator.entity.attachment.Audio;
import com.weltetec.garlator.view.timelineview.TimeLineView;

import app.tasks.BaseActivity;
import app.timeline.ProjectEditor;

public final class AudioOptionCallback implements AudioOptionView.Callback {
    public final RaltaRioEditActivity activity;

    public AudioOptionCallback(RaltaRioEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onModeChanged(int mode) {
        RaltaRioEditActivity act = activity;
        // The old option is read before setAudioOption overwrites it, because the event choice
        // below depends on the transition. A change from 3 to 1 posts a recover event. A change
        // from 1 to 3 posts a reset event. A change from 2 to 1 posts nothing.
        int old = act.editor.speedEditor.project2.audioOption;
        act.editor.speedEditor.setAudioOption(mode, false);
        if (old == 3 && mode != 3) {
            App.eventBusDef().post(new RecoverClipsAudioEvent(act.editor.speedEditor.project2.getClips()));
        } else if (old != 3 && mode == 3) {
            // The reset event needs the first project audio, so nothing is posted when the audio
            // list is null or empty.
            if (act.editor.speedEditor.project2.audios != null && act.editor.speedEditor.project2.audios.size() > 0) {
                App.eventBusDef().post(new AudioResetEvent(act.editor.speedEditor.project2.audios.get(0)));
            }
        }
    }

    @Override
    public BaseActivity getActivity() {
        return activity;
    }

    @Override
    public ProjectEditor getAudioModel() {
        return activity.editor.speedEditor;
    }

    @Override
    public void onHide() {
        RaltaRioEditActivity.setPlayIconState(activity, true);
    }

    @Override
    public void onCancel() {
        ((TimeLineView) activity.viewBinding.timeLineView).setCurrentTime(0L);
    }

    @Override
    public void onWaveformChanged() {
        // The controller may not exist yet, hence the null guard before releasing playback.
        if (activity.playbackController != null) {
            activity.playbackController.release();
        }
    }

    @Override
    public void onAudioSelected(Audio audio) {
        activity.applyAudio(audio);
    }

    @Override
    public void onEditRequested() {
        RaltaRioEditActivity act = activity;
        // FROM_TP is set to false, and the result comes back under REQUEST_CODE_AUDIO, where the
        // activity's result handling must pick it up.
        Intent intent = new Intent(act, TpAudioGroupActivity.class);
        intent.putExtra("FROM_TP", false);
        act.startActivityForResult(intent, RaltaRioEditActivity.REQUEST_CODE_AUDIO);
    }

    @Override
    public void onShow() {
        RaltaRioEditActivity.setPlayIconState(activity, false);
    }
}
