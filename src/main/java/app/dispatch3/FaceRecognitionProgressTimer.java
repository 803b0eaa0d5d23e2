/*
 * Countdown that drives the face-recognition progress bar. Every 48 ms it sets the activity's
 * progress from the time left and shows it as a 0 to 100 bar value. onFinish does nothing, so the
 * bar keeps the value from the last tick.
 */
package app.dispatch3;

import android.os.CountDownTimer;
import android.widget.ProgressBar;

import com.weltetec.garlator.activity.template.pretreat.cartoon.FaceRecognitionActivity;

public final class FaceRecognitionProgressTimer extends CountDownTimer {
    public final FaceRecognitionActivity activity;
    /**
     * rate turns the remaining milliseconds into the fraction still unfilled.
     */
    public final float rate;

    public FaceRecognitionProgressTimer(FaceRecognitionActivity faceRecognitionActivity, long millisInFuture, float rate) {
        super(millisInFuture, 48L);
        this.activity = faceRecognitionActivity;
        this.rate = rate;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Progress is set absolutely, not accumulated. With rate = 1/millisInFuture, e.g. 2000 ms
        // and rate 0.0005, 500 ms remaining gives 0.75.
        this.activity.progress = 1.0f - (((float) millisUntilFinished) * this.rate);
        ((ProgressBar) this.activity.binding.progressBar).setProgress((int) (this.activity.progress * 100.0f));
    }

    @Override
    public final void onFinish() {
    }
}
