/*
 * Loads the image for the face recognition screen and detects faces on the calling thread. It
 * decodes the file named by templateName, bounded by the larger side of the image view, scales it
 * to fit, centres it through baseMatrix and the offsets, and posts a thumbnail through
 * DispatchRunnable. The detection result is then posted through TaskRunnable. Any mode other than
 * 0 shows the memory-limited toast and finishes with a result.
 */
package app.dispatch3;

import android.graphics.Bitmap;

import com.accarunit.slowmotion.cn.R;
import com.accordion.perfectme.bean.FaceInfoBean;
import com.weltetec.garlator.activity.template.pretreat.cartoon.FaceRecognitionActivity;
import com.weltetec.garlator.view.MyImageView;

import java.util.List;

import task.TaskRunnable;
import app.tasks.DispatchRunnable;
import app.thumb.ThreadUtils;
import app.thumb.ToastUtils;
import face.FaceDetector;
import app.image.BitmapUtils;

public final class FaceRecognitionBitmapTask implements Runnable {
   public final FaceRecognitionActivity activity;
   public final int mode;

   @Override
   public final void run() {
      FaceRecognitionActivity recognitionActivity = this.activity;
      switch(this.mode) {
      case 0:
         Bitmap decoded = BitmapUtils.loadOrientedBitmap(recognitionActivity.templateName, Math.max(((MyImageView)recognitionActivity.binding.imageView).getWidth(), ((MyImageView)recognitionActivity.binding.imageView).getHeight()));
         // A failed decode or a failed scale takes the low-memory exit through startRecognition.
         if(decoded == null) {
            recognitionActivity.startRecognition();
         } else {
            Bitmap scaled = BitmapUtils.scaleToFit(decoded, ((MyImageView)recognitionActivity.binding.imageView).getWidth(), ((MyImageView)recognitionActivity.binding.imageView).getHeight());
            // The bitmap field is assigned before the null check, so it is null when scaling
            // fails.
            recognitionActivity.bitmap = scaled;
            if(scaled == null) {
               recognitionActivity.startRecognition();
            } else {
               // The decoded bitmap is recycled only when scaleToFit returned a new object,
               // because recycling the same object would destroy the bitmap still in use.
               if(scaled != decoded) {
                  decoded.recycle();
               }

               Bitmap thumbnail = BitmapUtils.createThumbnail(recognitionActivity.bitmap);
               recognitionActivity.baseMatrix.reset();
               int viewWidth = ((MyImageView)recognitionActivity.binding.imageView).getWidth();
               int viewHeight = ((MyImageView)recognitionActivity.binding.imageView).getHeight();
               // The offsets centre the bitmap in the view. For example, a 1080-wide view with a
               // 720-wide bitmap gives offsetX = 180.
               float offsetX = (float)(viewWidth - recognitionActivity.bitmap.getWidth()) / 2.0F;
               recognitionActivity.offsetX = offsetX;
               float offsetY = (float)(viewHeight - recognitionActivity.bitmap.getHeight()) / 2.0F;
               recognitionActivity.offsetY = offsetY;
               recognitionActivity.baseMatrix.postTranslate(offsetX, offsetY);
               ThreadUtils.post(new DispatchRunnable(recognitionActivity, thumbnail, 11));
               System.currentTimeMillis();
               // Detection runs after bitmap and baseMatrix are set, because the posted result
               // relies on them.
               float[] faceData = FaceDetector.instance.detectFaces(recognitionActivity.bitmap);
               List<FaceInfoBean> faces = FaceDetector.instance.parseFaces(faceData, false);
               ThreadUtils.post(new TaskRunnable(recognitionActivity, faceData, faces, 11));
            }
         }
         break;
      default:
         ToastUtils.showShortToast(recognitionActivity.getString(R.string.memory_limited));
         recognitionActivity.finishWithResult();
      }

   }

   public FaceRecognitionBitmapTask(FaceRecognitionActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }
}
