package research;

import app.research.view.MultiChoiceView;

/**
 * Ties one multiple choice option view to its question row and the row's adapter position.
 */
public final class MultiChoiceItemListener implements MultiChoiceView.MultiChoiceListener {
    public final ResearchAdapter.MultiChoiceHolder holder;
    public final int position;

    public MultiChoiceItemListener(ResearchAdapter.MultiChoiceHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }
}
