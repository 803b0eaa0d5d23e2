package app.norvorix.export;

import app.thumb.KvStore;
import com.weltetec.garlator.activity.norvorix.FrameRateActivity;
import com.weltetec.garlator.view.ChooseFrameRateView;

public final class FrameRateSelectListener implements ChooseFrameRateView.FormatRateListener {
    public final FrameRateActivity activity;

    public FrameRateSelectListener(FrameRateActivity activity) {
        this.activity = activity;
    }

    public void onFrameRateSelected(int frameRate) {
        // The format chooser opens only while this key is stored. It is then set to false, not
        // removed.
        if (KvStore.getInstance().containsKey("framerate_first_select_frame_rate")) {
            activity.showFormatChooser();
            KvStore.getInstance().putBoolean("framerate_first_select_frame_rate", false);
        }

        // The activity always gets the rate, whether or not the chooser opened.
        activity.onFrameRateSelected(frameRate);
    }
}
