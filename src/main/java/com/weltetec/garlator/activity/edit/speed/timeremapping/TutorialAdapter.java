/*
 * Pages through time-remapping tutorial items in a RecyclerView. Each row has a looping tutorial
 * video, a tip text and a button labelled next, or finish on the last item. On bind, each holder
 * picks one of three states from the download cache and the local file: download failed, still
 * missing (spinning loading view), or ready to play from disk. The adapter keeps a list of the
 * video views now attached to the window, stops playback and the spinner when a row detaches, and
 * restarts the spinner on reattach if the loading view is still up.
 */
package com.weltetec.garlator.activity.edit.speed.timeremapping;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.MediaCompletionListener;
import app.common.CommonUtils;
import app.common.PathConfig;
import app.download.DownloadManager;
import app.tasks.ClickHandler;
import app.evnolia.VideoSizeListener;

import com.accarunit.slowmotion.cn.R;
import app.binding.ListItemBinding;
import com.weltetec.garlator.entity.TimeReMappingTutorialItem;
import com.sprylab.android.widget.TextureVideoView;

import gammamath.Strings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TutorialAdapter extends RecyclerView.Adapter<TutorialAdapter.TutorialViewHolder> {

    public Context context;
    /**
     * Must be set before the list is shown; getItemCount treats null as empty, but
     * onBindViewHolder reads it without a check.
     */
    public List<TimeReMappingTutorialItem> items;
    public TutorialListener listener;

    // 保存已经attached的视频View
    public ArrayList<TextureVideoView> attachedVideoViews = new ArrayList<>();

    public TutorialAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public TutorialViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = Strings.inflate(parent, R.layout.item_time_remapping_tutorial, parent, false);
        return new TutorialViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TutorialViewHolder holder, int position) {
        TimeReMappingTutorialItem item = items.get(position);
        holder.setVideoView(item);
        // Only the final position is marked last; its button text becomes the finish string
        // instead of next.
        holder.isLast = items.size() - 1 == position;
        if (!holder.isLast) {
            ((TextView) holder.binding.f).setText(R.string.next);
        } else {
            ((TextView) holder.binding.f).setText(R.string.time_remapping_tutorial_finish);
        }
        ((TextView) holder.binding.g).setText(item.content.getCurrentText(context != null ? context.getString(R.string.multi_lan_key) : "en"));
    }

    @Override
    public void onViewAttachedToWindow(@NonNull TutorialViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (!attachedVideoViews.contains((TextureVideoView) holder.binding.j)) {
            attachedVideoViews.add((TextureVideoView) holder.binding.j);
        }
        // Detaching cancels the spinner, so it is restarted here only if binding.i is still
        // visible and the animator is not already running.
        if (((RelativeLayout) holder.binding.i).getVisibility() == View.VISIBLE && !holder.loadingAnimator.isStarted()) {
            holder.loadingAnimator.start();
        }
        Log.e("TimeReMappingTutorialAd", "onViewAttachedToWindow: ");
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull TutorialViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (attachedVideoViews.contains((TextureVideoView) holder.binding.j)) {
            attachedVideoViews.remove((TextureVideoView) holder.binding.j);
        }
        ((TextureVideoView) holder.binding.j).stopPlayback();
        holder.loadingAnimator.cancel();
        Log.e("TimeReMappingTutorialAd", "onViewDetachedFromWindow: ");
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Finds a child view of the item layout and fails if the layout lacks it.
     */
    private static View requireView(View root, int id) {
        View child = CommonUtils.findChildViewById(root, id);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return child;
    }

    public final class TutorialViewHolder extends RecyclerView.ViewHolder {
        public final TutorialAdapter outer = TutorialAdapter.this;

        public ListItemBinding binding;

        public boolean isLast;

        public static final int DEFAULT_STATE = 0;

        public ObjectAnimator loadingAnimator;

        public TutorialViewHolder(@NonNull View itemView) {
            super(itemView);

            FrameLayout btnNext = (FrameLayout) requireView(itemView, R.id.btn_next);
            FrameLayout container = (FrameLayout) requireView(itemView, com.weltetec.basetemplateinfo.R.id.container);
            ImageView ivLoading = (ImageView) requireView(itemView, R.id.ivLoading);
            TextView tvNext = (TextView) requireView(itemView, R.id.tv_next);
            TextView tvTip = (TextView) requireView(itemView, R.id.tv_tip);
            RelativeLayout loadFailedView = (RelativeLayout) requireView(itemView, R.id.video_loaded_failed);
            RelativeLayout loadingView = (RelativeLayout) requireView(itemView, R.id.video_loading);
            TextureVideoView videoView = (TextureVideoView) requireView(itemView, R.id.video_view);
            binding = new ListItemBinding((RelativeLayout) itemView, btnNext, container, ivLoading, tvNext, tvTip,
                    loadFailedView, loadingView, videoView, 3);
            // Rotates the loading image from 0 to 360 degrees every 2000 ms without end. The
            // linear interpolator keeps the speed even where each turn meets the next.
            loadingAnimator = ObjectAnimator.ofFloat(ivLoading, "rotation", 0f, 360f);
            loadingAnimator.setInterpolator(new LinearInterpolator());
            loadingAnimator.setDuration(2000);
            loadingAnimator.setRepeatCount(ObjectAnimator.INFINITE);

            ((FrameLayout) binding.c).setOnClickListener(new ClickHandler(this, 9));
        }

        /**
         * Picks one of three mutually exclusive states for binding.i, binding.h and the video
         * view. Failure wins first, then a missing file, then playback.
         */
        public void setVideoView(TimeReMappingTutorialItem item) {
            DownloadManager dm = DownloadManager.getInstance();
            String url = PathConfig.getInstance().getTimeRemappingTutorialUrl(item.videoName);
            // A url missing from the download cache counts as state 0. A state of -1 shows the
            // failed view even if the file is already on disk.
            int downloadState = dm.cache.containsKey(url) ? dm.cache.get(url).intValue() : 0;
            if (downloadState == -1) {
                ((RelativeLayout) binding.i).setVisibility(View.GONE);
                loadingAnimator.cancel();
                ((RelativeLayout) binding.h).setVisibility(View.VISIBLE);
            } else if (!new File(PathConfig.getInstance().getTimeRemappingTutorialPath(item.videoName)).exists()) {
                ((RelativeLayout) binding.i).setVisibility(View.VISIBLE);
                ((RelativeLayout) binding.h).setVisibility(View.GONE);
                loadingAnimator.start();
            } else {
                ((RelativeLayout) binding.i).setVisibility(View.GONE);
                loadingAnimator.cancel();
                ((RelativeLayout) binding.h).setVisibility(View.GONE);
                // The video path and its prepared and completion listeners are set only when the
                // local file exists, so a missing file never reaches the player.
                String localVideoPath = PathConfig.getInstance().getTimeRemappingTutorialPath(item.videoName);
                ((TextureVideoView) binding.j).setVideoPath(localVideoPath);
                ((TextureVideoView) binding.j).setOnPreparedListener(new VideoSizeListener(this));
                ((TextureVideoView) binding.j).setOnCompletionListener(MediaCompletionListener.TIME_REMAP_LOOP);
            }
        }
    }

    public interface TutorialListener {
    }
}
