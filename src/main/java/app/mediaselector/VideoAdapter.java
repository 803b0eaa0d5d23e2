/*
 * Shows an album's videos as a grid of thumbnails in the media selector. In bind, each VideoHolder
 * sets its select icon from the adapter's selectionMode and selectedVideos. It also starts a
 * ThumbnailTask for the cover unless thumbTasks already holds one for that position, and writes
 * the duration as mm:ss. A change notification with payload true, sent by VideoClickListener,
 * rebinds only the select icon. onViewRecycled cancels a cell's pending task and drops its
 * position from thumbTasks so the next bind loads again.
 */
package app.mediaselector;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;
import com.bumptech.glide.Glide;

import app.media.KeyframeItem;
import app.tasks.ClickHandler;
import gammamath.Strings;
import app.thumb.ThumbnailTask;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;

import java.util.HashMap;
import java.util.List;

public final class VideoAdapter extends RecyclerView.Adapter {

    /**
     * Maps position to its started thumbnail task; a present key stops bind from starting another.
     */
    public HashMap thumbTasks;
    public Context context;
    public OnVideoSelectListener listener;
    /**
     * Checked with contains in bind, so it must be non-null whenever selectionMode is false.
     */
    public List<KeyframeItem> selectedVideos;
    public List<KeyframeItem> videos;
    /**
     * When true, the select icon is hidden and a tap reports the item straight to the listener
     * instead of toggling it.
     */
    public boolean selectionMode;

    public VideoAdapter(Context context) {

        this.thumbTasks = new HashMap<>();
        new RequestOptions().format(DecodeFormat.PREFER_RGB_565)
                .placeholder(R.drawable.image_placeholder);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoHolder(this.context, parent, this.listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoHolder videoHolder = (VideoHolder) holder;
        // A full bind with no payload: thumbnail, duration and selection state.
        videoHolder.bind(this.videos.get(position), false, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        VideoHolder videoHolder = (VideoHolder) holder;
        super.onBindViewHolder(videoHolder, position, payloads);
        // A TRUE payload only refreshes the selection state
        if (!payloads.isEmpty() && (Boolean) payloads.get(0)) {

            // Example: notifyItemChanged(3, true) lands here, so only the icon of position 3 is
            // refreshed.
            videoHolder.bind(this.videos.get(position), true, position);
        } else {

            videoHolder.bind(this.videos.get(position), false, position);
        }

    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        VideoHolder videoHolder = (VideoHolder) holder;
        super.onViewRecycled(videoHolder);
        if (videoHolder instanceof VideoHolder) {
            Object taskTag = videoHolder.videoImage.getTag(R.string.video_thumb_tag);
            Object indexTag = videoHolder.videoImage.getTag(R.string.video_thumb_tag_index);
            // Cancel the pending thumbnail load of the recycled view
            if (taskTag instanceof ThumbnailTask) {
                AsyncTask task = (ThumbnailTask) taskTag;
                task.cancel(true);
                this.thumbTasks.remove(task);
            }

            if (indexTag instanceof Integer) {
                // Clearing the position key lets the next bind of that position start a fresh
                // load.
                this.thumbTasks.remove(indexTag);
            }


        }
    }

    @Override
    public int getItemCount() {
        // Null videos, before any album is chosen, gives an empty grid.
        return this.videos == null ? 0 : this.videos.size();
    }

    public interface OnVideoSelectListener { }

    public final class VideoHolder extends RecyclerView.ViewHolder {
        public Context context;
        public ImageView videoImage;
        public TextView durationText;
        public TextView formatText;
        public ImageView selectIcon;
        public TextView debugButton;
        public OnVideoSelectListener listener;

        /**
         * Views are looked up once; the thumbnail is the tap target for selection, and the debug
         * button gets its own handler.
         */
        public VideoHolder(Context context, ViewGroup parent, OnVideoSelectListener listener) {
            super(LayoutInflater.from(context).inflate(R.layout.layout_cm_video, parent, false));
            this.context = context;
            this.listener = listener;
            this.videoImage = (ImageView) this.itemView.findViewById(R.id.videoIV);
            this.durationText = (TextView) this.itemView.findViewById(R.id.durationTV);
            this.formatText = (TextView) this.itemView.findViewById(R.id.formatTV);
            this.selectIcon = (ImageView) this.itemView.findViewById(R.id.selectIV);
            this.debugButton = (TextView) this.itemView.findViewById(R.id.btnDebugInfo);
            this.videoImage.setOnClickListener(new VideoClickListener(this));
            debugButton.setOnClickListener((new ClickHandler(this, 28)));
        }

        public VideoAdapter getOuter() {
            return VideoAdapter.this;
        }

        /**
         * With selectionOnly true the thumbnail and duration are skipped, so only the icon and the
         * debug button's visibility change.
         */
        public final void bind(KeyframeItem video, boolean selectionOnly, int position) {

            if (selectionMode) {
                selectIcon.setVisibility(View.GONE);
            } else if (selectedVideos.contains(video)) {
                selectIcon.setVisibility(View.VISIBLE);
                selectIcon.setSelected(true);
            } else {
                selectIcon.setVisibility(View.VISIBLE);
                selectIcon.setSelected(false);
            }

            if (!selectionOnly) {
                if (!thumbTasks.containsKey(position)) {
                    // With no image view or item nothing else is set, including the duration and
                    // the debug button.
                    if (videoImage == null || video == null) {
                        return;
                    }

                    // The placeholder shows until the task fills the image; the two tags let
                    // onViewRecycled cancel this task.
                    Glide.with(context).load(R.drawable.image_placeholder).into(videoImage);
                    AsyncTask<Void, Void, Bitmap> task = new ThumbnailTask(videoImage, video.path);
                    videoImage.setTag(R.string.video_thumb_tag, task);
                    videoImage.setTag(R.string.video_thumb_tag_index, position);
                    thumbTasks.put(position, task);
                    task.execute();
                }

                // Duration shown as mm:ss
                long seconds = video.duration / 1000L;
                // Example: duration 125000 gives 125 seconds, minutes 2 and remainder 5, so "02:"
                // and then "02:05". There is no hour field: 3725000 gives 62 minutes and "62:05".
                long minutes = seconds / 60L;
                long remainder = seconds % 60L;
                String minuteText;
                if (minutes == 0L) {
                    minuteText = "00:";
                } else if (minutes < 10L) {
                    minuteText = "0" + minutes + ":";
                } else {
                    minuteText = minutes + ":";
                }

                String durationLabel;
                if (remainder == 0L) {
                    durationLabel = Strings.concat(minuteText, "00");
                } else if (remainder < 10L) {
                    durationLabel = minuteText + "0" + remainder;
                } else {
                    durationLabel = Strings.concatNumber(minuteText, remainder);
                }

                durationText.setText(durationLabel);
                // The format label is hidden on every full bind.
                formatText.setVisibility(View.GONE);
            }
            // Hidden on every bind that gets past the null check.
            debugButton.setVisibility(View.GONE);
        }
    }

}
