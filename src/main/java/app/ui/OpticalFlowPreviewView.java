/*
 * Popup that compares interpolation modes and plays a bundled comparison video in a
 * TextureVideoView. It binds its required children and hooks one click listener to the close
 * button and the three mode buttons. toggle() drives it: from hidden it marks the chosen mode,
 * starts the video view, sets the comparison file and becomes visible; from visible it stops
 * playback and hides. PreviewPreparedListener hides the still image and starts the player once the
 * video is ready. Mode choices reach the host through the PreviewListener given to setCb.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.TextViewCompat;

import app.binding.OpticalFlowPreviewBinding;
import app.common.CommonUtils;
import app.common.PathConfig;
import app.thumb.DeviceUtils;

import com.accarunit.slowmotion.cn.R;
import com.sprylab.android.widget.TextureVideoView;

public final class OpticalFlowPreviewView extends RelativeLayout {

    /**
     * Host callback for mode choices and closing. It may stay null, and PreviewClickListener
     * checks for null before each call.
     */
    public PreviewListener listener;
    public OpticalFlowPreviewBinding binding;
    public Context context;

    public OpticalFlowPreviewView(Context context) {
        super(context, null, 0);
        this.context = context;
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_preview_optical_flow, this, false);
        addView(rootView);
        int missingId;
        // Each lookup first stores its id in missingId, so a break means that id's view is absent.
        // Several views are only checked for presence and are not kept, but the layout must still
        // contain them.
        missing:
        {
            missingId = R.id.arrowIV;
            if ((ImageView) CommonUtils.findChildViewById(rootView, missingId) == null) {
                break missing;
            }
            missingId = R.id.closeBtnIV;
            ImageView closeBtnIV = (ImageView) CommonUtils.findChildViewById(rootView, missingId);
            if (closeBtnIV == null) {
                break missing;
            }
            missingId = R.id.deeplearningBtn;
            RelativeLayout deeplearningBtn = (RelativeLayout) CommonUtils.findChildViewById(rootView, missingId);
            if (deeplearningBtn == null) {
                break missing;
            }
            missingId = R.id.deeplearningRL;
            if ((RelativeLayout) CommonUtils.findChildViewById(rootView, missingId) == null) {
                break missing;
            }
            missingId = R.id.deeplearningTV;
            if ((TextView) CommonUtils.findChildViewById(rootView, missingId) == null) {
                break missing;
            }
            missingId = R.id.deeplearningTipTV;
            if ((TextView) CommonUtils.findChildViewById(rootView, missingId) == null) {
                break missing;
            }
            missingId = R.id.deeplearningTryIV;
            if ((ImageView) CommonUtils.findChildViewById(rootView, missingId) == null) {
                break missing;
            }
            missingId = R.id.deeplearningTryTV;
            TextView deeplearningTryTV = (TextView) CommonUtils.findChildViewById(rootView, missingId);
            if (deeplearningTryTV == null) {
                break missing;
            }
            missingId = R.id.frameblendingBtn;
            RelativeLayout frameblendingBtn = (RelativeLayout) CommonUtils.findChildViewById(rootView, missingId);
            if (frameblendingBtn == null) {
                break missing;
            }
            missingId = R.id.frameblendingIV;
            ImageView frameblendingIV = (ImageView) CommonUtils.findChildViewById(rootView, missingId);
            if (frameblendingIV == null) {
                break missing;
            }
            missingId = R.id.frameblendingTV;
            if ((TextView) CommonUtils.findChildViewById(rootView, missingId) == null) {
                break missing;
            }
            missingId = R.id.frameblendingTipTV;
            if ((TextView) CommonUtils.findChildViewById(rootView, missingId) == null) {
                break missing;
            }
            missingId = R.id.opticalflowBtn;
            RelativeLayout opticalflowBtn = (RelativeLayout) CommonUtils.findChildViewById(rootView, missingId);
            if (opticalflowBtn == null) {
                break missing;
            }
            missingId = R.id.opticalflowIV;
            ImageView opticalflowIV = (ImageView) CommonUtils.findChildViewById(rootView, missingId);
            if (opticalflowIV == null) {
                break missing;
            }
            missingId = R.id.opticalflowTV;
            if ((TextView) CommonUtils.findChildViewById(rootView, missingId) == null) {
                break missing;
            }
            missingId = R.id.opticalflowTipTV;
            if ((TextView) CommonUtils.findChildViewById(rootView, missingId) == null) {
                break missing;
            }
            missingId = R.id.previewCL;
            if ((ConstraintLayout) CommonUtils.findChildViewById(rootView, missingId) == null) {
                break missing;
            }
            missingId = R.id.previewFrameblendingIV;
            ImageView previewFrameblendingIV = (ImageView) CommonUtils.findChildViewById(rootView, missingId);
            if (previewFrameblendingIV == null) {
                break missing;
            }
            missingId = R.id.previewIV;
            ImageView previewIV = (ImageView) CommonUtils.findChildViewById(rootView, missingId);
            if (previewIV == null) {
                break missing;
            }
            missingId = R.id.previewNoaddedframesIV;
            if ((ImageView) CommonUtils.findChildViewById(rootView, missingId) == null) {
                break missing;
            }
            RelativeLayout root = (RelativeLayout) rootView;
            missingId = R.id.previewOpticalflowIV;
            ImageView previewOpticalflowIV = (ImageView) CommonUtils.findChildViewById(rootView, missingId);
            if (previewOpticalflowIV == null) {
                break missing;
            }
            missingId = R.id.previewVV;
            TextureVideoView previewVV = (TextureVideoView) CommonUtils.findChildViewById(rootView, missingId);
            if (previewVV == null) {
                break missing;
            }
            missingId = R.id.tipRL;
            if ((RelativeLayout) CommonUtils.findChildViewById(rootView, missingId) == null) {
                break missing;
            }
            // The binding keeps eleven of the views found above; the others were only checked.
            this.binding = new OpticalFlowPreviewBinding(closeBtnIV, deeplearningBtn, deeplearningTryTV,
                    frameblendingBtn, frameblendingIV, opticalflowBtn, opticalflowIV, previewFrameblendingIV,
                    previewIV, previewOpticalflowIV, previewVV);

            // The deeplearning button is VISIBLE only when isLowMemoryLegacy returns true, and
            // GONE otherwise.
            boolean lowMemory = DeviceUtils.isLowMemoryLegacy(context);
            binding.deeplearningBtn.setVisibility(!lowMemory ? View.GONE : View.VISIBLE);
            // Auto-sizes the try label uniformly between 5 and 14 in steps of 1, where unit 2 is
            // TypedValue.COMPLEX_UNIT_SP, so long text shrinks to fit.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(binding.deeplearningTryTV, 5, 14, 1, 2);

            // One listener serves all four buttons and dispatches on the clicked view's id.
            PreviewClickListener clickListener = new PreviewClickListener(this);
            binding.closeBtnIV.setOnClickListener(clickListener);
            binding.opticalflowBtn.setOnClickListener(clickListener);
            binding.frameblendingBtn.setOnClickListener(clickListener);
            binding.deeplearningBtn.setOnClickListener(clickListener);
            // The prepared and completion listeners are attached once, before any path is set, so
            // they are in place for every later loadCompareVideo call.
            binding.previewVV.setOnPreparedListener(new PreviewPreparedListener(this));
            binding.previewVV.setOnCompletionListener(new PreviewCompletionListener(this));
            return;
        }
        // Reached only after a failed lookup; missingId still holds that view's id, and its full
        // resource name goes into the message.
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /* 切换 */
    public final void toggle(boolean isSmooth) {
        // This view's own visibility is the toggle state. When opening, show() marks the mode and
        // starts the video view first. The path is set last, and PreviewPreparedListener starts
        // the player once it is ready.
        if (getVisibility() == View.VISIBLE) {
            hide();
        } else {
            show(isSmooth);
            loadCompareVideo();
            setVisibility(View.VISIBLE);
        }
    }

    /* 隐藏 */
    public final void hide() {
        // Playback is stopped before the video view is hidden; this works whether or not the panel
        // was showing.
        binding.previewVV.stopPlayback();
        binding.previewVV.setVisibility(View.GONE);

        setVisibility(View.GONE);
    }

    /* 显示 */
    public final void show(boolean isSmooth) {
        // isSmooth true selects the optical-flow icons and clears the frame-blending ones, and
        // false does the reverse. Exactly one mode therefore looks selected in both the button row
        // and the preview.
        binding.opticalflowIV.setSelected(isSmooth);
        binding.previewOpticalflowIV.setSelected(isSmooth);
        binding.frameblendingIV.setSelected(!isSmooth);
        binding.previewFrameblendingIV.setSelected(!isSmooth);

        // The still image is shown again on every show(); PreviewPreparedListener hides it once
        // the video is ready.
        binding.previewIV.setVisibility(View.VISIBLE);
        binding.previewVV.setVisibility(View.VISIBLE);
        binding.previewVV.start();
    }

    /* 是否正在显示 */
    public final boolean isShowing() {
        // This is the same test toggle() uses to choose between hiding and showing.
        return getVisibility() == View.VISIBLE;
    }

    /* 加载演示视频 */
    public final void loadCompareVideo() {
        // The comparison clip is found by file name under PathConfig's speed-adjust preview path.
        binding.previewVV.setVideoPath(PathConfig.getInstance().getSpeedAdjustPreviewPath("opticalflow_compare.mp4"));
    }

    /* 接口回调 */
    public interface PreviewListener {
        /**
         * Called by PreviewClickListener when the frame-blending button is tapped, before the
         * preview switches to that mode.
         */
        void onFrameBlendingSelected();
        /**
         * Called when the optical-flow button is tapped, before show(true).
         */
        void onOpticalFlowSelected();
        /**
         * Called after hide() when the deeplearning button is tapped; the close button hides the
         * panel without calling it.
         */
        void onClosed();
    }

    /**
     * The new listener takes effect on the next click; null silences all three callbacks.
     */
    public void setCb(PreviewListener listener) {
        this.listener = listener;
    }
}
