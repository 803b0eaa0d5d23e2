/*
 * Click handler for the album picker view. A click that AppUtils counts as a repeat is ignored.
 * Otherwise the picker is hidden and the seekHandle image in the media-loader activity is
 * deselected; that activity is reached through the view's albumRVListener.
 */
package com.weltetec.garlator.compatibility.view;

import android.view.View;
import android.widget.ImageView;

import com.weltetec.garlator.compatibility.activity.mediaselector.CMMediaLoaderActivity;

import app.callbacks.CallbackRouter;
import app.clicks.AppUtils;

public final class AlbumClickListener implements View.OnClickListener {
    public final CMSelectAlbumView albumView;

    public AlbumClickListener(CMSelectAlbumView view) {
        this.albumView = view;
    }

    @Override
    public final void onClick(View view) {
        if (!AppUtils.isRepeatedClick()) {
            albumView.hide();
            // Requires albumRVListener to be a CallbackRouter whose target is a
            // CMMediaLoaderActivity; a null listener or other types fail with an exception here.
            CallbackRouter albumRVListener = (CallbackRouter) albumView.albumRVListener;
            CMMediaLoaderActivity context = (CMMediaLoaderActivity) albumRVListener.target;
            ((ImageView) context.binding.seekHandle).setSelected(false);
        }
    }
}
