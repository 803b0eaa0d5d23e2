/*
 * Lists clip thumbnails, loaded with Glide from each clip's resource path, and shows a frame over
 * the selected clip. Each bound item gets a type-0 ClickDispatcher. That dispatcher reads
 * listener, showSelection and selectedPosition from this adapter and calls setSelectedPosition
 * back after every tap.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.CommonUtils;

import com.accarunit.slowmotion.cn.R;
import com.bumptech.glide.Glide;
import com.prilaren.libtemplate.bean.res.ClipResBean;

import gammamath.Strings;

import java.util.ArrayList;
import java.util.List;
import viewbinding.SimpleDialogBinding;

public final class ClipEditAdapter extends RecyclerView.Adapter {
    public Listener listener;
    public List<ClipResBean> clips = new ArrayList();
    public boolean showSelection = true;
    /**
     * Starts at 0, so the first clip is framed until another is chosen.
     */
    public int selectedPosition;

    /**
     * The whole list is rebound only when the selection actually changes, which moves the frame
     * from the old item to the new one.
     */
    public void setSelectedPosition(int position) {
        if (this.selectedPosition != position) {
            this.selectedPosition = position;
            this.notifyDataSetChanged();
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClipViewHolder(Strings.inflate(parent, R.layout.threedimen_rv_item_clip_edit_tap, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ClipViewHolder clipViewHolder = (ClipViewHolder) holder;
        ClipResBean clipResBean = this.clips.get(position);
        android.widget.ImageView clipImage = (android.widget.ImageView) clipViewHolder.binding.third;
        Glide.with(clipViewHolder.itemView.getContext()).load(clipResBean.resInfo.resPath).into(clipImage);
        // The frame is VISIBLE only for the selected clip while showSelection is on. Otherwise
        // it is INVISIBLE, which keeps its layout space.
        if (this.selectedPosition == position && this.showSelection) {
            ((FrameLayout) clipViewHolder.binding.first).setVisibility(View.VISIBLE);
        } else {
            ((FrameLayout) clipViewHolder.binding.first).setVisibility(View.INVISIBLE);
        }
        // The dispatcher keeps the position from this bind, so changes to clips need a notify call
        // before clicks map to the right clip again.
        clipViewHolder.itemView.setOnClickListener(new ClickDispatcher(this, position, 0));
    }

    @Override
    public int getItemCount() {
        List<ClipResBean> list = this.clips;
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    public static final class ClipViewHolder extends RecyclerView.ViewHolder {
        public SimpleDialogBinding binding;

        /**
         * Looks up fl_tapped first and then iv_clip_thumb. id always holds the view being looked
         * up, so the exception names the first one that is missing.
         */
        public ClipViewHolder(View view) {
            super(view);
            int id = R.id.fl_tapped;
            FrameLayout tappedLayout = (FrameLayout) CommonUtils.findChildViewById(view, R.id.fl_tapped);
            if (tappedLayout != null) {
                id = R.id.iv_clip_thumb;
                ImageView thumbView = (ImageView) CommonUtils.findChildViewById(view, R.id.iv_clip_thumb);
                if (thumbView != null) {
                    // onBindViewHolder reads the frame through first and the thumbnail through
                    // third.
                    binding = new SimpleDialogBinding((FrameLayout) view, tappedLayout, thumbView, 8);
                    return;
                }
            }
            String resourceName = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
    }

    public interface Listener {
    }
}
