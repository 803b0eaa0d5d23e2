/*
 * Resolves the result screen's nine child views from an inflated LinearLayout root in the
 * constructor. inflate builds that root unattached, and getRoot returns it for the caller to
 * attach.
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

/**
 * Holds the views of the result screen (activity_result).
 */
public final class ActivityResultBinding {
  @NonNull
  public final LinearLayout root;
  public final ImageView btnClose;
  public final TextView btnHome;
  public final RelativeLayout surfaceContainer;
  public final SurfaceView surfaceView;
  public final TextView btnSavedPath;
  public final TextView tvShare;
  public final TextView compatibilityModeBtn;
  public final TextView compatibilityModeTipBtn;
  public final RelativeLayout bannerView;

  public ActivityResultBinding(@NonNull LinearLayout root) {
    this.root = root;
    this.btnClose = root.findViewById(R.id.btnClose);
    this.btnHome = root.findViewById(R.id.btnHome);
    this.surfaceContainer = root.findViewById(R.id.surfaceContainer);
    this.surfaceView = root.findViewById(R.id.surfaceView);
    this.btnSavedPath = root.findViewById(R.id.btnSavedPath);
    this.tvShare = root.findViewById(R.id.tvShare);
    this.compatibilityModeBtn = root.findViewById(R.id.compatibilityModeBtn);
    this.compatibilityModeTipBtn = root.findViewById(R.id.compatibilityModeTipBtn);
    // The banner container is looked up under the id layout_admob_banner_ad, which does not match
    // the field name. Searching the layout for bannerView finds nothing.
    this.bannerView = root.findViewById(R.id.layout_admob_banner_ad);
  }

  @NonNull
  public static ActivityResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflation is unattached, so the caller attaches the returned root. A root that is not a
    // LinearLayout fails the cast.
    return new ActivityResultBinding((LinearLayout) inflater.inflate(R.layout.activity_result, null, false));
  }

  @NonNull
  public View getRoot() {
    return root;
  }
}
