/*
 * Receives results from audio pick screens for the audio edit panel. Mode 0 accepts a pick,
 * creates a user-input audio clip spanning the template if the panel has none, sets its path and
 * loads it. Any other mode only replaces the path of an existing clip, and only when the path is
 * non-empty and different.
 */
package app.template.audio;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.weltetec.garlator.activity.template.EditTemplateActivity;
import com.prilaren.audio.AudioInfo;
import com.prilaren.libtemplate.bean.res.ClipResBean;

import app.common.CommonUtils;
import resource.MediaType;
import resource.ResourceType;
import template.player.TemplatePlayer;
import timeutil.TimeBase;

public final class AudioPickResultHandler implements ActivityResultCallback {

    /**
     * 0 may create a clip; other values only update an existing one.
     */
    public final int mode;
    public final AudioEditPanel owner;

    public AudioPickResultHandler(AudioEditPanel owner, int type) {
        this.mode = type;
        this.owner = owner;
    }

    @Override
    public void onActivityResult(Object result) {
        if(mode==0) {
            AudioEditPanel panel = this.owner;
            ActivityResult pickResult = (ActivityResult) result;
            Intent data = pickResult.getData();
            // Any result other than RESULT_OK, or a missing Intent, is ignored.
            if (pickResult.getResultCode() != Activity.RESULT_OK|| data == null) {
                return;
            }
            // A result without parsed audio info or sound info is dropped.
            AudioInfo audioInfo = CommonUtils.createAudioInfo(data);
            if (audioInfo==null || audioInfo.soundInfo==null) {
                return;
            }
            String path = panel.getAudioPath(audioInfo);
            // An empty resolved path drops the pick before any clip is created.
            if (TextUtils.isEmpty(path)) {
                return;
            }
            // A new clip is built only when the panel has none. Its end frame covers the whole
            // template at 30 frames per second, so a duration of 10 × UNITS_PER_SECOND gives 300.
            // With no activity or player it gives 0.
            if (panel.clip == null) {
                EditTemplateActivity act = panel.activity;
                TemplatePlayer p = act==null ? null : act.player;
                ClipResBean clip = new ClipResBean();
                clip.setClassName(ResourceType.MNTPAudioResource);
                clip.setResID("UserInputAudio");
                clip.setLabel("UserInputAudioLabel");
                clip.setIsUserInput(true);
                clip.setStartFrame(0);
                clip.setEndFrame((int)((p==null?0L:p.durationMicros)*1f/TimeBase.UNITS_PER_SECOND*30f));
                panel.clip = clip;
            }
            ClipResBean clip = panel.clip;
            ClipResBean.ResInfo resInfo = clip.resInfo;
            // The media type is set to audio on every pick, including on an existing clip.
            resInfo.clipMediaType = MediaType.AUDIO;
            resInfo.resPath = path;
            panel.loadAudio(clip, null, true, true);
        }else{
            AudioEditPanel panel = this.owner;
            ActivityResult publishResult = (ActivityResult) result;
            Intent data = publishResult.getData();
            // This proceeds only on RESULT_OK with a non-null Intent.
            if (!(publishResult.getResultCode() != Activity.RESULT_OK || data == null)) {
                AudioInfo audioInfo = CommonUtils.createAudioInfo(data);
                if (!(audioInfo==null || audioInfo.soundInfo==null)) {
                    String path = panel.getAudioPath(audioInfo);
                    // Skips when there is no clip, when the path is empty, or when it equals the
                    // current path, so picking the same file again does not reload.
                    if (!(panel.clip == null || TextUtils.equals(panel.clip.resInfo.resPath, path) || TextUtils.isEmpty(path))) {
                        panel.clip.resInfo.resPath = path;
                        panel.loadAudio(panel.clip, null, true, true);
                    }
                }
            }
        }
    }
}
