/*
 * Holds the views of a timeline in public final fields: a root FrameLayout, a toolbar, a track
 * container, a horizontal scroll view, two mask views, a frame list and a wave view, plus a
 * variant number the caller supplies. Every field has one fixed type, so no cast depends on
 * variant.
 */
package app.binding;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.weltetec.garlator.activity.template.views.CustomHScrollView;
import com.weltetec.garlator.activity.template.views.MaskView;
import com.weltetec.garlator.activity.template.views.SoundWaveView;

public final class TimelineBinding {
   // Identifies which layout this binding was created for.
   public final int variant;
   public final FrameLayout root;
   public final RelativeLayout toolbar;
   public final FrameLayout trackContainer;
   public final CustomHScrollView scrollView;
   public final MaskView startMask;
   public final MaskView endMask;
   public final RecyclerView frameList;
   public final SoundWaveView waveView;

   /**
    * startMask and endMask share the MaskView type, so passing them swapped compiles without
    * complaint.
    */
   public TimelineBinding(FrameLayout root, RelativeLayout toolbar, FrameLayout trackContainer, CustomHScrollView scrollView, MaskView startMask, MaskView endMask, RecyclerView frameList, SoundWaveView waveView, int variant) {
      this.variant = variant;
      this.root = root;
      this.toolbar = toolbar;
      this.trackContainer = trackContainer;
      this.scrollView = scrollView;
      this.startMask = startMask;
      this.endMask = endMask;
      this.frameList = frameList;
      this.waveView = waveView;
   }

   /**
    * Returns root whatever variant holds.
    */
   public final FrameLayout getRoot() {
      switch (this.variant) {
         case 0:
            return this.root;
         default:
            return this.root;
      }
   }
}
