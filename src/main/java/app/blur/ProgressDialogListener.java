package app.blur;

import com.weltetec.garlator.compatibility.activity.blur.adavnced.CMAdavncedBlurActivity;

import blur.ui.UserVideoBlurDialog;

/**
 * Host callback registered on the blur screen's {@link UserVideoBlurDialog}.
 */
public final class ProgressDialogListener implements UserVideoBlurDialog.DialogHost {

    /**
     * BlurActivityJob action 3 installs this as the video dialog's host after the dialog is shown.
     */
    public final CMAdavncedBlurActivity activity;

    public ProgressDialogListener(CMAdavncedBlurActivity activity) {
        this.activity = activity;
    }
}
