/*
 * Starts an export on the UI thread. It builds an ExportCallback with an ExportRenderer for video
 * and a TemplateAudioSource for audio, and shows the loading dialog with a cancel hook. It then
 * starts the export with a progress listener that carries the saved start time.
 */
package app.garlator.callbacks;

import android.graphics.Bitmap;
import android.view.SurfaceView;
import android.view.View;

import com.weltetec.garlator.activity.template.EditTemplateActivity;
import com.prilaren.vavcomposition.export.ExportConfig;

import app.videoexport.ExportCallback;

public final class ExportStartRunnable implements Runnable {

    public final EditTemplateActivity activity;
    public final Bitmap bitmap;
    public final ExportConfig exportResult;

    public final long startTime;

    @Override
    public void run() {
        // When the activity is gone, the export is dropped and the captured bitmap is recycled to
        // free its pixels.
        if (this.activity.isDestroyed() || this.activity.isFinishing()) {
            if (this.bitmap != null) {
                this.bitmap.recycle();
                return;
            }
            return;
        }
        this.activity.setWaitScreen(false);
        ((SurfaceView) this.activity.binding.overlayView).setVisibility(View.GONE);
        ExportCallback exporter = new ExportCallback();
        exporter.setup(new ExportRenderer(this.activity), new TemplateAudioSource(this.activity));
        this.activity.getLoadingDialog().show();
        // The cancel listener is set before start, so a cancel during the export reaches this
        // exporter.
        this.activity.getLoadingDialog().cancelListener = new ExportDialogCallback(this.activity, exporter);
        exporter.start(this.exportResult, new ExportProgressListener(this.activity, exporter, this.startTime, this.exportResult));
    }

    public ExportStartRunnable(EditTemplateActivity activity, Bitmap bitmap, ExportConfig result, long startTime) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.exportResult = result;
        this.startTime = startTime;
    }
}
