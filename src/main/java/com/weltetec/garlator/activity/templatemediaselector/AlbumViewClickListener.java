/*
 * Closes the album picker on tap. Repeated clicks are ignored; otherwise it hides the
 * CyvoNoSelectAlbumView and clears the selected state of the activity's album arrow, which it
 * reaches through the view's callback cast to TemplateAlbumLoadListener.
 */
package com.weltetec.garlator.activity.templatemediaselector;

import android.view.View;

import app.clicks.AppUtils;
import app.cyvono.listeners.TemplateAlbumLoadListener;

public final class AlbumViewClickListener implements View.OnClickListener {

    public final CyvoNoSelectAlbumView view;

    @Override
    public final void onClick(View v) {
        if (AppUtils.isRepeatedClick()) {
            return;
        }

        view.hide();
        ((TemplateAlbumLoadListener) view.callback).activity.binding.albumArrow.setSelected(false);
    }

    public AlbumViewClickListener(CyvoNoSelectAlbumView view) {
        this.view = view;
    }


}
