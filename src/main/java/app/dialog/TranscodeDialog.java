/*
 * Full-screen, non-cancelable progress dialog for transcoding. newInstance configures it, and
 * onCreateView checks for and binds the cancel button, progress bar and labels into an
 * AlbumItemBinding. updateProgress then writes a percentage to the bar and the title text.
 * updateProgress does nothing while the binding is null or the fragment is detached.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.binding.AlbumItemBinding;
import app.cut.handlers.ClickDispatcher;
import app.promo.AppUtils;
import views.ViewFinder;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.App;

public class TranscodeDialog extends BaseDialogFragment {
    public TranscodeListener listener;
    public AlbumItemBinding binding;

    public static TranscodeDialog newInstance() {
        TranscodeDialog dialog = new TranscodeDialog();
        // Back presses and outside taps cannot close it, so the dialog closes only from code.
        dialog.setCancelable(false);
        // Style 1 is DialogFragment.STYLE_NO_TITLE; the theme argument is a resource style.
        dialog.setStyle(1, R.style.FullScreenDialog);
        return dialog;
    }

    public final void updateProgress(float progress) {
        AlbumItemBinding binding = this.binding;
        if (binding != null && !isDetached()) {
            // progress is scaled by 100 and truncated by the cast; for example, 0.456 gives 45,
            // shown as the title string followed by " 45%".
            int progressInt = (int) (progress * 100.0f);
            ((TextView) binding.coverImage).setText(App.context.getString(R.string.media_selector_s_transcode_title) + " " + progressInt + "%");
            ((ProgressBar) binding.progressBar).setProgress(progressInt);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        LayoutInflater inflate = getLayoutInflater();
        View view = inflate.inflate(R.layout.dialog_transcode, null, false);
        // id tracks the current lookup, so the exception at the end names the first view found
        // missing.
        int id = R.id.btnCancel;
        TextView cancelButton = (TextView) ViewFinder.findChildView(view, R.id.btnCancel);
        if (cancelButton != null) {
            id = R.id.pbProgress;
            ProgressBar progressBar = (ProgressBar) ViewFinder.findChildView(view, R.id.pbProgress);
            if (progressBar != null) {
                id = R.id.pleasedonotTV;
                TextView pleaseWaitView = (TextView) ViewFinder.findChildView(view, R.id.pleasedonotTV);
                if (pleaseWaitView != null) {
                    id = R.id.tvTitle;
                    TextView titleView = (TextView) ViewFinder.findChildView(view, R.id.tvTitle);
                    if (titleView != null) {
                        this.binding = new AlbumItemBinding((RelativeLayout) view, cancelButton, progressBar, pleaseWaitView, titleView);
                        cancelButton.setOnClickListener(new ClickDispatcher(this, 28));

                        // For locales that isSpecialLocale matches, the binding's optionLabel
                        // auto-sizes from 6 to 11 in steps of 1, with unit 2
                        // (TypedValue.COMPLEX_UNIT_SP).
                        if (AppUtils.isSpecialLocale(getContext().getString(R.string.multi_lan_key))) {
                            int i = 6;
                            androidx.core.widget.TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration((TextView) this.binding.optionLabel, i, 11, 1, 2);
                        }
                        return this.binding.getRoot();
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public interface TranscodeListener {
        void onCancel();
    }
}
