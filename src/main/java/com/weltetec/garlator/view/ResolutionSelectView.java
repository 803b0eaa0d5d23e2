/*
 * Builds a hidden resolution picker panel with a seek bar, an estimated-size label, a tip panel
 * for non-vip users, a close icon and an export area. The constructor inflates the layout,
 * requires six child views, wraps them in a binding and attaches resolution and click callbacks,
 * and it throws when a view is absent. The resolution field caches the bar's choice. show and
 * refresh use that cache for the tip, while the size label changes only through refreshResolution
 * or updateEstimatedSize.
 */
package com.weltetec.garlator.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;

import app.binding.BlurPanelBinding;
import rife.CallbackAdapter;
import app.common.CommonUtils;
import app.dispatch.ClickDispatcher;
import app.promo.VideoResolution;
import app.vip.VipStore;

public final class ResolutionSelectView extends RelativeLayout {
    public static final int INITIAL_VALUE = 0;
    public Context context;
    /**
     * Filled only once every lookup succeeds, so it is never null after the constructor returns
     * normally.
     */
    public BlurPanelBinding binding;
    /**
     * Source of size estimates, set via setChooseResolutionViewListener; while it is null the
     * label carries no number.
     */
    public ResolutionChangeListener listener;
    public int resolution;

    public ResolutionSelectView(Context context) {
        super(context, null, 0);
        this.context = context;

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_choose_resolution_for_ab, this, false);
        addView(rootView);

        // id tracks the lookup in progress, so the error below names the first missing view, for
        // example R.id.estimatedSizeTV when that text view is absent.
        int id = R.id.chooseResolutionSB;
        ChooseResolutionSeekBarView resolutionSB = (ChooseResolutionSeekBarView) CommonUtils.findChildViewById(rootView, R.id.chooseResolutionSB);
        if (resolutionSB != null) {
            id = R.id.closeBtn;
            ImageView closeBtn = (ImageView) CommonUtils.findChildViewById(rootView, R.id.closeBtn);
            if (closeBtn != null) {
                id = R.id.estimatedSizeTV;
                TextView sizeTV = (TextView) CommonUtils.findChildViewById(rootView, R.id.estimatedSizeTV);
                if (sizeTV != null) {
                    id = R.id.exportBtn;
                    RelativeLayout exportBtn = (RelativeLayout) CommonUtils.findChildViewById(rootView, R.id.exportBtn);
                    if (exportBtn != null) {
                        id = R.id.proRL;
                        RelativeLayout proRL = (RelativeLayout) CommonUtils.findChildViewById(rootView, R.id.proRL);
                        if (proRL != null) {
                            id = R.id.topColumnRL;
                            RelativeLayout topColumnRL = (RelativeLayout) CommonUtils.findChildViewById(rootView, R.id.topColumnRL);
                            if (topColumnRL != null) {
                                binding = new BlurPanelBinding((RelativeLayout) rootView, resolutionSB, closeBtn, sizeTV, exportBtn, proRL, topColumnRL);

                                // The panel starts hidden; show is what reveals it.
                                setVisibility(View.GONE);
                                // The bar's starting choice is what an export without a drag
                                // uses, so it is read before the first tip state.
                                resolution = ((ChooseResolutionSeekBarView) binding.mainView).getPresentResolutionConfig();
                                updateTipVisibility(resolution);

                                ((ChooseResolutionSeekBarView) binding.mainView).setResolutionListener(new CallbackAdapter(this, 2));

                                ((ImageView) binding.iconView).setOnClickListener(new ClickDispatcher(this, 4));
                                ((RelativeLayout) binding.panelLayout).setOnClickListener(new app.cut.handlers.ClickDispatcher(this, 4));
                                // Returning here skips the throw, which only a failed lookup
                                // reaches.
                                return;
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * Redraws only the tip before showing; the size label keeps whatever text it last had.
     */
    public final void show() {
        updateTipVisibility(resolution);
        setVisibility(View.VISIBLE);
    }

    /**
     * Rereads the bar and redraws the size, without touching the tip.
     */
    public final void refreshResolution() {
        resolution = ((ChooseResolutionSeekBarView) binding.mainView).getPresentResolutionConfig();
        updateEstimatedSize(resolution);
    }

    public final void updateEstimatedSize(int resolution) {
        if (listener != null) {
            // %5.2f gives two decimals padded to width five, so 7.891 prints " 7.89 MB"; the
            // separator follows the default locale.
            String sizeString = String.format("%5.2f MB", listener.estimateSize(resolution));
            ((TextView) binding.titleView).setText(context.getString(R.string.estimated_size) + ": " + sizeString);
        } else {
            ((TextView) binding.titleView).setText(context.getString(R.string.estimated_size));
        }
    }

    /**
     * The tip is visible only when the code is not unlisted and the vip flag is off; otherwise it
     * is hidden.
     */
    public final void updateTipVisibility(int resolution) {
        if (!VideoResolution.isUnlistedCode(resolution) && !VipStore.vip) {
            ((RelativeLayout) binding.subtitleView).setVisibility(View.VISIBLE);
        } else {
            ((RelativeLayout) binding.subtitleView).setVisibility(View.GONE);
        }
    }

    /**
     * Re-evaluates the tip from the cached value without rereading the bar.
     */
    public final void refresh() {
        updateTipVisibility(resolution);
    }

    public void setChooseResolutionViewListener(ResolutionChangeListener listener) {
        this.listener = listener;
    }

    public interface ResolutionChangeListener {
        void onResolutionChanged(int newResolution);

        double estimateSize(int resolution);
    }
}
