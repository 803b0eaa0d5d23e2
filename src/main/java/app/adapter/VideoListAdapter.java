/*
 * Shows phone media as thumbnails with duration and size/extension labels. Each thumbnail is
 * loaded by a ThumbnailTask registered in thumbTasks under its adapter position. Binding starts a
 * task only for a position with no entry. Recycling cancels the row's task and drops its entry,
 * and cancelThumbTasks cancels and forgets all of them. A payload of true, sent by
 * VideoItemClickListener after a tap, rebinds only the select icon.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.weltetec.garlator.activity.mediaselector.PhoneMedia;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import com.bumptech.glide.request.RequestOptions;
import app.tasks.ClickHandler;
import app.thumb.ThumbnailTask;

public final class VideoListAdapter extends RecyclerView.Adapter {

    public VideoClickListener clickListener;
    public List<PhoneMedia> medias;
    public List<PhoneMedia> selectedMedias;
    public boolean selectMode;
    public Context context;
    /**
     * Keys are Integer positions and values are ThumbnailTask instances. An entry stays until its
     * view is recycled or cancelThumbTasks runs, so rebinding the same position does not load it
     * again.
     */
    public HashMap thumbTasks = new HashMap();

    public VideoListAdapter(Context context) {
        RequestOptions imgOptions = new RequestOptions().format(DecodeFormat.PREFER_RGB_565).placeholder(R.drawable.image_placeholder);
        this.context = context;
    }

    public void cancelThumbTasks() {
        // cancel(true) may interrupt a task that is running. Clearing the map afterwards lets
        // every position start a new task on its next bind.
        for (ThumbnailTask thumbnailTask : (Collection<ThumbnailTask>) this.thumbTasks.values()) {
            thumbnailTask.cancel(true);
        }

        this.thumbTasks.clear();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoViewHolder mHolder = (VideoViewHolder) holder;
        // A bind without payloads is always a full bind.
        mHolder.bind(this.medias.get(position), false, position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {

        VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
        super.onViewRecycled((RecyclerView.ViewHolder) videoViewHolder);
        if (holder instanceof VideoViewHolder) {
            // The tags set in bind link this view to its task and to the position that task was
            // started for.
            Object tag = videoViewHolder.thumbView.getTag(R.string.video_thumb_tag);
            Object index = videoViewHolder.thumbView.getTag(R.string.video_thumb_tag_index);
            if (tag instanceof ThumbnailTask) {
                ThumbnailTask thumbnailTask = (ThumbnailTask) tag;
                thumbnailTask.cancel(true);
                this.thumbTasks.remove(thumbnailTask);
            }

            if (index instanceof Integer) {
                // Dropping the position entry lets a later bind of that position start a fresh
                // load, since the cancelled task will not finish.
                this.thumbTasks.remove(index);
            }
        }
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {

        VideoViewHolder mHolder = (VideoViewHolder) holder;
        super.onBindViewHolder((RecyclerView.ViewHolder) mHolder, position, payloads);
        // Only a first payload equal to true gives a select-only bind. An empty list gives a full
        // bind.
        if (!payloads.isEmpty() && (Boolean) payloads.get(0)) {
            mHolder.bind(this.medias.get(position), true, position);
        } else {
            mHolder.bind(this.medias.get(position), false, position);
        }

    }

    public int getItemCount() {
        return this.medias == null ? 0 : this.medias.size();
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(this.context, parent, this.clickListener);
    }

    public interface VideoClickListener {
    }

    public final class VideoViewHolder extends RecyclerView.ViewHolder {

        final VideoListAdapter outer = VideoListAdapter.this;
        public ImageView thumbView;
        public TextView debugInfoButton;
        public TextView debugFileNameView;
        public TextView durationView;
        public TextView formatView;
        public ImageView selectIcon;
        public VideoClickListener listener;
        public Context context;

        public VideoViewHolder(Context context, ViewGroup parent, VideoClickListener listener) {
            super(LayoutInflater.from(context).inflate(R.layout.layout_video, parent, false));

            this.context = context;
            this.listener = listener;
            this.thumbView = itemView.findViewById(R.id.videoIV);
            this.durationView = itemView.findViewById(R.id.durationTV);
            this.formatView = itemView.findViewById(R.id.formatTV);
            this.selectIcon = itemView.findViewById(R.id.selectIV);
            this.debugInfoButton = itemView.findViewById(R.id.btnDebugInfo);
            this.debugFileNameView = itemView.findViewById(R.id.debugFileNameTV);
            this.thumbView.setOnClickListener(new VideoItemClickListener(this));
            this.debugInfoButton.setOnClickListener(new ClickHandler(this, 23));
        }

        public void bind(PhoneMedia media, boolean selectState, int index) {
            // In selectMode the icon is hidden. Otherwise it shows whether the media is in
            // selectedMedias.
            if (selectMode) {
                selectIcon.setVisibility(View.GONE);
            } else {
                selectIcon.setVisibility(View.VISIBLE);
                if (selectedMedias.contains(media)) {
                    selectIcon.setSelected(true);
                } else {
                    selectIcon.setSelected(false);
                }
            }

            // With selectState true, only the icon changes, and the thumbnail and labels keep the
            // values from the last full bind.
            if (!selectState) {
                // A position that already has a task is not loaded again, but its labels are still
                // rewritten.
                if (!thumbTasks.containsKey(index)) {
                    if (thumbView != null && media != null) {

                        // The placeholder shows until the ThumbnailTask, which holds thumbView and
                        // the media path, supplies the frame.
                        Glide.with(context).load(R.drawable.image_placeholder).into(thumbView);
                        ThumbnailTask thumbnailTask = new ThumbnailTask(thumbView, media.path);
                        thumbView.setTag(R.string.video_thumb_tag, thumbnailTask);
                        thumbView.setTag(R.string.video_thumb_tag_index, index);
                        thumbTasks.put(index, thumbnailTask);
                        thumbnailTask.execute();
                    } else {
                        // A null thumbView or media ends the bind here, before the labels are
                        // written and the debug views are hidden.
                        return;
                    }
                }

                // duration is milliseconds formatted as mm:ss, e.g. 125000 gives "02:05" and 754000 gives
                // "12:34". Minutes above 99 print in full.
                long totalSeconds = media.duration / 1000L;
                long minutes = totalSeconds / 60L;
                long seconds = totalSeconds % 60L;
                String duration;
                if (minutes == 0L) {
                    duration = "00:";
                } else if (minutes < 10L) {
                    duration = "0" + minutes + ":";
                } else {
                    duration = minutes + ":";
                }

                if (seconds == 0L) {
                    duration = duration + "00";
                } else if (seconds < 10L) {
                    duration = duration + "0" + seconds;
                } else {
                    duration = duration + seconds;
                }

                this.durationView.setText(duration);
                // width and height are joined with ×, or shown as "unknown" when either is 0. The part of path
                // after its last dot is then appended, e.g. "1920×1080.mp4", or a trailing "."
                // when path has no dot.
                String size = media.width + "×" + media.height;
                if (media.width == 0 || media.height == 0) {
                    size = "unknown";
                }

                String temp = "";
                // For example, "/a/b.clip.mp4" splits into three parts and keeps "mp4".
                String[] split = media.path.split("\\.");
                if (split != null && split.length > 1) {
                    temp = split[split.length - 1];
                }

                size += "." + temp;
                this.formatView.setText(size);
            }

            // The debug views are hidden on every full bind that gets this far and on every
            // select-only bind.
            this.debugInfoButton.setVisibility(View.GONE);
            this.debugFileNameView.setVisibility(View.GONE);
        }
    }
}
