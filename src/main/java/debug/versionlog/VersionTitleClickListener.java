/*
 * Makes a tap on the version title act like a tap on the indicator by running that view's click
 * listener, which is the VersionSelectClickListener set during bind.
 */
package debug.versionlog;

import android.view.View;

public final class VersionTitleClickListener implements View.OnClickListener {

    public final VersionOptionAdapter.VersionViewHolder holder;

    public VersionTitleClickListener(VersionOptionAdapter.VersionViewHolder holder) {

        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.selectView.callOnClick();
    }
}
