/*
 * Dialog fragment that previews an image under a TouchMatrixView. onCreateView inflates the
 * layout, requires the image view and touch view, stores them in a BraviNixBinding and posts a
 * PlayerTask to the image view. DoubleTapDismissListener reads and writes lastTouchTime, and
 * ImageMatrixListener copies the touch view's matrix into the image view through the binding.
 */
package app.dialog;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.template.views.TouchMatrixView;

import app.common.CommonUtils;
import app.binding.BraviNixBinding;
import app.player3.PlayerTask;

public class FullImagePreviewDialog extends BaseDialogFragment {
    public Matrix imageMatrix;
    /**
     * Time in milliseconds of the latest touch-down, written by DoubleTapDismissListener; it stays
     * 0 until the first touch.
     */
    public long lastTouchTime;
    public Bitmap previewBitmap;
    public BraviNixBinding binding;

    public  FullImagePreviewDialog() {
        // A new Matrix starts as the identity transform.
        this.imageMatrix = new Matrix();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = this.getLayoutInflater().inflate(R.layout.dialog_full_image_preview, (ViewGroup)null, false);
        // missingViewId tracks the lookup in progress, so the exception below names the first
        // required view that was not found.
        int missingViewId = R.id.image_view;
        View imageView = (ImageView)CommonUtils.findChildViewById(root, R.id.image_view);
        if (imageView != null) {
            missingViewId = R.id.touchView;
            TouchMatrixView touchView = (TouchMatrixView)CommonUtils.findChildViewById(root, R.id.touchView);
            if (touchView != null) {
                this.binding = new BraviNixBinding((RelativeLayout)root, imageView, touchView, 5);
                // Posting queues the task on the view, so it runs after this method has returned
                // the inflated view rather than during it.
                imageView.post(new PlayerTask(this, 17));
                return this.binding.getRoot();
            }
        }

        String missingId = root.getResources().getResourceName(missingViewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
