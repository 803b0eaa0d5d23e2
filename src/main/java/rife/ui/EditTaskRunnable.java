/*
 * Runs one of two tasks on the edit screen, chosen by the action code. The first fits the preview
 * surface to its container by the media's display aspect ratio. The second creates a fresh
 * temporary output file and starts a GL video export of the trimmed range. Its EncoderRunnable is
 * stored as the activity's cancel task, and its progress and result go to ExportCallback.
 */
package rife.ui;

import android.graphics.Rect;
import android.util.Log;
import android.view.ViewGroup;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.rife.RifeEditActivity;

import com.prilaren.vavcomposition.export.ExportConfig;
import files.FileUtil;
import geometry.GeometryUtil;
import gl.GlUtil;
import app.promo.StoragePathManager;
import app.framerender.FrameRemoveRenderer;
import app.thumb.ToastUtils;
import app.videoexport.AudioMixerInput;
import app.videoexport.ExportListener;
import app.videoexport.GlVideoExporter;

import java.io.IOException;

public final class EditTaskRunnable implements Runnable {
    public final RifeEditActivity activity;
    public final int action;

    public EditTaskRunnable(RifeEditActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                RifeEditActivity activity = this.activity;
                int parentWidth = activity.binding.flSvContainer.getWidth();
                int parentHeight = activity.binding.flSvContainer.getHeight();
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) activity.binding.sv.getLayoutParams();
                Rect outRect = new Rect();
                try {
                    // fit fills outRect with the largest rectangle of the given aspect ratio that
                    // fits inside the container. Any exception leaves the surface's old size
                    // unchanged.
                    GeometryUtil.AspectFit.fit(outRect, parentWidth, parentHeight, activity.inputMedia.getDisplayAspectRatio());
                    layoutParams.width = outRect.width();
                    layoutParams.height = outRect.height();
                    activity.binding.sv.setLayoutParams(layoutParams);
                } catch (Exception ignored) {
                }
                break;
            }
            default:
            case 1: {
                RifeEditActivity activity = this.activity;
                // The source frame rate is reused for the output, and the duration is endTime
                // minus beginTime, in the same units as those two fields.
                float finalFps = (float) activity.inputMedia.frameRate;
                long du = activity.endTime - activity.beginTime;
                String outputPath = StoragePathManager.getInstance().getDeDuplicateDir() + "deDuplicate_temp.mp4";
                try {
                    // Any earlier temporary output is deleted and the file is recreated, so each
                    // run starts from an empty file. On IOException the user sees a toast and no
                    // export starts.
                    if (FileUtil.exists(outputPath, 0)) {
                        FileUtil.delete(outputPath);
                    }
                    FileUtil.create(outputPath);
                } catch (IOException e) {
                    Log.e(activity.TAG, "onBtnExportClicked: ", e);
                    ToastUtils.showShortToast(activity.getString(R.string.unknown_error_tip));
                    return;
                }
                ExportConfig config = ExportConfig.Factory.create(
                        0.5f, activity.inputMedia.getWidth(),
                        activity.inputMedia.getHeight(), outputPath,
                        du, finalFps, activity.inputMedia.hasAudio
                );
                int maxTextureSize = GlUtil.getMaxTextureSize(false);
                // Frames larger than the GL maximum texture size in either dimension cannot be
                // rendered, so the export is refused with a failure toast and cancelTask is left
                // unset.
                if (config.width <= maxTextureSize && config.height <= maxTextureSize) {
                    FrameRemoveRenderer videoRenderer = new FrameRemoveRenderer(activity.inputMedia.absPath, activity.beginTime, activity.endTime);

                    GlVideoExporter exporter = new GlVideoExporter();
                    // cancelTask is set before export() starts, so a tap on the de-duplication
                    // button during the run can cancel this exporter.
                    activity.cancelTask = new EncoderRunnable(exporter, 0);
                    exporter.setInputs(videoRenderer, new AudioMixerInput(activity.inputMedia));
                    ExportListener listener = new ExportCallback(activity, exporter, outputPath);
                    exporter.export(config, listener);
                } else {
                    ToastUtils.showShortToast(activity.getResources().getString(R.string.editactivity_export_failed_tip));
                }
                break;
            }
        }
    }
}
