package research;

import app.research.view.SingleChoiceView;

/**
 * Ties one single choice option view to its question row and the row's adapter position.
 */
public final class SingleChoiceItemListener implements SingleChoiceView.SingleChoiceListener {
    public final ResearchAdapter.SingleChoiceHolder holder;
    public final int position;

    public SingleChoiceItemListener(ResearchAdapter.SingleChoiceHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }
}
