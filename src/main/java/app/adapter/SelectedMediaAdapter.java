/*
 * Shows a fixed number of slots for chosen media, filled in order from media with the rest left
 * empty. A filled slot shows the media cover and a visible delete view wired to MediaClickListener
 * with code 2. An empty or flagged slot shows a placeholder, and one slot at most gets the
 * highlighted variant. Every slot shows its 1-based number.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.ItemViewHolder;
import app.common.CommonUtils;
import app.ui2.MediaClickListener;

import com.accarunit.slowmotion.cn.R;
import com.bumptech.glide.Glide;
import com.weltetec.garlator.activity.mediaselector.PhoneMedia;

import gammamath.Strings;

import java.util.List;
import java.util.Locale;

public final class SelectedMediaAdapter extends RecyclerView.Adapter {
    public final List<PhoneMedia> media;
    public final List<Boolean> selectedFlags;
    /**
     * The count is independent of media's size; positions past the end of media are bound as empty
     * slots.
     */
    public final int itemCount;
    public final com.bumptech.glide.request.RequestOptions requestOptions;

    public SelectedMediaAdapter(List<PhoneMedia> media, List<Boolean> selectedFlags, int itemCount) {
        this.requestOptions = new com.bumptech.glide.request.RequestOptions().format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565).placeholder(R.drawable.image_placeholder);
        this.media = media;
        this.selectedFlags = selectedFlags;
        this.itemCount = itemCount;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The view type is the layout resource id.
        View view = Strings.inflate(viewGroup, viewType, viewGroup, false);
        return new MediaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaViewHolder mediaViewHolder = (MediaViewHolder)holder;
        // Slots beyond the media list are bound with null.
        boolean hasMedia = position < this.media.size();
        if (hasMedia) {
            mediaViewHolder.bind(this.media.get(position), position);
        } else {
            mediaViewHolder.bind(null, position);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type that is also the layout id, so onCreateViewHolder can inflate it
        // directly.
        return R.layout.threedimen_rv_item_media_selected;
    }

    @Override
    public int getItemCount() {
        return this.itemCount;
    }

    /**
     * Not read within this adapter.
     */
    public Listener listener;

    public final class MediaViewHolder extends RecyclerView.ViewHolder {
        public final SelectedMediaAdapter outer = SelectedMediaAdapter.this;
        public final ItemViewHolder binding;

        public MediaViewHolder(View view) {
            // Required views are looked up in order; id tracks the current one so the exception
            // names the first one missing.
            super(view);
            int id = R.id.cover_image;
            ImageView coverImage = (ImageView) CommonUtils.findChildViewById(view, R.id.cover_image);
            if (coverImage != null) {
                id = R.id.delete_btn;
                ImageView deleteButton = (ImageView) CommonUtils.findChildViewById(view, R.id.delete_btn);
                if (deleteButton != null) {
                    id = R.id.time_label;
                    TextView timeLabel = (TextView) CommonUtils.findChildViewById(view, R.id.time_label);
                    if (timeLabel != null) {
                        id = R.id.tv_selected_index;
                        TextView selectedIndex = (TextView) CommonUtils.findChildViewById(view, R.id.tv_selected_index);
                        if (selectedIndex != null) {
                            this.binding = new ItemViewHolder((RelativeLayout) view, coverImage, deleteButton, timeLabel, selectedIndex);
                            return;
                        }
                    }
                }
            }
            String resourceName = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        public void bind(PhoneMedia media, int position) {
            boolean highlight;
            ((TextView)this.binding.fourthView).setText(String.format(Locale.US, "%d", position + 1));
            // Short-circuiting means selectedFlags is not read at this position for a null media.
            // A slot whose flag is true shows a placeholder even when media exists for it.
            if (media == null || SelectedMediaAdapter.this.selectedFlags.get(position).booleanValue()) {
                // The highlight falls on the first flagged index, or, if no flag is true, on the
                // slot just past the flag list. With flags [false, true, false], only slot 1 is
                // highlighted; with three false flags, slot 3 is.
                highlight = position == SelectedMediaAdapter.this.selectedFlags.size();
                for (int index = 0; index < SelectedMediaAdapter.this.selectedFlags.size(); ++index) {
                    if (!SelectedMediaAdapter.this.selectedFlags.get(index).booleanValue()) continue;
                    highlight = index == position;
                    break;
                }
                if (!highlight) {
                    Glide.with(this.itemView.getContext()).load(R.drawable.image_placeholder).into((ImageView) this.binding.thirdView);
                } else {
                    Glide.with(this.itemView.getContext()).load(R.drawable.image_placeholder_select).into((ImageView) this.binding.thirdView);
                }
                ((TextView) this.binding.secondView).setVisibility(View.GONE);
                ((ImageView) this.binding.firstView).setVisibility(View.GONE);
            } else {
                // Covers decode as RGB_565 with the standard placeholder while loading.
                Glide.with(this.itemView.getContext()).load(media.path).apply(SelectedMediaAdapter.this.requestOptions).into((ImageView) this.binding.thirdView);
                ((ImageView) this.binding.firstView).setVisibility(View.VISIBLE);
                ((ImageView) this.binding.firstView).setOnClickListener(new MediaClickListener(this, position, 2));
            }
        }
    }

    public interface Listener {
    }
}
