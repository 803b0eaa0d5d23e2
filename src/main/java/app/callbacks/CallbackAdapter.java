/*
 * Routes several unrelated callbacks through one object. It captures two constructor arguments and
 * an integer handle, and each interface method casts them to the types it needs. onCancel uses the
 * handle to pick one of four cancel paths for export dialogs. accept, onActivityResult and
 * onThumbsReady ignore the handle and assume fixed types for first and second, so the handle and
 * argument types must match the interface the adapter is registered under, or the casts throw
 * ClassCastException.
 */
package app.callbacks;

import android.app.Dialog;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.clicks.AppUtils;
import app.dialog.SavingDialog;
import app.norvorix.export.BitmapReadyChecker;
import app.thumb2.ClipLoader;
import app.thumb2.Thumb;
import app.videoexport.ExportCallback;
import app.garlator.GarlaTorExporter;
import exporter.SpeedExporter;
import androidx.core.util.Consumer;
import render.RenderContext;
import video.highlight.BaseMaterialLayer;

import com.weltetec.garlator.activity.camera.CameraActivity;
import com.weltetec.garlator.activity.deflicker.DeflickerEditActivity;
import com.weltetec.garlator.compatibility.activity.edit.speed.CMSpeedAdjustActivity;
import com.weltetec.garlator.entity.clip.ClipBase;
import com.weltetec.garlator.entity.clip.ImageClip;
import com.weltetec.garlator.test.rife.RifeTestActivity;
import com.weltetec.garlator.view.timelineview.ClipView;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class CallbackAdapter implements Consumer, SavingDialog.SavingCallback, ActivityResultCallback, ClipLoader.ThumbCallback {

  /**
   * Selects the onCancel branch: 1, 2 and 3 pick specific paths, and any other value, including 0,
   * falls to the array-based branch.
   */
  public final int handle;
  public final Object first;
  public final Object second;

  // constructor
  public CallbackAdapter(Object first, Object second, int handle) {
    this.handle = handle;
    this.first = first;
    this.second = second;
  }

  // implement

  @Override public void onCancel() {
    int action = handle;
    Object argF = first, argS = second;

    // Cancels and dismisses only when an exporter exists and has not finished; otherwise the
    // dialog stays open.
    if (action == 1) {
      ExportCallback callback = (GarlaTorExporter) argF;
      Dialog dialog = (SavingDialog) argS;
      int i = CameraActivity.initialStatus;

      if (callback == null || callback.isFinished()) {
        return;
      }
      callback.cancel();
      dialog.dismiss();
    } else if (action == 2) {
      DeflickerEditActivity host = (DeflickerEditActivity) argF;
      ExportCallback callback = (ExportCallback) argS;
      int i = DeflickerEditActivity.initialStatus;
      // Throws NullPointerException before any cancel work if no host was captured.
      Objects.requireNonNull(host);

      // With no exporter, the loading dialog is left showing.
      if (callback != null) {
        callback.cancel();
        host.getLoadingDialog().dismiss();
      }
    } else if (action == 3) {
      Dialog dialog = (SavingDialog) argF;
      SpeedExporter service = (SpeedExporter) argS;
      int i = CMSpeedAdjustActivity.DEFAULT_VALUE;
      boolean skip;

      // The dialog is dismissed before the state check, so it closes even when the service is in
      // state 3 and cancel is skipped.
      dialog.dismiss();

      if (service.state != 3) {
        skip = false;
      } else {
        skip = true;
      }

      if (!skip) {
        service.cancel();
      }
    } else {
      // The exporter is read from element 0 of a holder array, so the holder can be filled after
      // this adapter is built; an empty array throws ArrayIndexOutOfBoundsException.
      ExportCallback[] workers = (ExportCallback[]) argF;
      Dialog dialog = (SavingDialog) argS;
      int i = RifeTestActivity.initialStatus;

      if (workers[0] == null) {
        return;
      }

      if (workers[0].isFinished()) {
        return;
      }

      workers[0].cancel();
      dialog.dismiss();
    }
  }

  @Override
  public void accept(Object data) {
    ClipRenderer self = (ClipRenderer) first;
    RenderContext ctx = (RenderContext) second;
    Map effects = (Map) data;

    // The incoming map is cast but not read; every layer in the renderer's clips map is attached
    // to the captured context.
    for (BaseMaterialLayer layer : self.clips.values()) {
      layer.attach(ctx);
    }
  }

  @Override public void onActivityResult(Object data) {
    Runnable ticket = (Runnable) first, free = (Runnable) second;
    ActivityResult result = (ActivityResult) data;

    // Only result code 0 (Activity.RESULT_CANCELED) is handled; any other code runs neither
    // runnable.
    if (result.getResultCode() == 0) {
      Intent intent = result.getData();
      // A missing intent or a missing extra counts as not using a ticket, so the free runnable
      // runs; either runnable may be null and is then skipped.
      boolean payWithTicket =
          intent != null && intent.getBooleanExtra("billing_result_is_use_ticket", false);

      if (payWithTicket) {
        if (ticket != null) {
          ticket.run();
        }
      } else {
        if (free != null) {
          free.run();
        }
      }
    }
  }

  @Override public void onThumbsReady(List list) {
    ClipView self = (ClipView) first;
    ClipBase source = (ClipBase) second;
    int i = ClipView.ZERO_INT;
    Objects.requireNonNull(self);
    List<Thumb> thumbs = (List<Thumb>) list;

    AppUtils.checkCondition(null, new BitmapReadyChecker(list, 2));

    // A dirty view, or an image clip that already has a cover thumb, discards the new thumbs,
    // handing them to recycleThumb only when the track info is initialized.
    if (self.dirty) {
      if (self.config.trackInfo.isInitialized()) {
        for (Thumb t : thumbs) {
          self.config.trackInfo.recycleThumb(t);
        }
      }
    } else if (self.thumbInfo != null && source instanceof ImageClip) {
      if (self.config.trackInfo.isInitialized()) {
        for (Thumb t : thumbs) {
          self.config.trackInfo.recycleThumb(t);
        }
      }
    } else {
      // The first delivered thumb becomes the cover only if none is set yet; the previous
      // keyframes move to thumbInfos so the new list replaces them.
      if (!thumbs.isEmpty()) {
        if (self.thumbInfo == null) {
          self.thumbInfo = thumbs.get(0);
        }
        self.thumbInfos.addAll(self.keyframes);
        self.keyframes.clear();
        self.keyframes.addAll(thumbs);
      }

      self.assignThumbs();

      // Old thumbs are recycled only after assignThumbs has bound the new list, then thumbInfos is
      // cleared so the next delivery does not recycle them again.
      if (!self.thumbInfos.isEmpty()) {
        if (self.config.trackInfo.isInitialized()) {
          for (Thumb t : (List<Thumb>) self.thumbInfos) {
            self.config.trackInfo.recycleThumb(t);
          }
        }
        self.thumbInfos.clear();
      }
    }
  }
}
