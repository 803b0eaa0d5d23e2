package app.research.view;

import android.view.View;

public final class DetailCloseListener implements View.OnClickListener {
    public final PicDetailView detailView;

    public DetailCloseListener(PicDetailView detailView) {
        super();
        this.detailView = detailView;
    }

    public final void onClick(final View view) {
        // 4 is View.INVISIBLE, so the view keeps its layout space.
        this.detailView.setVisibility(4);
    }
}
