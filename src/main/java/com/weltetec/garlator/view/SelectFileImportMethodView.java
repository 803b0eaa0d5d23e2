/*
 * Shows a three-button chooser overlay: the constructor inflates the layout, requires cancelBtn,
 * filesBtn and galleryBtn, builds a FileImportBinding, hides itself, and hands every click to one
 * SelectFileImportClickListener. A missing button throws a NullPointerException naming its
 * resource.
 */
package com.weltetec.garlator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;

import views.ViewFinder;
import viewbinding.FileImportBinding;

public class SelectFileImportMethodView extends RelativeLayout {

    public FileImportBinding binding;

    public SelectFileImportMethodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_select_file_import_method, this, false);
        addView(view);

        // missingId tracks the lookup in progress, so a break reports the right resource.
        int missingId;
        bind:
        {
            missingId = R.id.cancelBtn;
            TextView cancelBtn = (TextView) ViewFinder.findChildViewById(view, R.id.cancelBtn);
            if (cancelBtn == null) {
                break bind;
            }
            missingId = R.id.filesBtn;
            TextView filesBtn = (TextView) ViewFinder.findChildViewById(view, R.id.filesBtn);
            if (filesBtn == null) {
                break bind;
            }
            missingId = R.id.galleryBtn;
            TextView galleryBtn = (TextView) ViewFinder.findChildViewById(view, R.id.galleryBtn);
            if (galleryBtn == null) {
                break bind;
            }
            binding = new FileImportBinding((RelativeLayout) view, cancelBtn, filesBtn, galleryBtn, 10);

            // The view starts GONE and stays hidden until something outside makes it visible.
            hide();
            // One listener instance serves all three buttons and the layout root, so taps on the
            // root outside the buttons reach it too.
            SelectFileImportClickListener listener = new SelectFileImportClickListener(this);
            ((TextView) binding.thirdButton).setOnClickListener(listener);
            ((TextView) binding.secondButton).setOnClickListener(listener);
            ((TextView) binding.firstButton).setOnClickListener(listener);
            binding.getRoot().setOnClickListener(listener);
            // Returns past the throw, which runs only after a break.
            return;
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public final void hide(){
        setVisibility(GONE);
    }

    public SelectFileImportCallback callback;

    public void setCb(SelectFileImportCallback callback) {
        this.callback = callback;
    }

    public interface SelectFileImportCallback{

    }
}
