/*
 * Panel that inflates a layout with a close button, a seek bar view and an enhance button, checks
 * that each required view exists, and stores them all in a binding. It starts hidden with the
 * enhance icon gone. Both buttons share one ClickDispatcher built with this view. setCb() stores a
 * Listener, an interface that declares no methods.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.binding.EnhanceTimesBinding;
import app.common.CommonUtils;
import app.dispatch.ClickDispatcher;
import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.view.ChooseEnhanceTimesSeekBarView;

public final class ChooseEnhanceTimesView extends RelativeLayout {
    public static final int DEFAULT_TIMES;
    public Listener listener;
    public EnhanceTimesBinding binding;

    public interface Listener {
    }

    static {
        // DEFAULT_TIMES is fixed at 0 here and never changed in this class.
        DEFAULT_TIMES = 0;
    }

    public ChooseEnhanceTimesView(Context context) {
        super(context, null, 0);
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.view_choose_enhance_times, this, false);
        addView(inflate);
        // i tracks the ID being looked up, so the exception below names the first view the layout
        // lacks; for example, a missing enhanceTV reports the resource name of R.id.enhanceTV.
        int i = R.id.chooseEnhanceTimesCloseBtn;
        ImageView imageView = (ImageView) CommonUtils.findChildViewById(inflate, R.id.chooseEnhanceTimesCloseBtn);
        if (imageView != null) {
            i = R.id.chooseEnhanceTimesSeekBarView;
            ChooseEnhanceTimesSeekBarView chooseEnhanceTimesSeekBarView = (ChooseEnhanceTimesSeekBarView) CommonUtils.findChildViewById(inflate, R.id.chooseEnhanceTimesSeekBarView);
            if (chooseEnhanceTimesSeekBarView != null) {
                i = R.id.enhanceBtn;
                ConstraintLayout constraintLayout = (ConstraintLayout) CommonUtils.findChildViewById(inflate, R.id.enhanceBtn);
                if (constraintLayout != null) {
                    i = R.id.enhanceIV;
                    ImageView imageView2 = (ImageView) CommonUtils.findChildViewById(inflate, R.id.enhanceIV);
                    if (imageView2 != null) {
                        i = R.id.enhanceTV;
                        TextView textView = (TextView) CommonUtils.findChildViewById(inflate, R.id.enhanceTV);
                        if (textView != null) {
                            this.binding = new EnhanceTimesBinding((RelativeLayout) inflate, imageView, chooseEnhanceTimesSeekBarView, constraintLayout, imageView2, textView, 5);
                            hide();
                            ((ImageView) this.binding.enhanceIcon).setVisibility(View.GONE);
                            // One dispatcher instance serves both the close button and the enhance
                            // button; the constant 3 is only passed through.
                            ClickDispatcher clickDispatcher = new ClickDispatcher(this, 3);
                            ((ImageView) this.binding.closeButton).setOnClickListener(clickDispatcher);
                            ((ConstraintLayout) this.binding.enhanceButton).setOnClickListener(clickDispatcher);
                            return;
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    public final void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Only stores the callback; nothing in this class reads it.
     */
    public void setCb(Listener callback) {
        this.listener = callback;
    }
}
