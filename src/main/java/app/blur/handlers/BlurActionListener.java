/*
 * Click handler for the advanced blur screen, with behaviour chosen by its action code. Action 0
 * pauses a playing preview and otherwise refreshes the playback range. Every other code flips the
 * blur mode and swaps the mode label, the icons and the bottom tips to match.
 */
package app.blur.handlers;

import android.view.View;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.blur.adavnced.AdavncedBlurActivity;

import preview2.PreviewController;

public final class BlurActionListener implements View.OnClickListener {

   public final int action;

   public final AdavncedBlurActivity activity;

   public BlurActionListener(AdavncedBlurActivity activity, int action) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      switch (this.action) {
         default: {
            // Toggles between blur mode 0 and blur mode 2
            if (activity.mode == 0) {
               activity.mode = 2;
               activity.vb.tvBlurMode.setText(R.string.mode2);
               activity.vb.ivMode1.setVisibility(View.GONE);
               activity.vb.ivMode2.setVisibility(View.VISIBLE);
               activity.vb.bottomTipTV.setVisibility(View.GONE);
               activity.vb.bottomTipTV2.setVisibility(View.VISIBLE);
            } else {
               // Any mode other than 0 lands here and is reset to 0, not only mode 2.
               activity.mode = 0;
               activity.vb.tvBlurMode.setText(R.string.mode1);
               activity.vb.ivMode2.setVisibility(View.GONE);
               activity.vb.ivMode1.setVisibility(View.VISIBLE);
               activity.vb.bottomTipTV.setVisibility(View.VISIBLE);
               activity.vb.bottomTipTV2.setVisibility(View.GONE);
            }
            break;
         }
         case 0: {
            PreviewController player = activity.player;
            // If the activity has no player yet, action 0 does nothing.
            if (player != null) {
               if (player.isPlaying()) {
                  PreviewController current = activity.player;
                  if (current != null) {
                     current.pause();
                  }
               } else {
                  // When the player is not playing, it gets no direct play call; the activity's
                  // updatePlaybackRange is called instead.
                  activity.updatePlaybackRange();
               }
            }
         }
      }

   }
}
