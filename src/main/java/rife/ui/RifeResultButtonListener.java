/*
 * One click listener class serving several result-screen buttons, each button's role fixed by the
 * action number given at construction: 0 closes the screen, 1 toggles slow preview, 2 toasts the
 * display path, 3 sends the result video back to the main activity aimed at the RIFE flow, and any
 * other value pauses the timeline if it is playing.
 */
package rife.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import app.clicks.AppUtils;
import app.thumb.ToastUtils;

import com.weltetec.garlator.activity.main.MainActivity;
import com.weltetec.garlator.activity.rife.RifeResultActivity;

public final class RifeResultButtonListener implements View.OnClickListener {
    public final RifeResultActivity activity;
    public final int action;

    public RifeResultButtonListener(RifeResultActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (this.action) {
            case 0:
                activity.finish();
                break;
            case 1:
                // The flag is flipped first, because the button's selected state and the preview
                // refresh both read it.
                activity.isSlowPreview = !activity.isSlowPreview;
                ((ImageView) activity.binding.slowPreviewButton).setSelected(activity.isSlowPreview);
                activity.refreshSlowPreview();
                // The controller exists only while the result preview surface is alive, so it can
                // be null here and is checked before the speed update.
                if (activity.effectController != null) {
                    activity.effectController.updateSpeed(activity.speed);
                }
                break;
            case 2:
                ToastUtils.showShortToast(activity.displayPath);
                break;
            case 3:
                // The result video path travels as JUST_VIDEO_PATH so the main activity can start
                // a new run on it.
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("JUST_TARGET", MainActivity.TARGET_RIFE);
                intent.putExtra("JUST_VIDEO_PATH", activity.rifeVideoPath);
                activity.startActivity(intent);
                AppUtils.reportEvent("cn_core data", "RIFE_再次插帧");
                break;
            default:
                if (activity.effectController != null) {
                    if (activity.effectController.timeline.isPlaying()) {
                        activity.effectController.timeline.pause();
                    }
                }
                break;
        }

    }

}
