/*
 * Links a template panel back to its owning SelectHighlightView, whose listener
 * HighlightCheckCallback reads through host.
 */
package com.weltetec.garlator.view;

public final class HighlightTemplateCallback implements SelectHighlightTemplateView.SelectHighlightCallback {
    public final SelectHighlightView host;

    public HighlightTemplateCallback(SelectHighlightView host) {
        this.host = host;
    }
}
