package research;

import app.research.view.FillBlankView;

/**
 * Ties a text answer view to its question row and the row's adapter position.
 */
public final class FillBlankItemListener implements FillBlankView.FillBlankListener {
    public final ResearchAdapter.TextQuestionHolder holder;
    public final int position;

    public FillBlankItemListener(ResearchAdapter.TextQuestionHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }
}
