/*
 * Closes the album panel on click and deselects the activity's triangle icon.
 */
package com.weltetec.garlator.view;

import android.view.View;

import app.clicks.AppUtils;
import app.dispatch2.EventRouter;
import com.weltetec.garlator.activity.mediaselector.MediaLoaderActivity;

public final class SelectAlbumClickListener implements View.OnClickListener {
    public final SelectAlbumView view;

    public SelectAlbumClickListener(SelectAlbumView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View clickView) {
        // Clicks that AppUtils.isRepeatedClick reports as repeated are ignored.
        if (AppUtils.isRepeatedClick()) {
            return;
        }
        view.hide();
        // albumListener must be an EventRouter whose target is a MediaLoaderActivity; any other
        // type makes this cast throw.
        MediaLoaderActivity activity = (MediaLoaderActivity) ((EventRouter) view.albumListener).target;
        activity.viewBinding.triangleIV.setSelected(false);
    }
}
