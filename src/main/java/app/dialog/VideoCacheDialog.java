/*
 * Dialog fragment that shows video caching progress as a title with a percentage and a progress
 * bar, plus a cancel button handled by ClickDispatcher. onCreateView binds four views or throws an
 * error naming the first missing one. setProgress updates both progress views once they are bound.
 * onResume resets the display to 0 each time the fragment resumes.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;

import app.dispatch.ClickDispatcher;
import views.ViewFinder;
import databinding.DialogViewBinding;
import app.promo.AppUtils;

public class VideoCacheDialog extends BaseDialogFragment {
    public VideoCacheDialog.Callback callback;
    public DialogViewBinding binding;

    /**
     * Scales progress by 100 and truncates, so 0.456 becomes 45: the title followed by two spaces
     * and 45%, with the bar set to 45. Calls made before onCreateView are ignored because binding
     * is still null.
     */
    @SuppressLint("StringFormatInvalid")
    public final void setProgress(float progress) {
        DialogViewBinding binding = this.binding;
        if (binding == null) {
            return;
        }
        int percent = (int) (progress * 100.0F);
        ((TextView) binding.fifth).setText(getString(R.string.video_cache_title) + "  " + percent + "%");
        ((ProgressBar) this.binding.fourth).setProgress(percent);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View view = getLayoutInflater().inflate(R.layout.dialog_video_cache, null, false);
        // id follows each lookup so the error names the first missing view, checked in the order
        // cancelBtn, pleasedonotTV, progressPB, tvTitle.
        int id = R.id.cancelBtn;
        View cancelBtn = (RelativeLayout) ViewFinder.findChildViewById(view, R.id.cancelBtn);
        if (cancelBtn != null) {
            id = R.id.pleasedonotTV;
            TextView pleaseDoNotTV = (TextView) ViewFinder.findChildViewById(view, R.id.pleasedonotTV);
            if (pleaseDoNotTV != null) {
                id = R.id.progressPB;
                ProgressBar progressBar = (ProgressBar) ViewFinder.findChildViewById(view, R.id.progressPB);
                if (progressBar != null) {
                    id = R.id.tvTitle;
                    TextView titleTV = (TextView) ViewFinder.findChildViewById(view, R.id.tvTitle);
                    if (titleTV != null) {
                        binding = new DialogViewBinding((RelativeLayout) view, cancelBtn, pleaseDoNotTV, progressBar,
                                titleTV, 2);
                        cancelBtn.setOnClickListener(new ClickDispatcher(this, 29));
                        if (AppUtils.isSpecialLocale(getContext().getString(R.string.multi_lan_key))) {
                            // On flagged locales the third binding view shrinks uniformly between
                            // 5 and 11 in steps of 1, with unit 2 being
                            // TypedValue.COMPLEX_UNIT_SP.
                            androidx.core.widget.TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration((TextView) binding.third, 5, 11, 1, 2);
                        }
                        return binding.getRoot();
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Resetting here means a resumed dialog shows 0% until the next setProgress.
        setProgress(0.0F);
    }

    public interface Callback {
        void onCancel();
    }
}
