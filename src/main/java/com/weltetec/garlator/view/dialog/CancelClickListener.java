/*
 * Passes each click that reaches onThrottledClick from the DebouncedClickListener base to the
 * fragment's onClick, which cancels the transfer and dismisses the dialog.
 */
package com.weltetec.garlator.view.dialog;

import android.view.View;

import app.startup.DebouncedClickListener;

public final class CancelClickListener extends DebouncedClickListener {
    public final GoogleDriveLoadDialogFragment fragment;

    public CancelClickListener(GoogleDriveLoadDialogFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public final void onThrottledClick(View view) {
        fragment.onClick();
    }
}
