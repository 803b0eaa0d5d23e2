/*
 * Connects the audio option panel's callbacks to the speed-adjust screen. Project data comes from
 * view.speedContext, and activity work goes through view.touchCallback cast to
 * SpeedAdjustActivity.CurveTouchListener. Most callbacks do nothing when touchCallback is null,
 * but getActivity assumes it is set. Switching into or out of audio option 3 also posts an event
 * on the default event bus.
 */
package com.weltetec.garlator.activity.edit.speed;

import android.content.Intent;

import androidx.activity.ComponentActivity;

import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.edit.event.clip.AudioResetEvent;
import com.weltetec.garlator.activity.edit.event.clip.RecoverClipsAudioEvent;
import com.weltetec.garlator.activity.edit.view.AudioOptionView;
import com.weltetec.garlator.activity.template.TpAudioGroupActivity;
import com.weltetec.garlator.entity.attachment.Audio;
import com.weltetec.garlator.entity.project.ProjectBase;

import app.speed3.SpeedContext;
import app.tasks.BaseActivity;
import app.timeline.ProjectEditor;
import playback.engine.PlayerBase;

public final class AudioOptionListener implements AudioOptionView.Callback {
    public AudioOptionListener(SpeedAdjustView view) {
        this.view = view;
    }

    public final SpeedAdjustView view;

    @Override
    public void onModeChanged(int mode) {
        SpeedContext speedContext = view.speedContext;
        // This is read before the editor call so that the comparison below sees the option as it
        // was before the change.
        int preAo = ((ProjectBase) speedContext.target).audioOption;
        speedContext.speedEditor.setAudioOption(mode, false);
        if (preAo == 3 && mode != 3) {
            RecoverClipsAudioEvent recoverClipsAudioEvent = new RecoverClipsAudioEvent(((ProjectBase) view.speedContext.target).getClips());
            App.eventBusDef().post(recoverClipsAudioEvent);
        } else if (preAo != 3 && mode == 3
                && ((ProjectBase) view.speedContext.target).audios != null
                && ((ProjectBase) view.speedContext.target).audios.size() > 0) {
            AudioResetEvent audioResetEvent = new AudioResetEvent(((ProjectBase) view.speedContext.target).audios.get(0));
            App.eventBusDef().post(audioResetEvent);
        }
    }

    @Override
    public void onWaveformChanged() {
        SpeedAdjustView.SpeedTouchCallback callback = view.touchCallback;
        if (callback != null) {
            PlayerBase player = ((SpeedAdjustActivity.CurveTouchListener) callback).activity.player;
            if (player != null) {
                player.release();
            }
        }
    }

    @Override
    public void onCancel() {
        SpeedAdjustView.SpeedTouchCallback callback = view.touchCallback;
        if (callback != null) {
            SpeedAdjustActivity activity = ((SpeedAdjustActivity.CurveTouchListener) callback).activity;
            activity.seekTo(0L);
        }
        view.updateProgress(0L);
    }

    @Override
    public void onAudioSelected(Audio audio) {
        SpeedAdjustView.SpeedTouchCallback callback = view.touchCallback;
        if (callback != null) {
            SpeedAdjustActivity activity = ((SpeedAdjustActivity.CurveTouchListener) callback).activity;
            activity.replaceAudio(audio);
        }
    }

    @Override
    public void onEditRequested() {
        SpeedAdjustView.SpeedTouchCallback callback = view.touchCallback;
        if (callback != null) {
            ComponentActivity activity = ((SpeedAdjustActivity.CurveTouchListener) callback).activity;
            Intent in = new Intent(activity, TpAudioGroupActivity.class);
            in.putExtra("FROM_TP", false);
            activity.startActivityForResult(in, SpeedAdjustActivity.REQUEST_CODE_AUDIO);
        }
    }

    @Override
    public ProjectEditor getAudioModel() {
        return view.speedContext.speedEditor;
    }

    @Override
    public BaseActivity getActivity() {
        return ((SpeedAdjustActivity.CurveTouchListener) view.touchCallback).activity;
    }

    @Override
    public void onShow() {
        SpeedAdjustView.SpeedTouchCallback callback = view.touchCallback;
        if (callback != null) {
            ((SpeedAdjustActivity.CurveTouchListener) callback).setAudioPanelHidden(false);
        }
    }

    @Override
    public void onHide() {
        SpeedAdjustView.SpeedTouchCallback callback = view.touchCallback;
        if (callback != null) {
            ((SpeedAdjustActivity.CurveTouchListener) callback).setAudioPanelHidden(true);
        }
    }
}
