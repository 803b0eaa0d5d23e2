/*
 * Hides the given PicDetailView when the view it is registered on is clicked; the detail view
 * stays attached and can be shown again by changing its visibility.
 */
package app.research.view;

import android.view.View;

public final class DetailCloseListener implements View.OnClickListener {
    public final PicDetailView detailView;

    public DetailCloseListener(PicDetailView detailView) {
        super();
        this.detailView = detailView;
    }

    public final void onClick(final View view) {
        // INVISIBLE keeps the view's layout space.
        this.detailView.setVisibility(View.INVISIBLE);
    }
}
