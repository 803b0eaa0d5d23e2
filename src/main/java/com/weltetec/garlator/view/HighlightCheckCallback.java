/*
 * Answers whether the activity behind a highlight template panel is finishing.
 */
package com.weltetec.garlator.view;

import app.adapter.HighLightTemplateAdapter;
import app.raltario.ActivityStateChecker;

public final class HighlightCheckCallback implements HighLightTemplateAdapter.OnTemplateSelectListener {
    public final SelectHighlightTemplateView view;

    public HighlightCheckCallback(SelectHighlightTemplateView view) {
        this.view = view;
    }

    /**
     * Walks from view.callback to its host SelectHighlightView and then to that host's listener,
     * which it asks as an ActivityStateChecker; a null link at either step yields false.
     */
    public final boolean isHostFinishing() {
        SelectHighlightTemplateView.SelectHighlightCallback callback = view.callback;
        if (callback != null) {
            HighlightTemplateCallback cb = (HighlightTemplateCallback) callback;
            SelectHighlightView.HighlightSelectListener listener = cb.host.listener;
            if (listener != null) {
                ActivityStateChecker checker = (ActivityStateChecker) listener;
                return checker.isActivityGone();
            }
        }
        return false;
    }
}
