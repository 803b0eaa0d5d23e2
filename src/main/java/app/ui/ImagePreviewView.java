/*
 * Image preview panel that inflates its layout, binds each required child into a CutActivityViews
 * and starts hidden. Each child is looked up in turn, and the first absent one aborts construction
 * with a NullPointerException naming its resource. One CyvoNoClickListener serves both the
 * file-name label and the add button. When a callback is set, hide() also hides a mask view on the
 * host activity.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.binding.CutActivityViews;
import app.binding.ActivityCyvoNoSelectBinding;
import app.common.CommonUtils;
import app.cyvono.listeners.TemplateActivityHolder;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.mediaselector.PhoneMedia;

public final class ImagePreviewView extends RelativeLayout {

    public PhoneMedia media;
    /**
     * Set through setCb; while it is null, hide() only hides this view.
     */
    public ImagePreviewCallback callback;
    public CutActivityViews binding;

    public ImagePreviewView(Context context) {
        super(context, null, 0);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_image_select_preview, this, false);
        addView(rootView);
        int missingId;
        // missingId is updated before each lookup, so breaking out of this labelled block leaves
        // it holding the id of the view that was not found.
        missing:
        {
            missingId = R.id.imagePreviewIV;
            ImageView imagePreviewIV = (ImageView) CommonUtils.findChildViewById(rootView, missingId);
            if (imagePreviewIV == null) {
                break missing;
            }
            missingId = R.id.previewAddBtn;
            TextView previewAddBtn = (TextView) CommonUtils.findChildViewById(rootView, missingId);
            if (previewAddBtn == null) {
                break missing;
            }
            missingId = R.id.previewBackBtn;
            ImageView previewBackBtn = (ImageView) CommonUtils.findChildViewById(rootView, missingId);
            if (previewBackBtn == null) {
                break missing;
            }
            missingId = R.id.previewFileNameTV;
            TextView previewFileNameTV = (TextView) CommonUtils.findChildViewById(rootView, missingId);
            if (previewFileNameTV == null) {
                break missing;
            }
            missingId = R.id.previewResolutionTV;
            TextView previewResolutionTV = (TextView) CommonUtils.findChildViewById(rootView, missingId);
            if (previewResolutionTV == null) {
                break missing;
            }
            missingId = R.id.previewSizeTV;
            TextView previewSizeTV = (TextView) CommonUtils.findChildViewById(rootView, missingId);
            if (previewSizeTV == null) {
                break missing;
            }
            missingId = R.id.previewTopColumnRL;
            RelativeLayout previewTopColumnRL = (RelativeLayout) CommonUtils.findChildViewById(rootView, missingId);
            if (previewTopColumnRL == null) {
                break missing;
            }
            missingId = R.id.rl_iv_container;
            RelativeLayout ivContainer = (RelativeLayout) CommonUtils.findChildViewById(rootView, missingId);
            if (ivContainer == null) {
                break missing;
            }
            this.binding = new CutActivityViews((RelativeLayout) rootView, imagePreviewIV, previewAddBtn,
                    previewBackBtn, previewFileNameTV, previewResolutionTV, previewSizeTV, previewTopColumnRL,
                    ivContainer);

            // No callback can be set yet, so at construction this call only makes the view
            // INVISIBLE.
            hide();

            // One listener instance is shared by both clickable views.
            CyvoNoClickListener clickListener = new CyvoNoClickListener(this);
            binding.previewFileNameTV.setOnClickListener(clickListener);
            binding.previewAddBtn.setOnClickListener(clickListener);
            return;
        }
        // Reached only when a lookup returned null; the message carries the full resource name of
        // that id.
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public final void hide() {
        if (this.callback != null) {
            // The callback must be a TemplateActivityHolder, or this cast throws
            // ClassCastException. A null activity binding skips the mask, but this view is still
            // hidden.
            ActivityCyvoNoSelectBinding previewBinding = ((TemplateActivityHolder) callback).activity.binding;
            if (previewBinding != null)
                previewBinding.previewMaskView.setVisibility(INVISIBLE);
        }
        // INVISIBLE rather than GONE, so the panel keeps its place in the layout.
        setVisibility(INVISIBLE);
    }

    /* 接口 */
    public interface ImagePreviewCallback {
    }

    /**
     * Replaces any earlier callback; passing null makes later hide() calls skip the mask.
     */
    public void setCb(ImagePreviewCallback cb) {
        this.callback = cb;
    }
}
