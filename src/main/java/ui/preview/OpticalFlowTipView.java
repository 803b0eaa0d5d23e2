/*
 * Shows a dismissible tip. The constructor inflates a tip layout into this view and binds its
 * arrow image, close button and tip container into a holder. If any of them is absent, it fails at
 * once with that view's resource name. Clicks on the root layout or the close button hide the
 * whole view.
 */
package ui.preview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.accarunit.slowmotion.cn.R;

import app.binding.ItemViewHolder;
import app.common.CommonUtils;

public final class OpticalFlowTipView extends RelativeLayout implements View.OnClickListener {
    public ItemViewHolder binding;

    public OpticalFlowTipView(Context context) {
        super(context);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_cm_preview_optical_flow, this, false);
        addView(view);
        // 逐个查找子视图，缺少时抛出异常并给出缺少的视图名
        int missingId = R.id.arrowIV;
        ImageView arrowView = (ImageView) CommonUtils.findChildViewById(view, R.id.arrowIV);
        if (arrowView != null) {
            missingId = R.id.closeBtnIV;
            ImageView closeView = (ImageView) CommonUtils.findChildViewById(view, R.id.closeBtnIV);
            if (closeView != null) {
                RelativeLayout rootLayout = (RelativeLayout) view;
                RelativeLayout tipLayout = (RelativeLayout) CommonUtils.findChildViewById(view, R.id.tipRL);
                if (tipLayout != null) {
                    binding = new ItemViewHolder(rootLayout, arrowView, closeView, rootLayout, tipLayout, 5);
                    rootLayout.setOnClickListener(this);
                    ((ImageView) binding.secondView).setOnClickListener(this);
                    return;
                }
                missingId = R.id.tipRL;
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The ids are read back from binding, so this matches whatever views the constructor bound
        // and gave this listener.
        if (id == ((RelativeLayout) binding.firstView).getId() || id == ((ImageView) binding.secondView).getId()) {
            hide();
        }
    }

    public void hide() {
        setVisibility(GONE);
    }
}
