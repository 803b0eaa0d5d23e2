/*
 * Holds three steps of the existing-photo face screen as one Runnable, with the step chosen by
 * mode. Mode 0 decodes srcPath to fit the image view, centres it through baseMatrix and the
 * offsets, posts a thumbnail, runs face detection on the calling thread and posts the result
 * through ActionRunnable. Mode 1 opens EditServerUploadActivity with the raw and source paths and
 * finishes this screen. Every other mode, including the 2 posted on decode failure, shows the
 * memory-limited toast and exits the page.
 */
package app.dispatch3;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.accarunit.slowmotion.cn.R;
import com.accordion.perfectme.bean.FaceInfoBean;
import com.weltetec.garlator.activity.template.pretreat.cartoon.EditServerUploadActivity;
import com.weltetec.garlator.activity.template.pretreat.cartoon.FaceRecoExistActivity;
import com.weltetec.garlator.view.MyImageView;

import java.util.List;

import app.task3.ActionRunnable;
import app.tasks3.TaskDispatcher;
import app.thumb.ThreadUtils;
import app.thumb.ToastUtils;
import face.FaceDetector;
import app.image.BitmapUtils;
import image.BitmapLoader;

public final class FaceRecoBitmapTask implements Runnable {
   public final FaceRecoExistActivity activity;
   /**
    * The mode selects the step: 0 loads and detects, 1 opens the upload screen, and any other
    * value exits with the low-memory toast.
    */
   public final int mode;

   @Override
   public final void run() {
      FaceRecoExistActivity faceActivity = this.activity;
      switch(this.mode) {
      case 0:
         String path = faceActivity.srcPath;
         BitmapFactory.Options options = new BitmapFactory.Options();
         if(path != null) {
            // read the bounds only, swapped for rotated photos
            options.inJustDecodeBounds = true;
            Bitmap boundsBitmap = BitmapFactory.decodeFile(path, options);
            if(boundsBitmap != null) {
               boundsBitmap.recycle();
            }

            // A rotation of 90 or 270 degrees leaves a non-zero remainder, so width and height are
            // swapped.
            if(BitmapLoader.getImageRotation(path) % 180 != 0) {
               int outHeight = options.outHeight;
               int outWidth = options.outWidth;
               options.outWidth = outHeight;
               options.outHeight = outWidth;
            }
         }

         // The decode is bounded by the larger side of the image view.
         Bitmap decoded = BitmapUtils.loadOrientedBitmap(faceActivity.srcPath, Math.max(((MyImageView)faceActivity.binding.imageView).getWidth(), ((MyImageView)faceActivity.binding.imageView).getHeight()));
         // A failed decode posts mode 2, which leads to the low-memory exit.
         if(decoded == null) {
            ThreadUtils.post(new FaceRecoBitmapTask(faceActivity, 2));
         } else {
            Bitmap scaled = BitmapUtils.scaleToFit(decoded, ((MyImageView)faceActivity.binding.imageView).getWidth(), ((MyImageView)faceActivity.binding.imageView).getHeight());
            faceActivity.bitmap = scaled;
            // At this point the bitmap field is already null, and this step also ends in mode 2.
            if(scaled == null) {
               ThreadUtils.post(new FaceRecoBitmapTask(faceActivity, 2));
            } else {
               // The intermediate bitmap is recycled only when scaleToFit returned a different
               // object, because recycling the same object would destroy the bitmap now in use.
               if(scaled != decoded) {
                  decoded.recycle();
               }

               Bitmap thumbnail = BitmapUtils.createThumbnail(faceActivity.bitmap);
               faceActivity.baseMatrix.reset();
               int viewWidth = ((MyImageView)faceActivity.binding.imageView).getWidth();
               int viewHeight = ((MyImageView)faceActivity.binding.imageView).getHeight();
               // The offsets centre the bitmap in the view. For example, a 1080x1920 view and a
               // 1080x1440 bitmap give offsetX 0 and offsetY 240, and baseMatrix becomes that
               // translation alone.
               float offsetX = (float)(viewWidth - faceActivity.bitmap.getWidth()) / 2.0F;
               faceActivity.offsetX = offsetX;
               float offsetY = (float)(viewHeight - faceActivity.bitmap.getHeight()) / 2.0F;
               faceActivity.offsetY = offsetY;
               faceActivity.baseMatrix.postTranslate(offsetX, offsetY);
               ThreadUtils.post(new TaskDispatcher(faceActivity, thumbnail, 15));
               // The start time is recorded before detection, and FaceDetectCallback later reads
               // it from the activity.
               faceActivity.detectStartTime = System.currentTimeMillis();
               // Detection runs on the current thread, after bitmap, offsets and baseMatrix are
               // set, because later steps read those fields.
               float[] faceData = FaceDetector.instance.detectFaces(faceActivity.bitmap);
               List<FaceInfoBean> faces = FaceDetector.instance.parseFaces(faceData, false);
               ThreadUtils.post(new ActionRunnable(faceActivity, faceData, faces, 8));
            }
         }
         break;
      case 1:
         // Skips the navigation when the activity is already closing.
         if(faceActivity.isFinishing() || faceActivity.isDestroyed()) {
            return;
         }

         faceActivity.setWaitScreen(false);
         Intent intent = new Intent(faceActivity, EditServerUploadActivity.class);
         // rawPath was written by FaceRecoLoadTask just before it posted this mode.
         intent.putExtra("sourcePath", faceActivity.rawPath);
         intent.putExtra("imagePath", faceActivity.rawPath);
         intent.putExtra("userSrcPath", faceActivity.srcPath);
         intent.putExtra("template_info_id", faceActivity.templateInfoId);
         faceActivity.startActivity(intent);
         // Finishing removes this screen, so going back from the upload screen does not return
         // here.
         faceActivity.finish();
         break;
      default:
         ToastUtils.showShortToast(faceActivity.getString(R.string.memory_limited));
         faceActivity.exitPage();
      }

   }

   public FaceRecoBitmapTask(FaceRecoExistActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }
}
