/*
 * Overlay view that inflates a drag-hint layout with top and bottom mask views and an image loaded
 * from a bundled asset. It starts hidden. show() makes it visible and adds one to a persisted show
 * counter, and setMaskHeights() resizes the two masks.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.common.CommonUtils;
import viewbinding.FileImportBinding;
import app.thumb.KvStore;
import com.accarunit.slowmotion.cn.R;
import com.bumptech.glide.Glide;

public final class AdvancedMotionDragView extends RelativeLayout {
    public FileImportBinding binding;

    public AdvancedMotionDragView(Context context) {
        super(context, null, 0);
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.view_adavnced_motion_drag, this, false);
        addView(inflate);
        // i always holds the ID of the view about to be looked up, so the exception at the end
        // names the first one missing; a missing dragIV, for example, reports the resource name of
        // R.id.dragIV.
        int i = R.id.bottomMaskView;
        View findChildViewById = CommonUtils.findChildViewById(inflate, R.id.bottomMaskView);
        if (findChildViewById != null) {
            i = R.id.dragIV;
            ImageView imageView = (ImageView) CommonUtils.findChildViewById(inflate, R.id.dragIV);
            if (imageView != null) {
                i = R.id.topMaskView;
                View findChildViewById2 = CommonUtils.findChildViewById(inflate, R.id.topMaskView);
                if (findChildViewById2 != null) {
                    this.binding = new FileImportBinding((RelativeLayout) inflate, findChildViewById, imageView, findChildViewById2, 9);
                    hide();
                    // Glide loads the bundled webp asset into the drag image view.
                    Glide.with((ImageView) this.binding.dragImageView).load("file:///android_asset/adavnced/motion/drag.webp").into((ImageView) this.binding.dragImageView);
                    return;
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    /**
     * Edits the masks' existing layout params in place; requestLayout() is what makes the new
     * heights take effect.
     */
    public final void setMaskHeights(int topHeight, int bottomHeight) {
        this.binding.topMaskView.getLayoutParams().height = topHeight;
        this.binding.bottomMaskView.getLayoutParams().height = bottomHeight;
        requestLayout();
    }

    public final void show() {
        setVisibility(View.VISIBLE);
        // Each call reads the counter from KvStore and writes it back increased by one.
        int times = KvStore.getInstance().getInt("adavnced_motion_drag_view_showing_times");
        KvStore.getInstance().putInt("adavnced_motion_drag_view_showing_times", times + 1);
    }

    public final void hide() {
        setVisibility(View.GONE);
    }
}
