/*
 * Runs one of two actions on the template preview activity, picked by the kind given at
 * construction. Kind 0 opens the camera and reports an analytics event. Any other kind starts the
 * download for the template at the current position.
 */
package app.listener;

import android.content.Intent;

import app.clicks.AppUtils;
import com.weltetec.garlator.activity.camera.CameraActivity;
import com.weltetec.garlator.activity.main.TemplatePreviewVideoActivity;

public final class TemplatePreviewTask implements Runnable {
    public final int kind;
    public final TemplatePreviewVideoActivity activity;

    public TemplatePreviewTask(TemplatePreviewVideoActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0: {
                TemplatePreviewVideoActivity a = this.activity;
                a.startActivity(new Intent(a, CameraActivity.class));
                AppUtils.reportEvent("cn_core data", "相机进入_模板");
                break;
            }
            default: {
                TemplatePreviewVideoActivity a = this.activity;
                // currentPosition is read when the task runs, not when it was created.
                a.initDownload(a.currentPosition);
                break;
            }
        }
    }
}
