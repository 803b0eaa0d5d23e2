/*
 * Overlay for one gesture-guide step. It inflates a layout with a guide image and a mask view, and
 * show adds it to a parent, sets the mask's highlight rectangle, and loads an asset into the image
 * at a given position. While attached, it listens on the app's default event bus. The first
 * TRMGuideGestureNextEvent after show posts an ActionRunnable to the parent and calls the
 * completion callback; later events are ignored until show is called again.
 */
package app.guide;

import android.content.Context;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import viewbinding.SimpleDialogBinding;

import app.common.CommonUtils;
import app.dispatch3.ActionRunnable;

import com.accarunit.slowmotion.cn.R;
import com.bumptech.glide.Glide;
import com.weltetec.garlator.App;
import com.weltetec.garlator.activity.edit.event.TRMGuideGestureNextEvent;
import com.weltetec.garlator.view.guidegesture.GuideGestureMaskView;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public final class GuideGestureView extends FrameLayout {

    public SimpleDialogBinding binding;
    public boolean handled;
    public ViewGroup parentView;
    public Callback<Void> completionCallback;

    public GuideGestureView(Context context) {
        super(context, null, 0);

        View root = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_time_remapping_guide_gesture, null, false);

        // viewId tracks the lookup in progress, so the exception names the first missing view:
        // iv_guide if the image is absent, mask_view if only the mask is.
        int viewId = R.id.iv_guide;
        ImageView guideImage = (ImageView) CommonUtils.findChildViewById(root, R.id.iv_guide);
        if (guideImage != null) {
            viewId = R.id.mask_view;
            GuideGestureMaskView maskView = (GuideGestureMaskView) CommonUtils.findChildViewById(root, R.id.mask_view);
            if (maskView != null) {

                binding = new SimpleDialogBinding(
                        (RelativeLayout) root,
                        guideImage,
                        maskView,
                        7
                );

                addView(binding.getRoot());
                return;
            }
        }

        // Reached only when a required child is missing from the inflated layout.
        String resourceName = root.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with detach, so events arrive only while the view is in a window.
        App.eventBusDef().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        App.eventBusDef().unregister(this);
    }

    public void show(ViewGroup parent, Callback<Void> completionCallback, RectF bound, float x, float y, String assetName) {
        this.parentView = parent;
        this.completionCallback = completionCallback;
        // Clearing the flag lets a reused view respond to the next event.
        this.handled = false;

        ((GuideGestureMaskView) binding.third).setRectF(bound);
        Glide.with(getContext())
                .load("file:///android_asset/guidegesture/" + assetName)
                .into((ImageView) binding.first);
        ((ImageView) binding.first).setX(x);
        ((ImageView) binding.first).setY(y);

        try {
            // Failures are swallowed, for example when this view already has a parent, so show
            // never throws here.
            parent.addView(this);
            bringToFront();
        } catch (Exception ignore) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveNextStepEvent(TRMGuideGestureNextEvent event) {
        // Guards against duplicate events, so the callback runs at most once per show.
        if (handled) {
            return;
        }

        try {
            // The flag is set before posting, so later events are ignored even if the post throws.
            // The callback below still runs because it has its own try.
            handled = true;
            parentView.post(new ActionRunnable(this, 28));
        } catch (Exception ignore) {
        }

        try {
            if (completionCallback != null) {
                completionCallback.onComplete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
