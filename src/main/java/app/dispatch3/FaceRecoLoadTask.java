/*
 * Drives the start and the final preparation of the existing-photo face screen, with the step
 * chosen by mode. Mode 0 hides overlays, shows loading, takes the first selected media path from
 * the intent and starts FaceRecoBitmapTask mode 0 on a worker, or exits the page when no path is
 * usable. Every other mode decodes srcPath at up to 1280, saves it as a PNG cache file and posts
 * FaceRecoBitmapTask mode 1 to open the upload screen.
 */
package app.dispatch3;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import com.weltetec.garlator.activity.template.pretreat.cartoon.FaceRecoExistActivity;

import java.util.ArrayList;

import app.tasks.ClickHandler;
import app.thumb.BitmapFiles;
import app.thumb.ThreadUtils;
import app.image.BitmapUtils;

public final class FaceRecoLoadTask implements Runnable {
   public final FaceRecoExistActivity activity;
   public final int mode;

   @Override
   public final void run() {
      FaceRecoExistActivity faceActivity = this.activity;
      switch(this.mode) {
      case 0:
         faceActivity.hideOverlays();
         faceActivity.binding.bottomPanel.setVisibility(View.INVISIBLE);
         faceActivity.binding.loadingView.setVisibility(View.VISIBLE);
         ArrayList<String> paths = faceActivity.getIntent().getStringArrayListExtra("template_select_media_path_list");
         // The list must be non-null and non-empty and have a non-null first entry; only that
         // first entry is used.
         if(paths != null && paths.size() != 0 && paths.get(0) != null) {
            faceActivity.srcPath = paths.get(0);
            ThreadUtils.execute(new FaceRecoBitmapTask(faceActivity, 0));
            // The back button exits the page.
            faceActivity.binding.backButton.setOnClickListener(new FaceRecoRetryClickListener(faceActivity, 0));
            ((LinearLayout)faceActivity.binding.actionLayout).setOnClickListener(new ClickHandler(faceActivity, 19));
            break;
         }

         faceActivity.exitPage();
         return;
      default:
         // This decode uses a fixed 1280 bound instead of the view size used for display.
         Bitmap bitmap = BitmapUtils.loadOrientedBitmap(faceActivity.srcPath, 1280);
         // A failed decode ends in FaceRecoBitmapTask mode 2, the low-memory exit.
         if(bitmap == null) {
            ThreadUtils.post(new FaceRecoBitmapTask(faceActivity, 2));
            return;
         }
         faceActivity.uploadBitmap = bitmap;
         // The file gets a ".raw" suffix but holds PNG data, as written by saveBitmapAsPng.
         String rawPath = BitmapFiles.createCacheFilePath("userSrc") + ".raw";
         faceActivity.rawPath = rawPath;
         BitmapFiles.saveBitmapAsPng(faceActivity.uploadBitmap, rawPath);
         // rawPath is set before this post because mode 1 reads it for the intent.
         ThreadUtils.post(new FaceRecoBitmapTask(faceActivity, 1));
      }

   }

   public FaceRecoLoadTask(FaceRecoExistActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }
}
