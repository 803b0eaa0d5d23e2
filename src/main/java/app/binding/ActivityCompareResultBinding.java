/*
 * Binds the comparison layout the same way as the other activity bindings here. inflate produces
 * the unattached LinearLayout root, the constructor resolves seven child views from it by id, and
 * getRoot returns that root for attaching.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.view.PlayIconView;

/**
 * Holds the views of the before/after comparison screen (activity_compare_result).
 */
public final class ActivityCompareResultBinding {
  @NonNull
  public final LinearLayout root;
  @NonNull
  public final ImageView btnClose;
  @NonNull
  public final TextView btnHome;
  @NonNull
  public final RelativeLayout surfaceContainer;
  @NonNull
  public final SurfaceView surfaceView;
  @NonNull
  public final View overlayView;
  @NonNull
  public final PlayIconView playIcon;
  @NonNull
  public final TextView compareTipBtn;

  /**
   * overlayView is held as a plain View, so any view type under that id is accepted. A missing id
   * yields null.
   */
  public ActivityCompareResultBinding(@NonNull LinearLayout root) {
    this.root = root;
    this.btnClose = root.findViewById(R.id.btnClose);
    this.btnHome = root.findViewById(R.id.btnHome);
    this.surfaceContainer = root.findViewById(R.id.surfaceContainer);
    this.surfaceView = root.findViewById(R.id.surfaceView);
    this.overlayView = root.findViewById(R.id.overlayView);
    this.playIcon = root.findViewById(R.id.playIcon);
    this.compareTipBtn = root.findViewById(R.id.compareTipBtn);
  }

  @NonNull
  public static ActivityCompareResultBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root comes back unattached. A root that is not a LinearLayout throws
    // ClassCastException at the cast.
    return new ActivityCompareResultBinding((LinearLayout) inflater.inflate(R.layout.activity_compare_result, null, false));
  }

  @NonNull
  public View getRoot() {
    return root;
  }
}
