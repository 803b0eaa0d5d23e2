/*
 * Change listener for the trim-and-crop touch view. onChangeView ignores the reported real and
 * background sizes and the flag, so touch changes trigger no action here.
 */
package app.garlator.callbacks;

import com.weltetec.garlator.activity.template.TrimCropActivity;
import com.weltetec.garlator.activity.template.views.TouchView;

public final class TrimTouchListener implements TouchView.OnChangeListener {
    public final TrimCropActivity activity;

    @Override
    public void onChangeView(int realWidth, int realHeight, int backgroundWidth, int backgroundHeight, int flag) {
    }

    public TrimTouchListener(TrimCropActivity activity) {
        this.activity = activity;
    }
}
