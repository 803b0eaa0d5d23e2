/*
 * Shows one row per album in the media selector; albumNames fixes the row order and albums maps
 * each name to its videos. A row shows the album name, falling back to AppContextHolder's default
 * name when the name is empty. It also shows the video count in parentheses and a cover thumbnail
 * that a ThumbnailTask takes from the album's first video. thumbTasks, keyed by row position,
 * keeps the cover from reloading on every bind, and onViewRecycled cancels the task and drops that
 * entry so the next bind reloads it. Row clicks go to AlbumClickListener, which moves
 * selectedIndex.
 */
package app.mediaselector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;
import com.bumptech.glide.Glide;

import app.binding.ItemViewHolder;
import appcontext.AppContextHolder;
import app.media.KeyframeItem;
import gammamath.Strings;
import app.thumb.ThumbnailTask;
import views.ViewLookup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class AlbumAdapter extends RecyclerView.Adapter {
    /**
     * Maps row position to its started thumbnail task; the presence of a key is what suppresses a
     * new load.
     */
    public HashMap thumbTasks;
    /**
     * Position of the highlighted album, starting at the first row; written by AlbumClickListener.
     */
    public int selectedIndex;
    public ArrayList<String> albumNames;
    public Map<String, List<KeyframeItem>> albums;
    public OnAlbumSelectListener listener;
    public Context context;

    public AlbumAdapter(Context context) {
        this.thumbTasks = new HashMap<>();
        this.selectedIndex = 0;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.layout_cm_album, parent, false);
        // Tracks the view being looked up so a missing one can be reported by name
        int missingId = R.id.coverIV;
        ImageView coverView = (ImageView) ViewLookup.findChildView(view, R.id.coverIV);
        if (coverView != null) {
            missingId = R.id.numberTV;
            TextView numberView = (TextView) ViewLookup.findChildView(view, R.id.numberTV);
            if (numberView != null) {
                RelativeLayout layout = (RelativeLayout) view;
                missingId = R.id.optionTV;
                TextView optionView = (TextView) ViewLookup.findChildView(view, R.id.optionTV);
                if (optionView != null) {
                    // The root is passed twice and is the clickable view that AlbumHolder hooks
                    // up; onBindViewHolder uses fourthView, secondView and thirdView as name,
                    // count and cover.
                    ItemViewHolder binding = new ItemViewHolder(layout, coverView, numberView, layout, (View) optionView, 3);
                    return new AlbumHolder(binding);
                }
            }
        }
        // missingId holds the lookup that failed first, so the exception names that view.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String albumKey = this.albumNames.get(position);
        String albumName = this.albumNames.get(position);
        // Key and display name are the same string; an album whose list is missing leaves the row
        // showing its previous content.
        List<KeyframeItem> videos = this.albums.get(albumKey);
        AlbumHolder albumHolder = (AlbumHolder) holder;
        Objects.requireNonNull(albumHolder);
        // Example: an album with 12 videos is labelled "(12)", and one keyed "" shows the default
        // album name.
        if (videos != null) {
            ((TextView) albumHolder.binding.fourthView).setText(albumName.equals("") ? AppContextHolder.getDefaultAlbumName() : albumName);
            ((TextView) albumHolder.binding.secondView).setText(Strings.builderOf("(").append(videos.size()).append(")").toString());
            // The cover comes from the album's first video and is loaded once per position
            if (videos.size() > 0 && !albumHolder.getOuter().thumbTasks.containsKey(position)) {
                // A placeholder shows until the task fills the cover; the two tags let
                // onViewRecycled find and cancel this task for this position.
                Glide.with(albumHolder.getOuter().context).load(R.drawable.image_placeholder).into((ImageView) albumHolder.binding.thirdView);
                AsyncTask<Void, Void, Bitmap> task = new ThumbnailTask((ImageView) albumHolder.binding.thirdView, videos.get(0).path);
                ((ImageView) albumHolder.binding.thirdView).setTag(R.string.video_thumb_tag, task);
                ((ImageView) albumHolder.binding.thirdView).setTag(R.string.video_thumb_tag_index, position);
                albumHolder.getOuter().thumbTasks.put(position, task);
                task.execute();
            }

            // Text colours follow selectedIndex, so AlbumClickListener's notifyDataSetChanged is
            // what moves the highlight.
            if (position == albumHolder.getOuter().selectedIndex) {
                ((TextView) albumHolder.binding.fourthView).setTextColor(Color.BLACK);
                ((TextView) albumHolder.binding.secondView).setTextColor(Color.BLACK);
            } else {
                ((TextView) albumHolder.binding.fourthView).setTextColor(-8092797);
                ((TextView) albumHolder.binding.secondView).setTextColor(-8092797);
            }

        }
    }

    @Override
    public int getItemCount() {
        // Zero until both the name list and the map are set, even if one of them is already
        // filled.
        return this.albumNames != null && this.albums != null ? this.albumNames.size() : 0;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        AlbumHolder albumHolder = (AlbumHolder) holder;
        super.onViewRecycled(albumHolder);
        if (albumHolder instanceof AlbumHolder) {
            Object taskTag = ((ImageView) albumHolder.binding.thirdView).getTag(R.string.video_thumb_tag);
            Object indexTag = ((ImageView) albumHolder.binding.thirdView).getTag(R.string.video_thumb_tag_index);
            // Cancel the pending thumbnail load of the recycled view
            if (taskTag instanceof ThumbnailTask) {
                AsyncTask task = (ThumbnailTask) taskTag;
                task.cancel(true);
                this.thumbTasks.remove(task);
            }

            if (indexTag instanceof Integer) {
                // Removing the position key lets the next bind of that position start a fresh
                // load.
                this.thumbTasks.remove(indexTag);
            }
        }

    }

    /**
     * Marker type with no methods; AlbumClickListener casts the stored listener to EventRouter to
     * reach the activity.
     */
    public interface OnAlbumSelectListener { }

    /**
     * Holds the row binding and attaches the album-selection click listener to the row root.
     */
    public final class AlbumHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder binding;

        public AlbumHolder(ItemViewHolder binding) {
            super(binding.getRoot());
            this.binding = binding;
            ((RelativeLayout) binding.firstView).setOnClickListener(new AlbumClickListener(this));
        }

        /**
         * Gives the click listener access to the adapter's selection state and listener.
         */
        public AlbumAdapter getOuter() {
            return AlbumAdapter.this;
        }
    }
}
