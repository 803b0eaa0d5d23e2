/*
 * On the OK tap of a PreviewIntensityDialog, applies the dialog's chosen intensity to the blur
 * activity behind its listener, then closes the dialog.
 */
package app.dialog;

import android.view.View;

import com.weltetec.garlator.activity.blur.adavnced.AdavncedBlurActivity;

import app.dispatch2.EventRouter;

public final class PreviewIntensityClickListener implements View.OnClickListener {
    public final PreviewIntensityDialog dialog;

    @Override
    public final void onClick(View view) {
        if (view.getId() == dialog.okBtn.getId()) {
            PreviewIntensityDialog current = dialog;
            PreviewIntensityDialog.IntensityListener callback = current.listener;
            if (callback != null) {
                int intensity = current.intensity;
                // The listener must be an EventRouter whose target is an
                // AdavncedBlurActivity.
                AdavncedBlurActivity activity = (AdavncedBlurActivity) ((EventRouter) callback).target;
                activity.setIntensity(intensity);
            }
            // The dialog closes even when no listener is set.
            dialog.dismiss();
        }
    }

    public PreviewIntensityClickListener(PreviewIntensityDialog dialog) {
        this.dialog = dialog;
    }
}
