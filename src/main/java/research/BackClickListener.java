package research;

import android.app.Activity;
import android.view.View;

/**
 * The head's back arrow goes back as the system back key does.
 */
public final class BackClickListener implements View.OnClickListener {
    public final ResearchAdapter.HeadHolder holder;

    public BackClickListener(ResearchAdapter.HeadHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        ((Activity) holder.itemView.getContext()).onBackPressed();
    }
}
