/*
 * Handles the choices of the optical flow preview. Each selection callback writes the clip's cf
 * type on the timeline and mirrors it in the speed view's eighth-selected state. Closing launches
 * the RIFE entry screen with the clip's source path and cut range, then logs an event.
 */
package app.speed;

import android.content.Intent;

import com.weltetec.garlator.activity.edit.speed.SpeedAdjustActivity;
import com.weltetec.garlator.activity.rife.RifeEnterActivity;

import app.clicks.AppUtils;
import app.ui.OpticalFlowPreviewView;

public final class RifeDialogListener implements OpticalFlowPreviewView.PreviewListener {
    public final SpeedAdjustActivity activity;
    public RifeDialogListener(SpeedAdjustActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onFrameBlendingSelected() {
        // cf type 0 is optical flow and 1 is frame blending. The mode button is passed true for
        // optical flow.
        activity.editProject.timelineEditor
                .updateCfType(this, activity.currentClip.id, 1);
        // The listener itself is passed to updateCfType along with the current clip's id.
        activity.viewBinding.vSpeedAdjust.setEighthSelected(false);
    }

    @Override
    public final void onOpticalFlowSelected() {
        activity.editProject.timelineEditor
                .updateCfType(this, activity.currentClip.id, 0);
        activity.viewBinding.vSpeedAdjust.setEighthSelected(true);
    }

    @Override
    public final void onClosed() {
        Intent intent = new Intent(this.activity, RifeEnterActivity.class);
        // The extras carry the current clip's file path and the activity's begin and end times
        // under these keys.
        intent.putExtra("KEY_INPUT_VIDEO_PATH", activity.currentClip.getMediaMetadata().filePath);
        intent.putExtra("KEY_INPUT_VIDEO_CUT_START_TIME", activity.beginTime);
        intent.putExtra("KEY_INPUT_VIDEO_CUT_END_TIME", activity.endTime);
        activity.startActivity(intent);
        AppUtils.reportEvent("cn_core data", "RIFE\u5165\u53e3_\u901f\u5ea6\u8c03\u8282");
    }
}
