/*
 * Edits a SpeedProject. It reports the timeline length from the project's last clip and maps a
 * clip's source time to timeline time through SpeedTimeMapper. attachAudio keeps the audio list to
 * at most one entry. An audio option number becomes pitch and mute flags on the first clip, and
 * each change is posted on the app's default event bus. hasSpeedChange and hasKeyframeSpeed scan
 * every clip's SpeedParam to tell whether any clip departs from plain playback.
 */
package app.speed3;

import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.edit.event.clip.AudioOptionChangeEvent;
import com.weltetec.garlator.activity.edit.event.clip.AudioSrcTimeChangeEvent;
import com.weltetec.garlator.entity.TimelineItemBase;
import com.weltetec.garlator.entity.attachment.Audio;
import com.weltetec.garlator.entity.clip.ClipBase;
import com.weltetec.garlator.entity.clip.VideoClip;
import com.weltetec.garlator.entity.project.ProjectBase;
import com.weltetec.garlator.entity.project.SpeedProject;
import com.weltetec.garlator.entity.speed.SpeedParam;

import app.clicks.AppUtils;
import app.timeline.ProjectEditor;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class AudioSpeedEditor extends ProjectEditor<SpeedProject> {

    public float speedScale;

    /**
     * Option 0 is the setAudioOption case that keeps pitch unchanged by speed and leaves sound on.
     */
    public static final int DEFAULT_AUDIO_OPTION = 0;

    static {
        TimeUnit.MILLISECONDS.toMicros(100L);
    }

    public AudioSpeedEditor(SpeedContext context, SpeedProject project) {
        super(context, project);
    }

    @Override
    public long getLength() {
        List<ClipBase> clips = project.clips;
        // Assumes the list's last clip ends the timeline; an empty project has length 0.
        return clips.isEmpty() ? 0 : getGlbEndTime(clips.get(clips.size() - 1));
    }

    @Override
    public long convertTime(TimelineItemBase item, long inputTime) {
        return SpeedTimeMapper.srcToGlobalTime(item, inputTime);
    }

    @Override
    public void onCanvasSizeChanged(float oldWidth, float oldHeight, float newWidth, float newHeight) {
        AppUtils.scaleVisibleAreas(project.clips, oldWidth, oldHeight, newWidth, newHeight);
    }

    @Override
    public Audio getAudio() {
        // A null or empty audio list gives null; otherwise only the first entry is returned.
        return project.audios != null && project.audios.size() > 0 ? project.audios.get(0) : null;
    }

    @Override
    public void attachAudio(Audio audio) {
        // Unlike getAudio, this needs a non-null list; passing null just removes the current
        // audio.
        project.audios.clear();
        if (audio != null) {
            project.audios.add(audio);
        }
    }

    @Override
    public void placeAudio(Audio audio, long time) {
        // The start time is stored before the event goes out, so listeners read the new value.
        audio.srcStartTime = time;
        App.eventBusDef().post(new AudioSrcTimeChangeEvent(0, time));
    }

    public boolean hasSpeedChange() {
        for (ClipBase clip : project.clips) {
            SpeedParam param = clip.speedParam;
            // Either a nonzero curve type or a standard speed not exactly 1.0 counts, and the
            // first match ends the scan.
            if (param.curveType != 0 || param.stdSpeed != 1.0) {
                return true;
            }
        }
        return false;
    }

    public boolean hasKeyframeSpeed() {
        for (ClipBase clip : project.clips) {
            if (clip.speedParam.speedType == SpeedParam.SPEED_TYPE_TIME_REMAP) {
                return true;
            }
        }
        return false;
    }

    public void setAudioOption(int option, boolean forceNotify) {
        // Without forceNotify, re-selecting the current option writes nothing and posts no event.
        if (project.audioOption == option && !forceNotify) {
            return;
        }
        project.audioOption = option;
        // Options 0 to 2 set the first clip's flags before posting, and 3 only posts. Any other
        // value is stored with no flags set and no event.
        switch (option) {
            case 0:
                setChangePitchWhenAudioSpeedChanged(false);
                setMute(false);
                App.eventBusDef().post(new AudioOptionChangeEvent(0));
                break;
            case 1:
                setChangePitchWhenAudioSpeedChanged(true);
                setMute(false);
                App.eventBusDef().post(new AudioOptionChangeEvent(1));
                break;
            case 2:
                setChangePitchWhenAudioSpeedChanged(true);
                setMute(true);
                App.eventBusDef().post(new AudioOptionChangeEvent(2));
                break;
            case 3:
                App.eventBusDef().post(new AudioOptionChangeEvent(3));
                break;
        }
    }

    public void setChangePitchWhenAudioSpeedChanged(boolean changePitchWhenAudioSpeedChanged) {
        // Needs a non-empty clip list whose first clip is a VideoClip, or the get or the cast
        // throws.
        VideoClip clip = (VideoClip) project.clips.get(0);
        clip.volumeParams.changePitchWhenAudioSpeedChanged = changePitchWhenAudioSpeedChanged;
    }

    public void setMute(boolean mute) {
        VideoClip clip = (VideoClip) project.clips.get(0);
        clip.volumeParams.mute = mute;
    }
}
