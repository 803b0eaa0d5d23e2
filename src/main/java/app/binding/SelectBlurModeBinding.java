/*
 * Keeps fourteen views of the blur mode screen in public final fields, filled once by the
 * constructor from views its caller supplies. Unlike the out-format binding, it also keeps the
 * root view.
 */
package app.binding;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Views of the blur mode choice screen (activity_select_blur_mode): the smart motion blur and lens
 * blur cards, their tips, the title, back and select buttons, and the ad area.
 */
public final class SelectBlurModeBinding {
   /**
    * No field or parameter carries a null annotation and the constructor checks nothing, so any
    * field holds null if the caller passes null.
    */
   public final RelativeLayout rootView;
   public final RelativeLayout adLayout;
   public final ConstraintLayout adavncedMbBtn;
   public final ConstraintLayout adavncedMbContentCL;
   public final ImageView adavncedMbIV;
   public final TextView adavncedTipTV;
   public final ConstraintLayout basicMbBtn;
   public final ConstraintLayout basicMbContentCL;
   public final ImageView basicMbIV;
   public final TextView basicTipTV;
   public final TextView debugDeletePreviewBtn;
   public final ImageView mbBackBtn;
   public final TextView mbTitleTV;
   public final RelativeLayout selectBtn;

   /**
    * The three RelativeLayouts (rootView, adLayout, selectBtn) and four ConstraintLayouts arrive
    * by position. The argument order must match this parameter list exactly, because swapping two
    * views of the same type compiles without error.
    */
   public SelectBlurModeBinding(RelativeLayout rootView, RelativeLayout adLayout, ConstraintLayout adavncedMbBtn,
         ConstraintLayout adavncedMbContentCL, ImageView adavncedMbIV, TextView adavncedTipTV, ConstraintLayout basicMbBtn,
         ConstraintLayout basicMbContentCL, ImageView basicMbIV, TextView basicTipTV, TextView debugDeletePreviewBtn,
         ImageView mbBackBtn, TextView mbTitleTV, RelativeLayout selectBtn) {
      this.rootView = rootView;
      this.adLayout = adLayout;
      this.adavncedMbBtn = adavncedMbBtn;
      this.adavncedMbContentCL = adavncedMbContentCL;
      this.adavncedMbIV = adavncedMbIV;
      this.adavncedTipTV = adavncedTipTV;
      this.basicMbBtn = basicMbBtn;
      this.basicMbContentCL = basicMbContentCL;
      this.basicMbIV = basicMbIV;
      this.basicTipTV = basicTipTV;
      this.debugDeletePreviewBtn = debugDeletePreviewBtn;
      this.mbBackBtn = mbBackBtn;
      this.mbTitleTV = mbTitleTV;
      this.selectBtn = selectBtn;
   }
}
