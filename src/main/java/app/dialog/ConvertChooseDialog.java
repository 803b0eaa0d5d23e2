/*
 * Inflates the convert-choice layout and checks that each required child view exists. It wraps
 * those views in a ConvertChooseBinding and wires their clicks. The trim-first button gets a
 * ConvertChooseClickListener of type 0 and the root layout one of type 1, while the process-now
 * button goes to a ClickDispatcher. The caller must set listener before the trim-first tap; if it
 * is still null, that tap only dismisses the dialog.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.dispatch.ClickDispatcher;
import views.ViewFinder;

import com.accarunit.slowmotion.cn.R;
import app.binding.ConvertChooseBinding;

/**
 * Dialog fragment that offers processing now or trimming first. Only the trim-first path reaches
 * ChooseListener, through ConvertChooseClickListener.
 */
public class ConvertChooseDialog extends BaseDialogFragment {
    public static final int DEFAULT_VALUE = 0;
    public ChooseListener listener;
    public ConvertChooseBinding binding;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        LayoutInflater inflate = getLayoutInflater();
        View view = inflate.inflate(R.layout.dialog_convert_video_choose, null, false);
        // id always holds the view currently being looked up, so when a lookup fails the exception
        // below names that view; for example, if tvTitle is absent, id is R.id.tvTitle at the
        // throw.
        int id = R.id.btnProcessNow;
        TextView processNowButton = (TextView) ViewFinder.findChildView(view, R.id.btnProcessNow);
        if (processNowButton != null) {
            id = R.id.btnTrimFirst;
            View trimFirstButton = (TextView) ViewFinder.findChildView(view, R.id.btnTrimFirst);
            if (trimFirstButton != null) {
                id = R.id.clTitle;
                ConstraintLayout titleLayout = (ConstraintLayout) ViewFinder.findChildView(view, R.id.clTitle);
                if (titleLayout != null) {
                    // The inflated root is cast to RelativeLayout and passed twice to the binding:
                    // once as its root and once in a later slot.
                    RelativeLayout rootLayout = (RelativeLayout) view;
                    id = R.id.flTrimFirst;
                    FrameLayout trimFirstLayout = (FrameLayout) ViewFinder.findChildView(view, R.id.flTrimFirst);
                    if (trimFirstLayout != null) {
                        id = R.id.tvEstimatedTime;
                        TextView estimatedTimeView = (TextView) ViewFinder.findChildView(view, R.id.tvEstimatedTime);
                        if (estimatedTimeView != null) {
                            id = R.id.tvTitle;
                            TextView titleView = (TextView) ViewFinder.findChildView(view, R.id.tvTitle);
                            if (titleView != null) {
                                this.binding = new ConvertChooseBinding(rootLayout, processNowButton,
                                        trimFirstButton, titleLayout, rootLayout, trimFirstLayout, estimatedTimeView,
                                        titleView, 4);

                                trimFirstButton.setOnClickListener(new ConvertChooseClickListener(this, 0));
                                this.binding.processNowButton.setOnClickListener(new ClickDispatcher(this, 11));
                                // A tap on the root layout that no child consumes closes the
                                // dialog, because type 1 takes the dismiss-only branch.
                                this.binding.rootLayout.setOnClickListener(new ConvertChooseClickListener(this, 1));
                                return this.binding.getRoot();
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; id then names the first missing view, in the
        // order checked above.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Declares no methods; ConvertChooseClickListener casts it to AlbumCallback to read the
     * activity and paths.
     */
    public interface ChooseListener {
    }
}
