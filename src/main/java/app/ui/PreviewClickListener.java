/*
 * Routes clicks inside OpticalFlowPreviewView by comparing the clicked view's id with the bound
 * buttons. Clicks that AppUtils reports as repeated are dropped first.
 */
package app.ui;

import android.view.View;

import app.clicks.AppUtils;

public final class PreviewClickListener implements View.OnClickListener {

    public final OpticalFlowPreviewView previewView;

    public PreviewClickListener(OpticalFlowPreviewView view) {
        this.previewView = view;
    }

    @Override
    public void onClick(View view) {
        // Repeated clicks return before any branch, so neither hiding nor any callback runs for
        // them.
        if (AppUtils.isRepeatedClick()) {
            return;
        }

        int id = view.getId();
        if (id == previewView.binding.closeBtnIV.getId()) {
            previewView.hide();
        } else if (id == previewView.binding.opticalflowBtn.getId()) {
            OpticalFlowPreviewView.PreviewListener listener = previewView.listener;
            if (listener != null) {
                // The host hears about the choice before show() updates the icons; with a null
                // listener the preview still switches mode.
                listener.onOpticalFlowSelected();
            }
            previewView.show(true);
        } else if (id == previewView.binding.frameblendingBtn.getId()) {
            OpticalFlowPreviewView.PreviewListener listener = previewView.listener;
            if (listener != null) {
                listener.onFrameBlendingSelected();
            }
            previewView.show(false);
        } else if (id == previewView.binding.deeplearningBtn.getId()) {
            // Hiding happens before onClosed, so the host sees the panel already gone.
            previewView.hide();
            OpticalFlowPreviewView.PreviewListener listener = previewView.listener;
            if (listener != null) {
                listener.onClosed();
            }
        }
    }
}
