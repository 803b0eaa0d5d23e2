/*
 * Handles a tap on an album row in the media selector. Repeated taps are dropped; otherwise the
 * tapped position becomes selectedIndex, and every row redraws if the position changed so the
 * highlight moves. The adapter's listener must be an EventRouter whose target is a
 * CMMediaLoaderActivity. Through it the activity's title is set, its mediaList and VideoAdapter
 * are pointed at the album's videos, the album picker is hidden and seekHandle is deselected. Row
 * positions index straight into the activity's pathList.
 */
package app.mediaselector;

import android.view.View;
import android.widget.ImageView;

import com.weltetec.garlator.compatibility.activity.mediaselector.CMMediaLoaderActivity;
import com.weltetec.garlator.compatibility.view.CMSelectAlbumView;

import app.clicks.AppUtils;
import appcontext.AppContextHolder;
import app.dispatch2.EventRouter;
import app.media.KeyframeItem;

import java.util.HashMap;
import java.util.List;

public final class AlbumClickListener implements View.OnClickListener {

    public final AlbumAdapter.AlbumHolder holder;

    public AlbumClickListener(AlbumAdapter.AlbumHolder holder) {
        super();
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        if (!AppUtils.isRepeatedClick()) {
            int previousIndex = this.holder.getOuter().selectedIndex;
            this.holder.getOuter().selectedIndex = this.holder.getAdapterPosition();
            if (previousIndex != this.holder.getOuter().selectedIndex) {
                this.holder.getOuter().notifyDataSetChanged();
            }

            AlbumAdapter.OnAlbumSelectListener listener = this.holder.getOuter().listener;
            int position = this.holder.getOuter().selectedIndex;
            CMMediaLoaderActivity activity = (CMMediaLoaderActivity) ((EventRouter) listener).target;

            // An empty album path shows the default album name, matching the row label in
            // AlbumAdapter.
            activity.binding.titleLabel.setText(activity.pathList.get(position).equals("") ? AppContextHolder.getDefaultAlbumName() : (CharSequence) activity.pathList.get(position));
            HashMap<String, List<KeyframeItem>> albumMap = activity.albumMap;
            // With no album map only the title changes; the grid and picker stay as they were.
            if (albumMap != null) {
                List<KeyframeItem> albumVideos = albumMap.get(activity.pathList.get(position));
                // mediaList and the adapter's videos share one list, which VideoClickListener
                // relies on when it removes by position.
                activity.mediaList = albumVideos;
                VideoAdapter adapter = activity.adapter;

                adapter.videos = albumVideos;
                adapter.notifyDataSetChanged();
                CMSelectAlbumView albumView = (CMSelectAlbumView) activity.binding.surfaceView;
                albumView.hide();
                ((ImageView) activity.binding.seekHandle).setSelected(false);
            }

        }
    }
}
