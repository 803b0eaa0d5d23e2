/*
 * Inflates a layout with a content label and two buttons, each with its own label, checks that
 * every view exists and binds them into a DialogStyle3Binding. contentText, oneButtonText and
 * twoButtonText must be assigned before the view is created, because they are read only here. Each
 * button gets a ClickDispatcher with the same code: the first from app.dispatch and the second
 * from app.cut.handlers.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import binding.DialogStyle3Binding;
import app.dispatch.ClickDispatcher;
import views.ViewFinder;

import com.accarunit.slowmotion.cn.R;

public class TwoButtonDialog extends BaseDialogFragment {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Holds the caller's ConfirmListener, which declares no methods.
     */
    public ConfirmListener listener;
    public DialogStyle3Binding binding;
    public String contentText;
    public String oneButtonText;
    public String twoButtonText;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = getLayoutInflater().inflate(R.layout.dialog_style3, null, false);
        // The content ID comes from the com.weltetec.basetemplateinfo R class, not this app's. id
        // tracks each lookup so the exception names the first missing view.
        int id = com.weltetec.basetemplateinfo.R.id.content;
        TextView content = (TextView) ViewFinder.findChildView(view, com.weltetec.basetemplateinfo.R.id.content);
        if (content != null) {
            id = R.id.oneBtn;
            RelativeLayout oneBtn = (RelativeLayout) ViewFinder.findChildView(view, R.id.oneBtn);
            if (oneBtn != null) {
                id = R.id.tv_one;
                TextView tvOne = (TextView) ViewFinder.findChildView(view, R.id.tv_one);
                if (tvOne != null) {
                    id = R.id.tv_two;
                    TextView tvTwo = (TextView) ViewFinder.findChildView(view, R.id.tv_two);
                    if (tvTwo != null) {
                        id = R.id.twoBtn;
                        RelativeLayout twoBtn = (RelativeLayout) ViewFinder.findChildView(view, R.id.twoBtn);
                        if (twoBtn != null) {
                            this.binding = new DialogStyle3Binding((RelativeLayout) view, content, oneBtn, tvOne, tvTwo, twoBtn);
                            oneBtn.setOnClickListener(new ClickDispatcher(this, 27));
                            ((RelativeLayout) this.binding.twoBtn).setOnClickListener(new app.cut.handlers.ClickDispatcher(this, 27));
                            // A null text field leaves the matching label empty, and later changes
                            // to these fields do not reach the labels.
                            this.binding.content.setText(this.contentText);
                            ((TextView) this.binding.tvOne).setText(this.oneButtonText);
                            ((TextView) this.binding.tvTwo).setText(this.twoButtonText);
                            return this.binding.getRoot();
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public interface ConfirmListener {
    }
}
