/*
 * Connects the fragment to its inflated layout. The constructor finds the required input and done
 * views, stores the input field on the fragment and hooks a DoneClickListener to the button;
 * unbind reverses both.
 */
package com.weltetec.garlator.view.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import com.accarunit.slowmotion.cn.R;

import butterknife.internal.Utils;

public class TextContentInputDialogFragment_ViewBinding implements Unbinder {
    public TextContentInputDialogFragment target;

    public View btnDoneView;

    public TextContentInputDialogFragment_ViewBinding(final TextContentInputDialogFragment target, View source) {
        this.target = target;

        View view;
        target.etInput = Utils.castView(Utils.findRequiredView(source, R.id.et_input, "field 'etInput'"), R.id.et_input, "field 'etInput'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_done, "method 'onViewClicked'");
        btnDoneView = view;
        view.setOnClickListener(new DoneClickListener(target));
    }

    @Override
    public void unbind() {
        TextContentInputDialogFragment target = this.target;
        // Clearing target first marks the binding as released, so calling unbind a second time
        // throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etInput = null;

        btnDoneView.setOnClickListener(null);
        btnDoneView = null;
    }
}
