/*
 * Forwards clicks on the done button to the input dialog fragment's onViewClicked, through a base
 * class that calls onThrottledClick to debounce them.
 */
package com.weltetec.garlator.view.fragment;

import android.view.View;

import app.startup.DebouncedClickListener;

public final class DoneClickListener extends DebouncedClickListener {
    public final TextContentInputDialogFragment fragment;

    public DoneClickListener(TextContentInputDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onThrottledClick(View v) {
        fragment.onViewClicked(v);
    }
}
