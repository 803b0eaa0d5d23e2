/*
 * Builds an edit panel by inflating a layout and looking up four required child views in a fixed
 * order. It bundles them into an ItemViewHolder, puts click handlers on the add button and on the
 * holder's third view, and only then creates the RaltaRio. refreshState sets the visibility of the
 * holder's second, third and fourth views from mode. Callers set mode first and then call
 * refreshState; assigning mode alone changes nothing on screen.
 */
package com.weltetec.garlator.activity.edit.raltario;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.entity.raltaRio.RaltaRio;

import app.binding.ItemViewHolder;
import app.common.CommonUtils;
import app.tasks.ClickDispatcher;
import app.tasks.ClickHandler;

/**
 * Panel whose visible controls follow mode. The RaltaRio returned by getCurSelectAttCache is
 * created once per instance.
 */
public class RaltaRioEditView extends RelativeLayout {
    /**
     * The layout is inflated with attachToRoot false and then added by hand. If any lookup returns
     * null, the constructor throws before the click handlers or the RaltaRio are set up.
     */
    public RaltaRioEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.view_raltario_edit, this, false);
        addView(view);
        // id always holds the view currently being looked up, so the exception names the first
        // missing view. For example, if btnDelete is absent, id is R.id.btnDelete when the throw
        // runs.
        int id = R.id.btnAddNew;
        FrameLayout btnAddNew = (FrameLayout) CommonUtils.findChildViewById(view, R.id.btnAddNew);
        if (btnAddNew != null) {
            id = R.id.btnDelete;
            FrameLayout btnDelete = (FrameLayout) CommonUtils.findChildViewById(view, R.id.btnDelete);
            if (btnDelete != null) {
                id = R.id.rlBottom;
                RelativeLayout rlBottom = (RelativeLayout) CommonUtils.findChildViewById(view, R.id.rlBottom);
                if (rlBottom != null) {
                    id = R.id.tvStartTip;
                    TextView tvStartTip = (TextView) CommonUtils.findChildViewById(view, R.id.tvStartTip);
                    if (tvStartTip != null) {
                        views = new ItemViewHolder((RelativeLayout) view, (ViewGroup) btnAddNew, (View) btnDelete,
                                rlBottom, (View) tvStartTip, 6);
                        btnAddNew.setOnClickListener(new ClickHandler(this, 7));
                        ((FrameLayout) views.thirdView).setOnClickListener(new ClickDispatcher(this, 8));
                        raltaRio = new RaltaRio();
                        return;
                    }
                }
            }
        }
        // This is reached only when a lookup returned null. The resource name of the tracked id is
        // appended to the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public interface EditListener {

    }

    public int mode;//0->添加按钮  1->开始点列表  2->左右拖拽
    public RaltaRio raltaRio;
    public EditListener listener;

    /**
     * Returns the same object on every call. It is never null once the constructor has returned.
     */
    public RaltaRio getCurSelectAttCache() {
        return raltaRio;
    }

    public void setCb(EditListener listener) {
        this.listener = listener;
    }

    /**
     * A mode other than 0, 1 or 2 leaves every visibility as it was. The fourth view uses
     * INVISIBLE, so it keeps its layout space, while the second and third views use GONE, so they
     * give theirs up.
     */
    public final void refreshState() {
        if (0 == mode) {
            ((TextView) views.fourthView).setVisibility(View.INVISIBLE);
            ((FrameLayout) views.thirdView).setVisibility(View.GONE);
            ((FrameLayout) views.secondView).setVisibility(View.VISIBLE);
        } else if (1 == mode) {
            ((TextView) views.fourthView).setVisibility(View.VISIBLE);
            ((FrameLayout) views.thirdView).setVisibility(View.GONE);
            ((FrameLayout) views.secondView).setVisibility(View.GONE);
        } else if (2 == mode) {
            ((TextView) views.fourthView).setVisibility(View.INVISIBLE);
            ((FrameLayout) views.thirdView).setVisibility(View.VISIBLE);
            ((FrameLayout) views.secondView).setVisibility(View.GONE);
        }
    }

    public ItemViewHolder views;
}
