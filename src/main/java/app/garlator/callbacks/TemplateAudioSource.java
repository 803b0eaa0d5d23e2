/*
 * Supplies mixed template audio to an export pipeline in three stages: init builds a mixer from
 * the template's clips and returns its format, feed fills buffers one frame at a time, and release
 * frees the mixer. All three share mixerHolder, so feed writes nothing until init has run and
 * nothing again after release.
 */
package app.garlator.callbacks;

import com.weltetec.garlator.activity.template.EditTemplateActivity;
import com.prilaren.libtemplate.bean.TemplateBean;
import com.prilaren.libtemplate.bean.res.ClipResBean;
import com.prilaren.vavcomposition.audio.AudioFormat;
import com.prilaren.vavcomposition.audio.AudioMixer;
import com.prilaren.vavcomposition.audio.AudioParam;

import app.videoexport.AudioSource;
import export.player.ClipAudioListener;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class TemplateAudioSource implements AudioSource {
    public ClipAudioListener mixerHolder;
    public final EditTemplateActivity activity;

    @Override
    public void feed(ByteBuffer byteBuffer, int[] size, long outputUs) {
        ClipAudioListener holder = mixerHolder;
        if (holder != null) {
            AudioMixer mixer = holder.audioMixer;
            // Reads the frame for outputUs; a missing mixer or frame reports size 0, so the caller
            // sees an empty frame.
            byte[] bytes = mixer == null ? null : mixer.readFrame(outputUs);
            if (bytes == null) {
                size[0] = 0;
            } else {
                // The frame is capped at the buffer's capacity and any excess bytes are dropped: a
                // 6000-byte frame into a 4096-byte buffer writes 4096. The buffer must sit at
                // position 0 for this cap to fit.
                size[0] = Math.min(byteBuffer.capacity(), bytes.length);
                byteBuffer.put(bytes, 0, size[0]);
            }
        }
    }

    @Override
    public AudioFormat init() {
        ClipAudioListener holder = new ClipAudioListener();
        mixerHolder = holder;
        TemplateBean template = activity.templateBean;
        if (template != null && template.getResources() != null) {
            List<ClipResBean> resources = template.getResources();
            if (resources != null) {
                ArrayList<AudioParam> params = new ArrayList<>();
                for (ClipResBean bean : resources) {
                    ClipResBean.ResInfo resInfo = bean.resInfo;
                    // Only clips flagged with audio become mixer inputs, each placed by its own
                    // timeline start, trim, volume and speed.
                    if (resInfo.hasAudio) {
                        params.add(new AudioParam(bean.id, resInfo.resPath, resInfo.getLocalStartTime(),
                                bean.getStartTime(), bean.resInfo.getTrimDuration(), bean.resInfo.getVolume(),
                                bean.resInfo.getSpeed(), new double[0], new float[0], false));
                    }
                }
                if (params.size() > 0) {
                    AudioMixer mixer = holder.audioMixer;
                    if (mixer != null) {
                        mixer.addAudioParams(params);
                    }
                }
            }
        }
        // Runs even when no clip had audio, so a mixer that exists always starts from time 0.
        AudioMixer mixer = mixerHolder.audioMixer;
        if (mixer != null) {
            mixer.seekTo(0L);
        }
        return AudioMixer.AUDIO_FORMAT;
    }

    @Override
    public void release() {
        ClipAudioListener holder = mixerHolder;
        if (holder != null) {
            AudioMixer mixer = holder.audioMixer;
            if (mixer != null) {
                mixer.release();
                holder.audioMixer = null;
            }
            mixerHolder = null;
        }
    }

    public TemplateAudioSource(EditTemplateActivity activity) {
        this.activity = activity;
    }
}
