/*
 * Runs one of four jobs on its target, chosen by mode, and casts the target unchecked to the type
 * that branch expects. Mode 0 crops the chosen face out of a FaceRecognitionActivity's bitmap and
 * cuts it out with a segmentation mask. It then pads the result onto a 512x512 square, saves it to
 * a cache file and posts a TaskDispatcher with mode 16, falling back to startRecognition whenever
 * no image results. Mode 1 shows value as a percentage in the conversion progress dialog, mode 2
 * writes value as the BokehFilter's light level and refreshes the pipeline, and any other mode
 * restores a TimeLineView after zooming.
 */
package app.dispatch3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltetec.garlator.activity.template.pretreat.cartoon.FaceRecognitionActivity;
import com.weltetec.garlator.activity.videoconvert.FormatConversionActivity;
import com.weltetec.garlator.view.timelineview.TimeLineView;

import java.util.Objects;

import app.blur2.AudioController;
import app.blur2.BokehFilter;
import app.dialog.FormatConversionProgressDialog;
import app.thumb.BitmapFiles;
import app.thumb.ThreadUtils;
import app.tasks3.TaskDispatcher;
import app.image.BitmapUtils;
import media.image.CutoutSegmenter;

/**
 * Applies a float value to one of several targets; the mode selects the target type.
 */
public final class DispatchTask implements Runnable {
    /**
     * Only 0, 1 and 2 have their own branch; every other value takes the timeline branch.
     */
    public final int mode;
    public final Object target;
    public final float value;

    public DispatchTask(Object obj, float value, int mode) {
        this.mode = mode;
        this.target = obj;
        this.value = value;
    }

    @Override
    public final void run() {
        if (this.mode == 0) {
            FaceRecognitionActivity faceRecognitionActivity = (FaceRecognitionActivity) this.target;
            float scale = this.value;
            // One rectangle drives both the crop and the normalized centre written to cornerPoints
            // below.
            RectF cropRect = CropUtils.getCropRect(faceRecognitionActivity.faceInfo, scale);
            Bitmap serverImage;
            Bitmap faceBitmap;
            try {
                // With several faces, the full image is painted into a fresh copy and the
                // rectangle crop runs on that copy. An OutOfMemoryError returns without saving
                // anything and without calling startRecognition.
                Bitmap copy = Bitmap.createBitmap(faceRecognitionActivity.bitmap.getWidth(), faceRecognitionActivity.bitmap.getHeight(), faceRecognitionActivity.bitmap.getConfig());
                int size = faceRecognitionActivity.faceInfoList.size();
                serverImage = null;
                if (size > 1) {
                    new Canvas(copy).drawBitmap(faceRecognitionActivity.bitmap, 0.0f, 0.0f, null);
                    Bitmap cropped = BitmapUtils.cropBitmap(copy, (int) cropRect.left, (int) cropRect.top, (int) cropRect.width(), (int) cropRect.height(), false);
                    faceBitmap = CropUtils.cropToFace(cropped, faceRecognitionActivity.faceInfo, scale);
                } else {
                    // The identity check applies the rectangle crop when cropToFace hands back the
                    // source bitmap itself, so the later recycle of faceBitmap acts on a crop
                    // result rather than directly on the activity's bitmap.
                    faceBitmap = CropUtils.cropToFace(faceRecognitionActivity.bitmap, faceRecognitionActivity.faceInfo, scale);
                    if (faceBitmap == faceRecognitionActivity.bitmap) {
                        faceBitmap = BitmapUtils.cropBitmap(faceBitmap, (int) cropRect.left, (int) cropRect.top, (int) cropRect.width(), (int) cropRect.height(), false);
                    }
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                return;
            }
            // Slots 0 and 1 hold the crop centre as a fraction of the image size: a rectangle
            // spanning 100 to 300 on a 1000-wide bitmap gives 200 / 1000 = 0.2.
            faceRecognitionActivity.cornerPoints[0] = (cropRect.left + (cropRect.width() / 2.0f)) / faceRecognitionActivity.bitmap.getWidth();
            faceRecognitionActivity.cornerPoints[1] = (cropRect.top + (cropRect.height() / 2.0f)) / faceRecognitionActivity.bitmap.getHeight();
            // Slot 2 is 512 over the face width, e.g. 2.0 for a 256-wide crop. Slot 3 keeps the
            // angle only when its magnitude is at least 5, so -3 becomes 0 and 7 stays 7.
            faceRecognitionActivity.cornerPoints[2] = ((float) 512) / ((float) faceBitmap.getWidth());
            faceRecognitionActivity.cornerPoints[3] = Math.abs(faceRecognitionActivity.faceInfo.getAngle()) >= 5.0f ? faceRecognitionActivity.faceInfo.getAngle() : 0.0f;
            BitmapFiles.saveBitmapAsPng(faceBitmap, BitmapFiles.createCacheFilePath("crop") + ".raw");
            // The full source path is kept on the activity as well as being written to.
            String userSrcPath = faceRecognitionActivity.userSrcPath = BitmapFiles.createCacheFilePath("userSrc") + ".raw";
            BitmapFiles.saveBitmapAsPng(faceRecognitionActivity.bitmap, userSrcPath);
            Bitmap segmented;
            if (!faceBitmap.isRecycled()) {
                try {
                    Bitmap mask = CutoutSegmenter.segment(faceBitmap, 101);
                    if (mask != null) {
                        segmented = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(segmented);
                        Paint paint = new Paint();
                        // Order matters: the mask is drawn first with no paint, then the face is
                        // drawn with SRC_IN, which keeps face pixels only where the mask already
                        // has alpha. The mask can be recycled between the two draws because its
                        // pixels are already on the canvas.
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                        canvas.drawBitmap(mask, 0.0f, 0.0f, null);
                        mask.recycle();
                        canvas.drawBitmap(faceBitmap, 0.0f, 0.0f, paint);
                    } else {
                        segmented = null;
                    }
                } catch (Throwable t) {
                    t.toString();
                    segmented = null;
                }
            } else {
                segmented = null;
            }
            // The crop is released on every path, since the cutout holds its own pixels.
            BitmapUtils.recycleBitmap(faceBitmap);
            if (segmented == null) {
                faceRecognitionActivity.startRecognition();
                return;
            }
            if (!segmented.isRecycled()) {
                try {
                    // Letterboxes the cutout: its longer side is scaled to 512 and the shorter
                    // side is centred. For 1024x512, aspect is 2 and fitScale is 0.5, giving
                    // 512x256 shifted down by (512 - 256) / 2 = 128; for 256x512, fitScale is 1
                    // and the x shift is (512 - 256) / 2 = 128.
                    Bitmap square = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
                    Canvas canvas2 = new Canvas(square);
                    // The background is filled before the cutout is drawn, so the transparent
                    // areas around it take this colour.
                    canvas2.drawColor(-3618616);
                    int width = segmented.getWidth();
                    int height = segmented.getHeight();
                    int max = Math.max(width, height);
                    float aspect = ((float) width) / ((float) height);
                    float fitScale = ((float) 512) / ((float) max);
                    Matrix matrix = new Matrix();
                    matrix.postScale(fitScale, fitScale, 0.0f, 0.0f);
                    if (aspect >= 1.0f) {
                        matrix.postTranslate(0.0f, (((float) 512) - (((float) 512) / aspect)) / 2.0f);
                    } else {
                        matrix.postTranslate((((float) 512) - (aspect * ((float) 512))) / 2.0f, 0.0f);
                    }
                    canvas2.drawBitmap(segmented, matrix, new Paint());
                    serverImage = square;
                } catch (Throwable t) {
                    t.toString();
                }
            }
            // If padding threw, serverImage is still null here and recognition restarts instead.
            segmented.recycle();
            if (serverImage == null) {
                faceRecognitionActivity.startRecognition();
                return;
            }
            // The square is written to disk and released before posting, so the posted task
            // receives only the file path.
            String serverImagePath = BitmapFiles.createCacheFilePath("") + "_server_image.raw";
            BitmapFiles.saveBitmapAsPng(serverImage, serverImagePath);
            BitmapUtils.recycleBitmap(serverImage);
            ThreadUtils.post(new TaskDispatcher(faceRecognitionActivity, serverImagePath, 16));
            return;
        } else if (this.mode == 1) {
            FormatConversionActivity formatConversionActivity = (FormatConversionActivity) this.target;
            // Value is read as a fraction: 0.456 truncates to 45.
            int percent = (int) (this.value * 100.0f);
            FormatConversionProgressDialog dialog = formatConversionActivity.getProgressDialog();
            // A dialog without a binding has no views to update, so the call does nothing.
            if (dialog.binding != null) {
                ((TextView) dialog.binding.thirdView).setText(dialog.titleText + " " + percent + "%");
                ((ProgressBar) dialog.binding.secondView).setProgress(percent);
                return;
            }
            return;
        } else if (this.mode == 2) {
            AudioController audioController = (AudioController) this.target;
            float light = this.value;
            // requireNonNull throws before any write if the stream has no filter parameters.
            BokehFilter bokehFilter = audioController.stream.params;
            Objects.requireNonNull(bokehFilter);
            bokehFilter.light = light;
            audioController.pipeline.refresh();
            return;
        } else {
            TimeLineView timeLineView = (TimeLineView) this.target;
            // Only a value below 1 resets the clip container width to viewWidth plus
            // zoomBaseWidth; the scroll restore runs for every value.
            if (this.value < 1.0f) {
                timeLineView.clipContainer.getLayoutParams().width = timeLineView.scale.viewWidth + timeLineView.zoomBaseWidth;
            }
            // The vertical scroll is kept and only the horizontal position returns to
            // zoomBaseScroll.
            timeLineView.scrollView.scrollTo(timeLineView.zoomBaseScroll, timeLineView.scrollView.getScrollY());
            timeLineView.refreshLayout();
            // canZoom is set last, so another zoom is allowed only after the layout has been
            // restored.
            timeLineView.canZoom = true;
        }
    }
}
