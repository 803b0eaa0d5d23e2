/*
 * Stores the mode picker's eleven views as they are given, with no root, lookup or inflate. The
 * view that inflates the layout finds them and passes them in.
 */
package app.binding;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sprylab.android.widget.TextureVideoView;

/**
 * Holds the views of the frame interpolation mode picker with its demo (view_preview_optical_flow)
 * that the view uses after inflating.
 */
public final class OpticalFlowPreviewBinding {
  public final ImageView closeBtnIV;
  /**
   * Each of the three modes has a RelativeLayout button. Frame blending and optical flow also have
   * an icon, while deep learning has a try label instead.
   */
  public final RelativeLayout deeplearningBtn;
  public final TextView deeplearningTryTV;
  public final RelativeLayout frameblendingBtn;
  public final ImageView frameblendingIV;
  public final RelativeLayout opticalflowBtn;
  public final ImageView opticalflowIV;
  public final ImageView previewFrameblendingIV;
  public final ImageView previewIV;
  public final ImageView previewOpticalflowIV;
  /**
   * previewVV is a TextureVideoView from the sprylab widget library, which renders video into a
   * TextureView.
   */
  public final TextureVideoView previewVV;

  public OpticalFlowPreviewBinding(ImageView closeBtnIV, RelativeLayout deeplearningBtn, TextView deeplearningTryTV,
      RelativeLayout frameblendingBtn, ImageView frameblendingIV, RelativeLayout opticalflowBtn,
      ImageView opticalflowIV, ImageView previewFrameblendingIV, ImageView previewIV,
      ImageView previewOpticalflowIV, TextureVideoView previewVV) {
    this.closeBtnIV = closeBtnIV;
    this.deeplearningBtn = deeplearningBtn;
    this.deeplearningTryTV = deeplearningTryTV;
    this.frameblendingBtn = frameblendingBtn;
    this.frameblendingIV = frameblendingIV;
    this.opticalflowBtn = opticalflowBtn;
    this.opticalflowIV = opticalflowIV;
    this.previewFrameblendingIV = previewFrameblendingIV;
    this.previewIV = previewIV;
    this.previewOpticalflowIV = previewOpticalflowIV;
    this.previewVV = previewVV;
  }
}
