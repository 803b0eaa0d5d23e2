/*
 * Builds a hidden panel for choosing an export resolution on a seek bar. It shows an estimated
 * output size, a tip panel for non-vip users and an optional compatibility-mode label. The
 * constructor inflates the layout, looks up seven required child views, wraps them in a binding
 * and attaches the click and resolution callbacks; any missing view aborts construction. The
 * chosen resolution is cached in the resolution field, which is read from the bar at construction
 * and by refreshResolution. show and refresh redraw from that cached value rather than from the
 * bar, and size text needs the ResolutionChangeListener, so set it before show.
 */
package com.weltetec.garlator.view;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;

import app.binding.ResolutionPanelBinding;
import rife.CallbackAdapter;
import app.common.CommonUtils;
import app.cut.handlers.ClickDispatcher;
import app.promo.VideoResolution;
import app.ui.ClickActionListener;
import app.vip.VipStore;

public final class CompatibleResolutionSelectView extends RelativeLayout {
    /**
     * Supplies size estimates for updateEstimatedSize; it stays null until
     * setChooseResolutionViewListener is called, and while null the size label shows no number.
     */
    public ResolutionChangeListener listener;
    public CompatibilityModeListener compatibilityListener;
    public Context context;
    public ResolutionPanelBinding binding;
    /**
     * Last resolution code read from the seek bar; show and refresh use this value, so it changes
     * only when the constructor or refreshResolution rereads the bar.
     */
    public int resolution;

    public CompatibleResolutionSelectView(Context context) {
        super(context, null, 0);
        this.context = context;

        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_choose_resolution, this, false);
        addView(rootView);

        // id always holds the view being looked up, so the exception at the end names the first
        // missing one; if closeBtn is absent, id is R.id.closeBtn when the throw runs.
        int id = R.id.chooseResolutionSB;
        ChooseResolutionSeekBarView resolutionSB = (ChooseResolutionSeekBarView) CommonUtils.findChildViewById(rootView, R.id.chooseResolutionSB);
        if (resolutionSB != null) {
            id = R.id.closeBtn;
            ImageView closeBtn = (ImageView) CommonUtils.findChildViewById(rootView, R.id.closeBtn);
            if (closeBtn != null) {
                id = R.id.compatibilityModeBtn;
                TextView compatibilityTV = (TextView) CommonUtils.findChildViewById(rootView, R.id.compatibilityModeBtn);
                if (compatibilityTV != null) {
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
                                    // Reached only when all seven lookups returned non-null views.
                                    binding = new ResolutionPanelBinding((RelativeLayout) rootView,
                                            resolutionSB, closeBtn, compatibilityTV, sizeTV, exportBtn, proRL, topColumnRL);

                                    // The panel starts hidden; only show makes it visible.
                                    setVisibility(View.GONE);
                                    resolution = ((ChooseResolutionSeekBarView) binding.primaryView).getPresentResolutionConfig();
                                    updateTipVisibility(resolution);

                                    ((TextView) binding.labelOne).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                                    ((TextView) binding.labelOne).getPaint().setAntiAlias(true);

                                    ((ChooseResolutionSeekBarView) binding.primaryView).setResolutionListener(new CallbackAdapter(this, 3));
                                    // Each click object receives this view and an integer code;
                                    // what the code selects is decided inside those classes.
                                    binding.iconView.setOnClickListener(new ClickActionListener(this, 0));
                                    ((RelativeLayout) binding.contentPanel).setOnClickListener(new ClickDispatcher(this, 5));
                                    ((TextView) binding.labelOne).setOnClickListener(new ClickActionListener(this, 1));
                                    // Returning here skips the throw below, which only a failed
                                    // lookup reaches.
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the full package:type/name form of the id, so the message points
        // at the layout entry that is absent.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * Shows labelOne only when showCompatibilityMode is true, then redraws the tip and size from
     * the cached resolution before making the panel visible.
     */
    public final void show(boolean showCompatibilityMode) {
        ((TextView) binding.labelOne).setVisibility(showCompatibilityMode ? View.VISIBLE : View.GONE);
        updateTipVisibility(resolution);
        updateEstimatedSize(resolution);
        setVisibility(View.VISIBLE);
    }

    /**
     * Rereads the bar and refreshes the size text; the tip panel is left as it was, so call
     * refresh as well if the tip must follow the new value.
     */
    public final void refreshResolution() {
        resolution = ((ChooseResolutionSeekBarView) binding.primaryView).getPresentResolutionConfig();
        updateEstimatedSize(resolution);
    }

    public final void updateEstimatedSize(int resolution) {
        if (listener != null) {
            // %5.2f rounds to two decimals and pads to five characters, so 3.456 becomes " 3.46
            // MB" and 12.3 becomes "12.30 MB"; the decimal separator follows the default locale.
            String sizeString = String.format("%5.2f MB", listener.estimateSize(resolution));
            ((TextView) binding.labelTwo).setText(context.getString(R.string.estimated_size) + ": " + sizeString);
        } else {
            ((TextView) binding.labelTwo).setText(context.getString(R.string.estimated_size));
        }
    }

    public final void updateTipVisibility(int resolution) {
        // The tip panel is visible only when both hold: the code is not an unlisted one and the
        // vip flag is off; a vip user never sees it.
        if (!VideoResolution.isUnlistedCode(resolution) && !VipStore.vip) {
            ((RelativeLayout) binding.secondaryPanel).setVisibility(View.VISIBLE);
        } else {
            ((RelativeLayout) binding.secondaryPanel).setVisibility(View.GONE);
        }
    }

    /**
     * Re-evaluates only the tip against the cached resolution, for example after VipStore.vip
     * changes; the size text stays as it was.
     */
    public final void refresh() {
        updateTipVisibility(resolution);
    }

    public void setChooseResolutionViewListener(ResolutionChangeListener listener) {
        this.listener = listener;
    }

    public void setCompatibilityModeCb(CompatibilityModeListener listener) {
        this.compatibilityListener = listener;
    }

    /**
     * Callback contract for the host: estimateSize returns a value that is printed as megabytes
     * with two decimals.
     */
    public interface ResolutionChangeListener {
        void onResolutionChanged(int newResolution);

        double estimateSize(int resolution);
    }

    public interface CompatibilityModeListener {
        void onCompatibilityClick();
    }
}
