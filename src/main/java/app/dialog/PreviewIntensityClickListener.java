package app.dialog;

import android.view.View;

import com.weltetec.garlator.activity.blur.adavnced.AdavncedBlurActivity;

import callback.ActivityCallback;

public final class PreviewIntensityClickListener implements View.OnClickListener {
    public final PreviewIntensityDialog dialog;

    @Override
    public final void onClick(View view) {
        // Only the OK button acts, and the dialog closes whether or not a callback is set.
        if (view.getId() == dialog.okBtn.getId()) {
            PreviewIntensityDialog current = dialog;
            PreviewIntensityDialog.Callback callback = current.callback;
            if (callback != null) {
                int intensity = current.intensity;
                // The callback must be an ActivityCallback whose target is an
                // AdavncedBlurActivity.
                AdavncedBlurActivity activity = (AdavncedBlurActivity) ((ActivityCallback) callback).target;
                activity.onPreviewIntensityConfirmed(intensity);
            }
            dialog.dismiss();
        }
    }

    public PreviewIntensityClickListener(PreviewIntensityDialog dialog) {
        this.dialog = dialog;
    }
}
