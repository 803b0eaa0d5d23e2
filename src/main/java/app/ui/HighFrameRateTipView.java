/*
 * A tip overlay inflated from a layout that stays hidden until show is called. Taps outside the
 * content box hide it again through TipDismissClickListener, and showing it sets a static flag in
 * AppUtils.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.accarunit.slowmotion.cn.R;

import app.common.CommonUtils;
import app.promo.AppUtils;
import app.viewbinding.AlbumViewBinding;

public final class HighFrameRateTipView extends RelativeLayout {

    public AlbumViewBinding binding;

    public HighFrameRateTipView(Context context) {
        super(context, null, 0);
        View rootView = LayoutInflater.from(getContext())
                .inflate(R.layout.view_high_frame_rate_slow_play_tip, this, false);
        addView(rootView);

        RelativeLayout rootLayout = (RelativeLayout) rootView;
        // i follows each lookup, so the exception names the first missing view, contentRL or
        // contentTV.
        int i = R.id.contentRL;
        ConstraintLayout contentRL = (ConstraintLayout) CommonUtils.findChildViewById(rootView, R.id.contentRL);
        if (contentRL != null) {
            i = R.id.contentTV;
            TextView contentTV = (TextView) CommonUtils.findChildViewById(rootView, R.id.contentTV);
            if (contentTV != null) {
                binding = new AlbumViewBinding(rootLayout, rootLayout, contentRL, contentTV);
                setVisibility(GONE);
                // The same listener goes on the root and on the content box. It ignores clicks on
                // the content box, and giving the content box a listener keeps taps on it from
                // reaching the root.
                TipDismissClickListener listener = new TipDismissClickListener(this);
                ((RelativeLayout) binding.rootRL).setOnClickListener(listener);
                ((ConstraintLayout) binding.contentRL).setOnClickListener(listener);
                return;
            }
        }

        String missingId = "Missing required view with ID: ".concat(rootView.getResources().getResourceName(i));
        throw new NullPointerException(missingId);
    }

    public final void show() {
        setVisibility(View.VISIBLE);
        // Set on every show and never cleared in this class.
        AppUtils.copyDone = true;
    }
}
