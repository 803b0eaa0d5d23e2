/*
 * Holds the views of one face-recognition screen so callers reach them through fields instead of
 * repeated lookups. The static inflate method builds the layout, looks up each required child by
 * id in a fixed order, and on success calls the type 0 constructor. That constructor also copies
 * several views into alias fields. The type 1 constructor takes other view classes for the same
 * slots and leaves the aliases null. getRoot returns rootView for either type, so type only tells
 * callers which classes the View-typed fields hold before they cast.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.common.CommonUtils;
import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.edit.speed.SpeedAdjustView;
import com.weltetec.garlator.activity.template.pretreat.cartoon.FaceRecognitionAnimView;
import com.weltetec.garlator.activity.template.views.TouchMatrixView;
import com.weltetec.garlator.view.MyImageView;
import com.weltetec.garlator.view.displayedit.DisplayContainer;

public final class ActivityFaceRecognitionBinding {
  // Which of the layouts sharing this class the binding was built for.
  public final int type;

  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final View faceRectView;

  @NonNull
  public final FrameLayout flCenter;

  @NonNull
  public final View imageView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivReSelectFace;

  @NonNull
  public final View llNoFace;

  @NonNull
  public final ViewGroup llStartCartoon;

  @NonNull
  public final View progressBar;

  @NonNull
  public final RelativeLayout rlBottom;

  @NonNull
  public final RelativeLayout rlPreProcessing;

  @NonNull
  public final RelativeLayout rlSelectFace;

  @NonNull
  public final View rlTopBar;

  @NonNull
  public final View touchView;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final View tvNoFaceReSelect;

  @NonNull
  public final TextView tvReSelect;

  @NonNull
  public final View tvStart;

  @NonNull
  public final TextView tvTitle;

  // The type 0 views under the names the recognition steps use; null in type 1.
  public View statusView, hintView, bottomLayout, topLayout, noFaceLayout, retryButton, resultPanel,
      resultTipView, bottomPanel;

  /**
   * Type 1 slots take different classes than type 0, for example a TextView for faceRectView and
   * progressBar and a SpeedAdjustView for touchView. Callers must check type before casting a
   * field to a type 0 class, or the cast fails.
   */
  public ActivityFaceRecognitionBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivBack, @NonNull ImageView ivReSelectFace,
      @NonNull RelativeLayout rlBottom, @NonNull ImageView rlTopBar,
      @NonNull ImageView tvNoFaceReSelect, @NonNull TextView tvContent,
      @NonNull TextView tvReSelect, @NonNull TextView tvTitle, @NonNull TextView tvStart,
      @NonNull TextView faceRectView, @NonNull DisplayContainer imageView,
      @NonNull RelativeLayout rlPreProcessing, @NonNull ImageView llNoFace,
      @NonNull FrameLayout flCenter, @NonNull FrameLayout llStartCartoon,
      @NonNull RelativeLayout rlSelectFace, @NonNull TextView progressBar,
      @NonNull SpeedAdjustView touchView) {
    this.type = 1;
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivReSelectFace = ivReSelectFace;
    this.rlBottom = rlBottom;
    this.rlTopBar = rlTopBar;
    this.tvNoFaceReSelect = tvNoFaceReSelect;
    this.tvContent = tvContent;
    this.tvReSelect = tvReSelect;
    this.tvTitle = tvTitle;
    this.tvStart = tvStart;
    this.faceRectView = faceRectView;
    this.imageView = imageView;
    this.rlPreProcessing = rlPreProcessing;
    this.llNoFace = llNoFace;
    this.flCenter = flCenter;
    this.llStartCartoon = llStartCartoon;
    this.rlSelectFace = rlSelectFace;
    this.progressBar = progressBar;
    this.touchView = touchView;
  }

  /**
   * Only inflate calls this constructor in the code shown. The parameter order here must match the
   * argument order of that call. Several parameters share the RelativeLayout or TextView class, so
   * a swapped argument would still compile.
   */
  public ActivityFaceRecognitionBinding(@NonNull RelativeLayout rootView,
      @NonNull FaceRecognitionAnimView faceRectView, @NonNull FrameLayout flCenter,
      @NonNull MyImageView imageView, @NonNull ImageView ivBack, @NonNull ImageView ivReSelectFace,
      @NonNull LinearLayout llNoFace, @NonNull LinearLayout llStartCartoon,
      @NonNull ProgressBar progressBar, @NonNull RelativeLayout rlBottom,
      @NonNull RelativeLayout rlPreProcessing, @NonNull RelativeLayout rlSelectFace,
      @NonNull RelativeLayout rlTopBar, @NonNull TouchMatrixView touchView,
      @NonNull TextView tvContent, @NonNull RelativeLayout tvNoFaceReSelect,
      @NonNull TextView tvReSelect, @NonNull RelativeLayout tvStart, @NonNull TextView tvTitle) {
    this.type = 0;
    this.rootView = rootView;
    this.faceRectView = faceRectView;
    this.flCenter = flCenter;
    this.imageView = imageView;
    this.ivBack = ivBack;
    this.ivReSelectFace = ivReSelectFace;
    this.llNoFace = llNoFace;
    this.llStartCartoon = llStartCartoon;
    this.progressBar = progressBar;
    this.rlBottom = rlBottom;
    this.rlPreProcessing = rlPreProcessing;
    this.rlSelectFace = rlSelectFace;
    this.rlTopBar = rlTopBar;
    this.touchView = touchView;
    this.tvContent = tvContent;
    this.tvNoFaceReSelect = tvNoFaceReSelect;
    this.tvReSelect = tvReSelect;
    this.tvStart = tvStart;
    this.tvTitle = tvTitle;
    // hintView and resultTipView both refer to tvReSelect, and topLayout and noFaceLayout both
    // refer to llNoFace. A change made through one name, such as a visibility change, is seen
    // through the other.
    this.statusView = tvContent;
    this.hintView = tvReSelect;
    this.bottomLayout = llStartCartoon;
    this.topLayout = llNoFace;
    this.noFaceLayout = llNoFace;
    this.retryButton = tvNoFaceReSelect;
    this.resultPanel = rlSelectFace;
    this.resultTipView = tvReSelect;
    this.bottomPanel = rlBottom;
  }

  @NonNull
  public final RelativeLayout getRoot() {
    // Each branch returns the same field, so the result does not depend on type.
    switch (type) {
      case 0:
        return rootView;
      default:
        return rootView;
    }
  }

  @NonNull
  public static ActivityFaceRecognitionBinding inflate(@NonNull LayoutInflater inflater) {
    View rootView = inflater.inflate(R.layout.activity_face_recognition, null, false);
    // id is reassigned before every lookup. When the labeled block is left early it still holds
    // the id whose lookup returned null, and the error message is built from it.
    int id;
    // Any break out of this block skips the return below and falls through to the throw. The block
    // can only end in a fully built binding or an exception.
    missingId: {
      id = R.id.faceRectView;
      // The cast runs before the null check. A view that exists under this id but has another
      // class fails here with ClassCastException rather than the missing-view error.
      FaceRecognitionAnimView faceRectView =
          (FaceRecognitionAnimView) CommonUtils.findChildViewById(rootView, id);
      if (faceRectView == null) {
        break missingId;
      }

      id = R.id.flCenter;
      FrameLayout flCenter = (FrameLayout) CommonUtils.findChildViewById(rootView, id);
      if (flCenter == null) {
        break missingId;
      }

      id = R.id.imageView;
      MyImageView imageView = (MyImageView) CommonUtils.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = (ImageView) CommonUtils.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivReSelectFace;
      ImageView ivReSelectFace = (ImageView) CommonUtils.findChildViewById(rootView, id);
      if (ivReSelectFace == null) {
        break missingId;
      }

      id = R.id.llNoFace;
      LinearLayout llNoFace = (LinearLayout) CommonUtils.findChildViewById(rootView, id);
      if (llNoFace == null) {
        break missingId;
      }

      id = R.id.llStartCartoon;
      LinearLayout llStartCartoon = (LinearLayout) CommonUtils.findChildViewById(rootView, id);
      if (llStartCartoon == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) CommonUtils.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rlBottom;
      RelativeLayout rlBottom = (RelativeLayout) CommonUtils.findChildViewById(rootView, id);
      if (rlBottom == null) {
        break missingId;
      }

      id = R.id.rlPreProcessing;
      RelativeLayout rlPreProcessing = (RelativeLayout) CommonUtils.findChildViewById(rootView, id);
      if (rlPreProcessing == null) {
        break missingId;
      }

      id = R.id.rlSelectFace;
      RelativeLayout rlSelectFace = (RelativeLayout) CommonUtils.findChildViewById(rootView, id);
      if (rlSelectFace == null) {
        break missingId;
      }

      id = R.id.rl_top_bar;
      RelativeLayout rlTopBar = (RelativeLayout) CommonUtils.findChildViewById(rootView, id);
      if (rlTopBar == null) {
        break missingId;
      }

      id = R.id.touchView;
      TouchMatrixView touchView = (TouchMatrixView) CommonUtils.findChildViewById(rootView, id);
      if (touchView == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = (TextView) CommonUtils.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvNoFaceReSelect;
      RelativeLayout tvNoFaceReSelect = (RelativeLayout) CommonUtils.findChildViewById(rootView, id);
      if (tvNoFaceReSelect == null) {
        break missingId;
      }

      id = R.id.tvReSelect;
      TextView tvReSelect = (TextView) CommonUtils.findChildViewById(rootView, id);
      if (tvReSelect == null) {
        break missingId;
      }

      id = R.id.tvStart;
      RelativeLayout tvStart = (RelativeLayout) CommonUtils.findChildViewById(rootView, id);
      if (tvStart == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = (TextView) CommonUtils.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all 18 lookups returned non-null views. The root is cast to
      // RelativeLayout, so the layout's top element must be one.
      return new ActivityFaceRecognitionBinding((RelativeLayout) rootView, faceRectView, flCenter,
          imageView, ivBack, ivReSelectFace, llNoFace, llStartCartoon, progressBar, rlBottom,
          rlPreProcessing, rlSelectFace, rlTopBar, touchView, tvContent, tvNoFaceReSelect,
          tvReSelect, tvStart, tvTitle);
    }
    // getResourceName yields the full package:type/entry form of the failing id, so the message
    // names the exact missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException whose message names the missing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
