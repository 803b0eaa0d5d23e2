/*
 * Wraps an inflated LinearLayout and resolves its ten child views once, in the constructor, so
 * callers read fields instead of repeating findViewById. inflate builds the layout and passes its
 * root to that constructor, and getRoot returns that same root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.view.PlayIconView;

/**
 * Holds the views of the blur test screen (activity_bbc_blur_test).
 */
public final class ActivityBbcBlurTestBinding {
  @NonNull
  public final LinearLayout root;
  @NonNull
  public final RelativeLayout surfaceContainer;
  @NonNull
  public final SurfaceView surfaceView;
  @NonNull
  public final PlayIconView playButton;
  @NonNull
  public final RecyclerView modeRV;
  @NonNull
  public final TextView modeOptionLabel;
  @NonNull
  public final SeekBar modeOptionView;
  @NonNull
  public final TextView res360Btn;
  @NonNull
  public final TextView res480Btn;
  @NonNull
  public final TextView res720Btn;
  @NonNull
  public final TextView resOriginalBtn;

  /**
   * Each lookup searches the root's whole subtree by id. An id absent from the layout leaves its
   * field null, because no result is checked.
   */
  public ActivityBbcBlurTestBinding(@NonNull LinearLayout root) {
    this.root = root;
    this.surfaceContainer = root.findViewById(R.id.surfaceContainer);
    this.surfaceView = root.findViewById(R.id.surfaceView);
    this.playButton = root.findViewById(R.id.playButton);
    this.modeRV = root.findViewById(R.id.modeRV);
    this.modeOptionLabel = root.findViewById(R.id.modeOptionLabel);
    this.modeOptionView = root.findViewById(R.id.modeOptionView);
    this.res360Btn = root.findViewById(R.id.res360Btn);
    this.res480Btn = root.findViewById(R.id.res480Btn);
    this.res720Btn = root.findViewById(R.id.res720Btn);
    this.resOriginalBtn = root.findViewById(R.id.resOriginalBtn);
  }

  @NonNull
  public static ActivityBbcBlurTestBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToRoot false returns the layout's root unattached, so the caller
    // attaches it, for example with setContentView(getRoot()). The cast throws ClassCastException
    // if the layout's root is not a LinearLayout.
    return new ActivityBbcBlurTestBinding((LinearLayout) inflater.inflate(R.layout.activity_bbc_blur_test, null, false));
  }

  @NonNull
  public View getRoot() {
    return root;
  }
}
