/*
 * Holds nineteen views that its caller has already found, each stored unchanged in a public final
 * field, and keeps no root view. Nothing here inflates, looks up or changes a view.
 */
package app.binding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Views of view_outformat: the format, encoder, resolution and frame rate rows of the conversion
 * settings.
 */
public final class OutFormatBinding {
  @NonNull public final TextView aeText;
  @NonNull public final RelativeLayout audioEncodeContain;
  @NonNull public final ImageView btnBack;
  @NonNull public final FrameLayout btnConvert;
  @NonNull public final TextView fpsText;
  @NonNull public final ImageView ivAeTriangle;
  @NonNull public final ImageView ivOfTriangle;
  @NonNull public final ImageView ivVeTriangle;
  @NonNull public final TextView ofText;
  @NonNull public final RelativeLayout outputFormatContain;
  @NonNull public final RelativeLayout proRL;
  @NonNull public final TextView resolutionText;
  @NonNull public final Spinner spFps;
  @NonNull public final Spinner spResolution;
  @NonNull public final TextView tipAudioEncode;
  @NonNull public final TextView tipOutputFormat;
  @NonNull public final TextView tipVideoEncode;
  @NonNull public final TextView veText;
  @NonNull public final RelativeLayout videoEncodeContain;

  /**
   * Arguments are positional: eight are TextViews, four ImageViews and four RelativeLayouts.
   * Swapping two of the same type still compiles and quietly binds the wrong view, so keep the
   * call in exactly this order.
   */
  public OutFormatBinding(@NonNull TextView aeText, @NonNull RelativeLayout audioEncodeContain, @NonNull
      ImageView btnBack, @NonNull FrameLayout btnConvert, @NonNull TextView fpsText, @NonNull ImageView
      ivAeTriangle, @NonNull ImageView ivOfTriangle, @NonNull ImageView ivVeTriangle, @NonNull TextView
      ofText, @NonNull RelativeLayout outputFormatContain, @NonNull RelativeLayout proRL, @NonNull TextView
      resolutionText, @NonNull Spinner spFps, @NonNull Spinner spResolution, @NonNull TextView tipAudioEncode,
      @NonNull TextView tipOutputFormat, @NonNull TextView tipVideoEncode, @NonNull TextView veText, @NonNull
      RelativeLayout videoEncodeContain) {
    // Every field is final and assigned only here, so replacing a view means building a new
    // binding.
    this.aeText = aeText;
    this.audioEncodeContain = audioEncodeContain;
    this.btnBack = btnBack;
    this.btnConvert = btnConvert;
    this.fpsText = fpsText;
    this.ivAeTriangle = ivAeTriangle;
    this.ivOfTriangle = ivOfTriangle;
    this.ivVeTriangle = ivVeTriangle;
    this.ofText = ofText;
    this.outputFormatContain = outputFormatContain;
    this.proRL = proRL;
    this.resolutionText = resolutionText;
    this.spFps = spFps;
    this.spResolution = spResolution;
    this.tipAudioEncode = tipAudioEncode;
    this.tipOutputFormat = tipOutputFormat;
    this.tipVideoEncode = tipVideoEncode;
    this.veText = veText;
    this.videoEncodeContain = videoEncodeContain;
  }
}
