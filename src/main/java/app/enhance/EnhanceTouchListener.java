/*
 * Uses the kind to choose the target and behavior. Kind 0 plays the enhance preview at normal
 * speed only while a finger is down, and kind 1 drags the left trim handle of a timeline clip. Any
 * other value drives the highlight pointer on the timeline. The trim path keeps the right edge
 * fixed at anchorX and clamps the width between two handle widths and the clip's maximum. It also
 * snaps to nearby points, scrolls when dragged past the screen edges and reports width changes to
 * the edge callback. Only the highlight path returns false.
 */
package app.enhance;

import android.view.MotionEvent;
import android.view.View;

import com.weltetec.garlator.activity.edit.raltario.RaltaRioEditActivity;
import com.weltetec.garlator.activity.enhance.EnhanceEditActivity;
import com.weltetec.garlator.view.timelineview.ClipEdgeView;
import com.weltetec.garlator.view.timelineview.TimeLineView;
import com.weltetec.garlator.view.timelineview.TimeLineView.ClipEdgeCallback;

import app.speed.update.VibratorHelper;
import app.timeline3.SnapPoint;
import app.timeline3.TimelineMetrics;
import gammamath.AppContext;
import gammamath.Strings;
import app.clicks.AppUtils;

public final class EnhanceTouchListener implements View.OnTouchListener {

  public final Object target;

  public final int kind;

  // constructor
  public EnhanceTouchListener(Object timelineView, int mode) {
    this.kind = mode;
    this.target = timelineView;
  }

  // implement
  @Override
  public final boolean onTouch(View v, MotionEvent event) {
    int kind = this.kind;


    if (kind == 0) {
      EnhanceEditActivity a = (EnhanceEditActivity) target;
      // Acts only in mode 2 with auto play on. Down (0) sets preview speed 1, and up (1) or cancel
      // (3) sets 0. Other actions keep the speed, and the timeline is refreshed for every event
      // that gets this far.
      if (a.mode == 2 && a.autoPlay) {
        int action = event.getActionMasked();
        if (action != 0) {
          if (action == 1 || action == 3) {
            if (a.player != null) {
              a.player.previewSpeed(0.0F);
            }
          }
        } else {
          if (a.player != null) {
            a.player.previewSpeed(1.0F);
          }
        }
        a.player.timeline.refresh();
      }
      // Returns true in every case, so this view consumes all touches even outside mode 2.
      return true;
    }
 else if (kind == 1) {
      ClipEdgeView self = (ClipEdgeView) target;
      if (self.clipView != null) {

        // dragStartY holds the current raw x and dragStartX the previous one; their difference is
        // the movement for this event, and the copy at the end moves the reference forward.
        self.dragStartY = event.getRawX();
        switch (event.getActionMasked()) {

          case MotionEvent.ACTION_DOWN: {
            // On down, anchorX records the handle's right edge (x plus width), which stays fixed
            // while the left edge moves; maxWidth is the clip's start offset plus the current
            // width, the widest the trim can reopen.
            self.animatedPos = self.getX();
            self.maxWidth = self.clipProvider.getStartOffsetPx(self.clipView.getClipInfo()) + self.clipWidth;
            int l = Math.round(self.getX() + self.getLayoutParams().width);
            self.anchorX = l;
            ClipEdgeView.EdgeCallback cb = self.listener;
            if (cb != null) {
              ((ClipEdgeCallback) cb).onTrimStart(self.clipView);
            }
            break;
          }

          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_CANCEL: {
            // Ending the gesture stops edge scrolling and stores the final width as the base for
            // the next drag.
            self.animating = false;
            self.clipWidth = self.getLayoutParams().width;
            ClipEdgeView.EdgeCallback cb = self.listener;
            if (cb != null) {
              ((ClipEdgeCallback) cb).onTrimEnd(self.clipView, true);
            }
            break;
          }

          case MotionEvent.ACTION_MOVE: {
            self.maxWidth = self.clipProvider.getStartOffsetPx(self.clipView.getClipInfo()) + self.clipWidth;

            // While already scrolling and still left of leftScrollEdge, only the scroll step is
            // updated and the resize below is skipped for this event.
            if (self.animating && event.getRawX() < TimelineMetrics.leftScrollEdge) {
              self.stepSize = AppContext.getEdgeScrollStep(event.getRawX(), false);
              break;
            }
            float rawX = event.getRawX();
            float leftEdge = TimelineMetrics.leftScrollEdge;
            // Scrolling left starts only while the clip can still grow toward maxWidth.
            if (rawX < leftEdge && self.clipWidth < self.maxWidth) {
              self.stepSize = AppContext.getEdgeScrollStep(event.getRawX(), false);
              self.animating = true;
              self.animateLeftHandle(false);
            } else {
              if (self.animating && event.getRawX() > TimelineMetrics.rightScrollEdge) {
                self.stepSize = AppContext.getEdgeScrollStep(event.getRawX(), true);
                break;
              }
              // Past rightScrollEdge, scrolling starts only while the width exceeds two handle
              // widths.
              if (event.getRawX() > TimelineMetrics.rightScrollEdge && self.clipWidth > TimelineMetrics.handleWidth * 2) {
                self.stepSize = AppContext.getEdgeScrollStep(event.getRawX(), true);
                self.animating = true;
                self.animateLeftHandle(true);
              } else {
                self.animating = false;
              }
            }

            // For example, animatedPos 200 with a previous raw x of 300 and a current one of 290
            // gives dx -10 and newPos 190; with anchorX 400 the target width is 210.
            float dx = self.dragStartY - self.dragStartX;
            float newPos = Math.round(self.animatedPos + dx);
            self.animatedPos = newPos;
            int target = Math.round(self.anchorX - newPos);
            boolean inRange;

            // Width is clamped to the range from twice handleWidth to maxWidth, and newPos is
            // recomputed so the right edge stays at anchorX; a clamped width skips snapping.
            if (target > self.maxWidth) {
              target = self.maxWidth;
              newPos = self.anchorX - target;
              inRange = false;
            } else if (target >= TimelineMetrics.handleWidth * 2) {
              inRange = true;
            } else {
              target = TimelineMetrics.handleWidth * 2;
              newPos = self.anchorX - target;
              inRange = false;
            }

            int width;
            if (inRange) {
              float x = self.animatedPos;
              int half = TimelineMetrics.handleWidth;
              float offset = half;
              int anchor = self.getLayoutParams().width;
              // Looks for a snap point at the handle's inner edge (x plus one handle width). A hit
              // moves the edge onto it, clamped to the same range. The device vibrates once when a
              // snap begins, and the flag is reset only when no snap point is found.
              SnapPoint sp = self.clipProvider.findSnapPoint(self.clipView.getClipInfo().id, x + offset);
              if (sp != null) {
                newPos = sp.position - offset;
                int snapped = Math.round(self.anchorX - newPos);
                width = self.maxWidth;
                if (snapped > width) {
                  newPos = self.anchorX - width;
                } else {
                  int min = half * 2;
                  if (snapped < min) {
                    newPos = self.anchorX - min;
                    snapped = min;
                  } else if (!self.reachedLimit) {
                    self.reachedLimit = true;
                    VibratorHelper.getInstance().vibrate(60L);
                  }
                  width = snapped;
                }
              } else {
                self.reachedLimit = false;
                width = target;
              }
            } else {
              width = target;
            }

            // l is the width change passed to the callback: positive when the clip shrinks,
            // negative when it grows.
            float l = self.clipWidth - width;
            Strings.appendAndLog(
                new StringBuilder()
                    .append("l:")
                    .append(l)
                    .append("--width:")
                    .append(self.clipWidth)
                    .append("--curWidth:")
                    .append(width)
                    .append("--maxW:"),
                self.maxWidth,
                "leftCursor");
            self.clipWidth = width;
            self.getLayoutParams().width = self.clipWidth;

            // The view is moved only while the new left edge stays right of leftScrollEdge;
            // otherwise only its width changes.
            if (newPos > leftEdge) {
              self.setX(Math.round(newPos));
            }

            self.requestLayout();

            ClipEdgeView.EdgeCallback cb = self.listener;
            if (cb != null) {
              ((ClipEdgeCallback) cb).onClipWidthChanged(self.clipView, l, false, true);
            }
            break;
          }
        }

        // Runs after every action while a clip view is present, so the next move measures from
        // this event's raw x.
        self.dragStartX = self.dragStartY;
      }
      return true;
    }

    else {
      TimeLineView self = (TimeLineView) target;

      // With the pointer hidden and the touch layer not visible, returns false at once.
      if (!self.hlPointerShown) {
        if (self.hlTouchLayer.getVisibility() != View.VISIBLE) {
          return false;
        }
      }

      // Event coordinates are converted into the touch layer's space so the hit test uses that
      // layer's width and height.
      float[] coords = new float[] { event.getX(), event.getY() };

      AppUtils.convertPointsBetweenViews(coords, self, self.hlTouchLayer);

      int action = event.getActionMasked();

      if (action == 0) {
        // press inside the touch layer's pointer area
        if (0.0f <= coords[0] && coords[0] <= self.hlTouchLayer.getWidth()) {

          // A down inside the touch layer's width and height shows the pointer and
          // reports the time at the scroll position.
          if (0.0f <= coords[1] && coords[1] <= self.hlTouchLayer.getHeight()) {

            self.hlPointerShown = true;
            self.hlLine.setVisibility(View.VISIBLE);

            long t = self.scale.pixelToTime(self.scrollView.getScrollX());
            // hlPointerShown was just set true, so this seek always adds hlStartTimeUs.
            long base = self.hlPointerShown ? self.hlStartTimeUs : 0L;
            ((RaltaRioEditActivity.RaltaRioEditCallback) self.callback).onSeek(t + base);
            AppUtils.reportEvent("cn_core data", "\u9ad8\u5149\u7279\u6548_\u6162\u901f\u5fae\u8c03");
          }
        }
      }

      if (action == 1) {

        if (self.hlPointerShown) {
          self.hlPointerShown = false;

          self.hlLine.setVisibility(View.INVISIBLE);

          long t2 = self.scale.pixelToTime(self.scrollView.getScrollX());
          // hlPointerShown was cleared just above, so this seek uses base 0 and reports the raw
          // scroll time.
          long base2 = self.hlPointerShown ? self.hlStartTimeUs : 0L;
          ((RaltaRioEditActivity.RaltaRioEditCallback) self.callback).onSeek(t2 + base2);
        }
      }

      // Always false here, so the view's own touch handling still receives the event.
      return false;
    }
  }
}
