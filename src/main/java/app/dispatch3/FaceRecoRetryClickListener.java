/*
 * Click listener that exits the page; both branches call exitPage, so mode has no effect on the
 * result.
 */
package app.dispatch3;

import android.view.View;

import com.weltetec.garlator.activity.template.pretreat.cartoon.FaceRecoExistActivity;

public final class FaceRecoRetryClickListener implements View.OnClickListener {
   public final FaceRecoExistActivity activity;
   public final int mode;

   @Override
   public final void onClick(View view) {
      switch(this.mode) {
      case 0:
         this.activity.exitPage();
         break;
      default:
         this.activity.exitPage();
      }

   }

   public FaceRecoRetryClickListener(FaceRecoExistActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }
}
