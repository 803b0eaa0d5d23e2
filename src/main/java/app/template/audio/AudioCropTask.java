/*
 * Prepares an audio edit for the template editor. It may sample a waveform from the clip's audio
 * file. If asked, it stops the player and rewinds it to its range start through a synchronous
 * GL-thread task. Then it hands the results to AudioCropApplyTask on the UI thread.
 */
package app.template.audio;

import android.text.TextUtils;

import com.weltetec.garlator.activity.template.EditTemplateActivity;
import com.prilaren.libtemplate.bean.res.ClipResBean;
import com.prilaren.vavcomposition.audio.AudioCropper;

import app.garlator.callbacks.PlayerTaskRunnable;
import template.player.TemplatePlayer;
import timeutil.TimeBase;

public final class AudioCropTask implements Runnable {
    public final AudioEditPanel owner;
    public final boolean cropAudio;
    public final ClipResBean clip;
    public final boolean resetDuration;
    public final Runnable onDone;

    public AudioCropTask(AudioEditPanel owner, boolean cropAudio, ClipResBean clip, boolean resetDuration, Runnable onDone) {
        this.owner = owner;
        this.cropAudio = cropAudio;
        this.clip = clip;
        this.resetDuration = resetDuration;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        short[] wave;
        AudioCropper cropper;
        AudioEditPanel p = this.owner;
        // No waveform is sampled when cropping is off or the clip has no path; wave stays null.
        if (!cropAudio || TextUtils.isEmpty(clip.resInfo.resPath)) {
            wave = null;
        } else {
            cropper = new AudioCropper(clip.resInfo.resPath);
            float fs = clip.resInfo.srcDuration;
            // srcDuration in TimeBase units becomes seconds, and 10 samples are taken per second;
            // e.g. 12.5 s gives 125 samples.
            float secs = fs / TimeBase.UNITS_PER_SECOND;
            wave = cropper.getWaveform(secs, (int) (secs * 10f));
            cropper.release();
        }
        EditTemplateActivity activity = p.activity;
        if (activity != null) {
            TemplatePlayer player = activity.player;
            if (player != null) {
                // Playback stops and currentTime rewinds to rangeStart before a PlayerTaskRunnable
                // (mode 4) for that time runs synchronously on the GL thread.
                if (resetDuration) {
                    long startTime = player.rangeStart;
                    player.playing = false;
                    player.currentTime = startTime;
                    player.runOnGlThreadSync(new PlayerTaskRunnable(
                            player, startTime, 4));
                }
                // Without an activity or player the apply task is never posted, so onDone never
                // runs.
                p.activity.runOnUiThread(new AudioCropApplyTask(p,
                        onDone, cropAudio, clip, wave, resetDuration));
            }
        }
    }
}
