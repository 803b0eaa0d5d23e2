/*
 * Inflates a loading layout, checks that its loading image exists, binds it in a BitmapHolder and
 * spins the image without end. The animation starts in onCreateView, so it runs as soon as the
 * view is built, and nothing here stops it.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import holder.BitmapHolder;
import views.ViewFinder;

import com.accarunit.slowmotion.cn.R;

public class WaitingDialog extends BaseDialogFragment {
    public BitmapHolder binding;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        LayoutInflater inflate = getLayoutInflater();
        View view = inflate.inflate(R.layout.dialog_import_file_from_system, null, false);
        ImageView loadingImage = (ImageView) ViewFinder.findChildView(view, R.id.ivLoading);
        // A missing image fails at once, with the resource name in the message.
        if (loadingImage == null) {
            String resourceName = view.getResources().getResourceName(R.id.ivLoading);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        this.binding = new BitmapHolder((RelativeLayout) view, loadingImage, 8);
        // One full turn around the view's centre. The pivot is relative to the view itself, and 0.5
        // is the midpoint.
        RotateAnimation rotateAnimation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // One turn per second. Each cycle restarts, and the count repeats indefinitely.
        rotateAnimation.setDuration(1000L);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        loadingImage.startAnimation(rotateAnimation);
        // Returns the binding's root, which is the inflated view cast back to RelativeLayout.
        return (RelativeLayout) this.binding.root;
    }
}
