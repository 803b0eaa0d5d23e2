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
        // The format chooser opens only on the first selection: an absent key reads as true, and
        // it is then stored as false.
        if (KvStore.getInstance().getBooleanDefTrue("framerate_first_select_frame_rate")) {
            activity.showFormatChooser();
            KvStore.getInstance().putBoolean("framerate_first_select_frame_rate", false);
        }

        // The activity always gets the rate, whether or not the chooser opened.
        activity.onFrameRateSelected(frameRate);
    }
}
