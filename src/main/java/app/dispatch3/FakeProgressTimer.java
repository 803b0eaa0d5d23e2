/*
 * Advances the activity's progress bar on a timer rather than from real work. Every 48 ms, for up
 * to 15 s, it adds 0.0032 to the activity's shared progress.
 */
package app.dispatch3;

import android.os.CountDownTimer;
import android.widget.ProgressBar;

import com.weltetec.garlator.activity.template.pretreat.cartoon.FaceRecognitionActivity;

public final class FakeProgressTimer extends CountDownTimer {
    public final FaceRecognitionActivity activity;

    public FakeProgressTimer(FaceRecognitionActivity faceRecognitionActivity) {
        super(15000L, 48L);
        this.activity = faceRecognitionActivity;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        FaceRecognitionActivity faceRecognitionActivity = this.activity;
        // About 15000 / 48 ≈ 312 ticks × 0.0032 ≈ 1.0, so the bar nears 100 only around the end of
        // the timer.
        faceRecognitionActivity.progress = (float) (((double) faceRecognitionActivity.progress) + 0.0032d);
        ((ProgressBar) this.activity.binding.progressBar).setProgress((int) (this.activity.progress * 100.0f));
    }

    @Override
    public final void onFinish() {
    }
}
