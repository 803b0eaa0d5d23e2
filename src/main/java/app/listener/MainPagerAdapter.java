/*
 * Supplies MainActivity's two-page pager. Position 1 reuses the root view of the activity's
 * existing pageBinding, while any other position inflates the camera layout, checks that each
 * required child is present and adds the root to the container. A missing child ends instantiation
 * with a NullPointerException naming its resource. Each page's root view doubles as its key, so
 * instantiateItem returns exactly the view it added.
 */
package app.listener;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.PagerAdapter;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.main.MainActivity;
import com.weltetec.garlator.view.CircularProgressView;

public final class MainPagerAdapter extends PagerAdapter {
    public final MainActivity activity;

    public MainPagerAdapter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Fixed at two pages: 0 is the inflated camera page and 1 the page from pageBinding.
        return 2;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        if (position == 1) {
            // The view is not inflated here; the same rootView object is added and returned on
            // each call for this position.
            container.addView(activity.pageBinding.rootView);
            return activity.pageBinding.rootView;
        }
        // With no parent given, the XML root's own layout attributes are not applied; addView
        // below gives it the container's default layout params.
        View view = activity.getLayoutInflater().inflate(R.layout.view_pseudo_camera, null, false);
        // Every child of the camera page is required; the first missing one is reported
        int missingId;
        // Checks run in a fixed order and stop at the first null. A cast only fails, with
        // ClassCastException, when a view exists but has the wrong type; a null result passes the
        // cast and is recorded.
        if ((ImageView) ViewBindings.findChildViewById(view, R.id.backBtn) == null) {
            missingId = R.id.backBtn;
        } else if ((RelativeLayout) ViewBindings.findChildViewById(view, R.id.boomerangBtn) == null) {
            missingId = R.id.boomerangBtn;
        } else if ((ImageView) ViewBindings.findChildViewById(view, R.id.boomerangIV) == null) {
            missingId = R.id.boomerangIV;
        } else if ((TextView) ViewBindings.findChildViewById(view, R.id.boomerangTV) == null) {
            missingId = R.id.boomerangTV;
        } else if ((LinearLayout) ViewBindings.findChildViewById(view, R.id.bottomColumnLL) == null) {
            missingId = R.id.bottomColumnLL;
        } else if ((ImageView) ViewBindings.findChildViewById(view, R.id.cameraFlipBtn) == null) {
            missingId = R.id.cameraFlipBtn;
        } else if ((ImageView) ViewBindings.findChildViewById(view, R.id.cameraLightBtn) == null) {
            missingId = R.id.cameraLightBtn;
        } else if ((CircularProgressView) ViewBindings.findChildViewById(view, R.id.circularProgressView) == null) {
            missingId = R.id.circularProgressView;
        } else if ((RelativeLayout) ViewBindings.findChildViewById(view, R.id.containerRL) == null) {
            missingId = R.id.containerRL;
        } else if (ViewBindings.findChildViewById(view, R.id.maskView) == null) {
            missingId = R.id.maskView;
        } else if ((ProgressBar) ViewBindings.findChildViewById(view, R.id.recordProcessPB) == null) {
            missingId = R.id.recordProcessPB;
        } else if ((RelativeLayout) ViewBindings.findChildViewById(view, R.id.recordProcessRL) == null) {
            missingId = R.id.recordProcessRL;
        } else if ((RelativeLayout) ViewBindings.findChildViewById(view, R.id.recordingStartBtn) == null) {
            missingId = R.id.recordingStartBtn;
        } else if ((RelativeLayout) ViewBindings.findChildViewById(view, R.id.slowmerangBtn) == null) {
            missingId = R.id.slowmerangBtn;
        } else if ((ImageView) ViewBindings.findChildViewById(view, R.id.slowmerangIV) == null) {
            missingId = R.id.slowmerangIV;
        } else if ((TextView) ViewBindings.findChildViewById(view, R.id.slowmerangTV) == null) {
            missingId = R.id.slowmerangTV;
        } else if ((RelativeLayout) ViewBindings.findChildViewById(view, R.id.topColumnRL) == null) {
            missingId = R.id.topColumnRL;
        } else {
            // The layout root must be a ConstraintLayout, or this cast throws.
            ConstraintLayout constraintLayout = (ConstraintLayout) view;
            container.addView(constraintLayout);
            return constraintLayout;
        }
        // getResourceName gives the full package:type/entry name, which goes into the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
