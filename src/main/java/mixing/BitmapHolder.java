package mixing;

import com.prilaren.vavcomposition.audio.AudioFormat;
import com.prilaren.vavcomposition.audio.AudioMixer;
import com.prilaren.vavcomposition.audio.AudioParam;
import com.weltetec.garlator.compatibility.entity.CMTimelineItemBase;
import com.weltetec.garlator.compatibility.entity.clip.CMVideoClip;
import com.weltetec.garlator.compatibility.entity.project.CMClipAdjustable;
import com.weltetec.garlator.entity.TimelineItemBase;
import com.weltetec.garlator.entity.VolumeParams;
import com.weltetec.garlator.entity.attachment.Audio;
import com.weltetec.garlator.entity.clip.VideoClip;
import com.weltetec.garlator.entity.project.ProjectBase;

import java.util.ArrayList;
import java.util.List;

import app.speed3.SpeedTimeMapper;
import media.MediaMetadata;

/**
 * The sound of a project, for its preview and export: an AudioMixer with one sound for each video
 * clip that has audio and for each audio of the project, at its place on the timeline, with its
 * volume and its speed. The project is a ProjectBase or a CMProjectBase, a copy that the holder
 * keeps in step with the editor's.
 */
public final class BitmapHolder {
    public final Object project;
    /** The caller's tag for this holder. */
    public final int kind;
    public AudioMixer mixer;

    public BitmapHolder(Object project) {
        this(project, 0);
    }

    public BitmapHolder(Object project, int kind) {
        this.project = project;
        this.kind = kind;
    }

    /**
     * Builds the mixer from the project; its output format is the mixer's.
     */
    public AudioFormat init() {
        mixer = new AudioMixer();
        if (project instanceof ProjectBase) {
            addClips(((ProjectBase) project).getClips());
            addAudios(((ProjectBase) project).getAudios());
        } else {
            addClips(((CMClipAdjustable) project).getClips());
        }
        return AudioMixer.AUDIO_FORMAT;
    }

    public int getAudioCount() {
        return mixer == null ? 0 : mixer.getTrackCount();
    }

    public void addClips(List clips) {
        if (mixer != null) {
            mixer.addAudioParams(toAudioParams(clips));
        }
    }

    public void addAudios(List audios) {
        addClips(audios);
    }

    /** Clips already appended to the project are added to the mixer. */
    public void onClipsAdded(List clips) {
        addClips(clips);
    }

    /** The sounds of these clips take the place of their earlier ones. */
    public void updateClips(List clips) {
        if (mixer != null) {
            mixer.replaceSounds(toAudioParams(clips));
        }
    }

    /** The sound of a clip that left the project goes too. */
    public void removeClip(TimelineItemBase clip) {
        if (mixer != null) {
            mixer.deleteSound(clip.id);
        }
    }

    /** Stops the sounds: the mixer goes back to the start, where the next read begins. */
    public void stop() {
        if (mixer != null) {
            mixer.seekTo(0);
        }
    }

    public void clear() {
        if (mixer != null) {
            for (AudioMixer.Sound sound : new ArrayList<>(mixer.sounds)) {
                mixer.deleteSound(sound.param.id);
            }
        }
    }

    /**
     * One sound for each item that has audio: video clips with a sound track, and audios. An item
     * plays its source range from its global start; its speed is the source length over its length
     * on the timeline.
     */
    public ArrayList<AudioParam> toAudioParams(List items) {
        ArrayList<AudioParam> params = new ArrayList<>();
        for (Object item : items) {
            MediaMetadata media;
            VolumeParams volume;
            if (item instanceof VideoClip) {
                media = ((VideoClip) item).getMediaMetadata();
                volume = ((VideoClip) item).volumeParams;
            } else if (item instanceof Audio) {
                media = ((Audio) item).getMediaMetadata();
                volume = ((Audio) item).volumeParams;
            } else if (item instanceof CMVideoClip) {
                media = ((CMVideoClip) item).getMediaMetadata();
                volume = ((CMVideoClip) item).volumeParams;
            } else {
                continue;
            }
            if (media == null || !media.hasAudio) {
                continue;
            }
            float gain = volume == null ? 1F : volume.mute ? 0F : volume.volume;
            int id;
            long glbBegin, srcStart, srcEnd;
            float speed;
            if (item instanceof TimelineItemBase) {
                TimelineItemBase t = (TimelineItemBase) item;
                id = t.id;
                glbBegin = t.glbBeginTime;
                srcStart = t.srcStartTime;
                srcEnd = t.srcEndTime;
                long glbDuration = SpeedTimeMapper.getGlobalDuration(t);
                speed = glbDuration > 0 ? (float) ((srcEnd - srcStart) / (double) glbDuration) : 1F;
            } else {
                CMTimelineItemBase t = (CMTimelineItemBase) item;
                id = t.id;
                glbBegin = t.glbBeginTime;
                srcStart = t.srcStartTime;
                srcEnd = t.srcEndTime;
                speed = t.speedParam == null ? 1F : (float) t.speedParam.stdSpeed;
            }
            params.add(new AudioParam(id, media.filePath, srcStart, glbBegin, srcEnd - srcStart, gain,
                    speed > 0 ? speed : 1F, new double[0], new float[0], false));
        }
        return params;
    }

    public void release() {
        if (mixer != null) {
            mixer.destroy();
            mixer = null;
        }
    }
}
