/*
 * Shows a list of albums, one row per entry in albumNames, with a cover image, the album name and
 * a bracketed item count, and highlights the row at selectedPosition. The cover is the first media
 * item of the album in allAlbums. It is loaded straight through Glide when useDirectLoad is true;
 * otherwise a ThumbnailTask is started once per position and recorded in thumbTasks. Tags written
 * on the cover ImageView let onViewRecycled cancel that task and forget its position. Each row's
 * AlbumClickListener moves selectedPosition and reports it through listener, so the name list and
 * album maps must be set before rows are bound.
 */
package com.weltetec.garlator.activity.templatemediaselector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;
import com.bumptech.glide.Glide;
import com.weltetec.garlator.activity.mediaselector.PhoneMedia;

import app.binding.AlbumItemBinding;
import appcontext.AppContextHolder;
import app.thumb.ThumbnailTask;
import gammamath.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class AlbumAdapter extends RecyclerView.Adapter {

    // all album names
    public ArrayList<String> albumNames;

    /**
     * Keyed by album name, using the same strings as albumNames. Bound rows read allAlbums without
     * a null check for the count, so a name bound while albumType is 1 or 2 must also be a key in
     * videoAlbums or imageAlbums.
     */
    public HashMap<String, List<PhoneMedia>> allAlbums;
    public HashMap<String, List<PhoneMedia>> imageAlbums;
    public HashMap<String, List<PhoneMedia>> videoAlbums;

    /**
     * Written by AlbumClickListener and compared in onBindViewHolder to pick the black or grey
     * label colour.
     */
    public int selectedPosition = 0;
    public Context context;

    public AlbumSelectListener listener;

    // if load cover images with Thumbnail or Glide
    public boolean useDirectLoad = false;

    /**
     * Maps an Integer adapter position to the ThumbnailTask started for it. A key being present
     * stops onBindViewHolder from starting a second task for that position.
     */
    public HashMap thumbTasks = new HashMap();

    // if only show some types of albums
    public int albumType = 0;

    public final class AlbumViewHolder extends RecyclerView.ViewHolder {

        public AlbumItemBinding binding;

        /**
         * Gives AlbumClickListener access to the adapter's selectedPosition, listener and notify
         * methods.
         */
        final AlbumAdapter adapter;

        public AlbumViewHolder(AlbumItemBinding binding) {
            super(binding.getRoot());

            this.binding = binding;

            this.adapter = AlbumAdapter.this;

            ((RelativeLayout) this.binding.progressBar).setOnClickListener(new AlbumClickListener(this));
        }
    }

    public interface AlbumSelectListener {
    }

    public AlbumAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AlbumViewHolder vh = (AlbumViewHolder) holder;
        String albumName = albumNames.get(position);
        String path = vh.adapter.albumNames.get(position);
        List<PhoneMedia> items = vh.adapter.allAlbums.get(path);
        if (items != null) {
            if (items.size() > 0) {
                if (!vh.adapter.useDirectLoad) {
                    // When a task is already recorded for this position, neither the placeholder
                    // nor a new task is set. For example, if position 3 is rebound before its view
                    // is recycled, it keeps whatever image its first task produced.
                    if (!vh.adapter.thumbTasks.containsKey(position)) {
                        Glide.with(vh.adapter.context).load(R.drawable.image_placeholder).into((ImageView) vh.binding.coverImage);
                        // The task gets the cover view and the first item's path. The two tags set
                        // next let onViewRecycled find the task and its position from the view
                        // alone.
                        AsyncTask<Void, Void, Bitmap> thumbnailTask = new ThumbnailTask((ImageView) vh.binding.coverImage, items.get(0).path);
                        ((ImageView) vh.binding.coverImage).setTag(R.string.video_thumb_tag, thumbnailTask);
                        ((ImageView) vh.binding.coverImage).setTag(R.string.video_thumb_tag_index, position);
                        // This entry stays until onViewRecycled removes it by the position tag.
                        vh.adapter.thumbTasks.put(position, thumbnailTask);
                        thumbnailTask.execute(new Void[0]);
                    }
                } else {
                    // In direct mode there is no task bookkeeping; Glide loads the first item's
                    // file on every bind.
                    Glide.with(vh.adapter.context).load(items.get(0).path).into((ImageView) vh.binding.coverImage);
                }

            }
            // Rows are only styled and labelled when allAlbums has an entry for the name. An empty
            // name is shown as the default album name from AppContextHolder.
            if (position == vh.adapter.selectedPosition) {
                ((TextView) vh.binding.optionLabel).setTextColor(Color.BLACK);
                vh.binding.numberLabel.setTextColor(Color.BLACK);
            } else {
                ((TextView) vh.binding.optionLabel).setTextColor(0xFF848383);
                vh.binding.numberLabel.setTextColor(0xFF848383);
            }

            ((TextView) vh.binding.optionLabel).setText(albumName.equals("") ? AppContextHolder.getDefaultAlbumName() : albumName);

            // The count comes from the map picked by albumType: 1 uses videoAlbums, 2 uses
            // imageAlbums, and anything else uses allAlbums. An album of 12 videos with albumType
            // 1 shows "(12)".
            vh.binding.numberLabel.setText(Strings.builderOf("(").append(
                    vh.adapter.albumType == 1 ? vh.adapter.videoAlbums.get(path).size() :
                            vh.adapter.albumType == 2 ? vh.adapter.imageAlbums.get(path).size() :
                                    vh.adapter.allAlbums.get(path).size()
                    ).append(")").toString());
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AlbumItemBinding binding = AlbumItemBinding.inflate(LayoutInflater.from(context), parent);

        return new AlbumViewHolder(binding);
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        AlbumViewHolder viewHolder = (AlbumViewHolder) holder;
        super.onViewRecycled(viewHolder);

        if (viewHolder instanceof AlbumViewHolder) {
            // Both tags were set when the task was started. A view loaded in direct mode has
            // neither tag, so nothing is cancelled for it.
            final Object thumbTaskObj = ((ImageView) (viewHolder.binding.coverImage)).getTag(R.string.video_thumb_tag);
            final Object thumbTaskIndexObj = ((ImageView) (viewHolder.binding.coverImage)).getTag(R.string.video_thumb_tag_index);
            if (thumbTaskObj instanceof ThumbnailTask) {
                final AsyncTask thumbTask = (ThumbnailTask) thumbTaskObj;
                thumbTask.cancel(true);

                thumbTasks.remove(thumbTask);
            }
            if (thumbTaskIndexObj instanceof Integer) {
                // Removing the stored position lets the next bind of that position start a fresh
                // thumbnail task.
                thumbTasks.remove(thumbTaskIndexObj);
            }

        }
    }

    @Override
    public final int getItemCount() {
        // The list stays empty until both albumNames and allAlbums are set, because binding reads
        // both.
        if (albumNames != null && allAlbums != null) {
            return albumNames.size();
        }
        return 0;
    }


}
