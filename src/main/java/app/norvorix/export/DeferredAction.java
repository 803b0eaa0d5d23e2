/*
 * Runnable that applies a boolean flag to one of five target types, chosen by kind, and casts
 * target to the type that kind expects. Kinds 0 and 2 restore a frame-rate activity's player after
 * a wait, kind 1 updates an audio mixer over the whole source, kind 3 sets a max mode and
 * refreshes an audio pipeline, and any other kind animates a clip edge's left handle.
 */
package app.norvorix.export;

import com.weltetec.garlator.activity.norvorix.FrameRateActivity;
import com.weltetec.garlator.compatibility.activity.norvorix.CMFrameRateActivity;

import app.blur2.AudioController;

import app.videoconvert.VideoConvertPlayer;

import com.weltetec.garlator.view.timelineview.ClipEdgeView;

public final class DeferredAction implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean flag;

    public DeferredAction(Object target, boolean flag, int kind) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                final FrameRateActivity activity = (FrameRateActivity) target;
                boolean flag = this.flag;
                // The activity may already be going away when this runs, so the UI work is skipped
                // then.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                activity.setWaitScreen(false);
                activity.initPlayer();
                // flag is passed as the second updateUiState argument, while the first and third
                // are fixed.
                activity.updateUiState(false, flag, true);
                break;
            }
            case 1: {
                VideoConvertPlayer convertPlayer = (VideoConvertPlayer) target;
                boolean mixAudio = this.flag;
                // The range covers the whole source, from 0 to durationUs; the fifth argument is
                // 0.0 when flag is true and 1.0 when it is false, and the last is fixed at 1.0.
                convertPlayer.audio.mixer.updateSound(0, 0L, 0L, convertPlayer.audio.source.durationUs, mixAudio ? 0.0F : 1.0F, 1.0F);
                break;
            }
            case 2: {
                CMFrameRateActivity cmFrameRateActivity = (CMFrameRateActivity) target;
                boolean playFlag = this.flag;
                if (cmFrameRateActivity.isFinishing() || cmFrameRateActivity.isDestroyed()) {
                    return;
                }
                cmFrameRateActivity.setWaitScreen(false);
                cmFrameRateActivity.startPlayer();
                cmFrameRateActivity.updatePlayState(false, playFlag, true);
                break;
            }
            case 3: {
                AudioController audioController = (AudioController) target;
                boolean isMax = this.flag;
                // maxMode is set before refresh() so the refresh sees the new value.
                audioController.stream.params.maxMode = isMax;
                audioController.pipeline.refresh();
                break;
            }
            default: {
                final ClipEdgeView edgeView = (ClipEdgeView) target;
                boolean movingRight = this.flag;
                edgeView.animateLeftHandle(movingRight);
                break;
            }
        }
    }
}
