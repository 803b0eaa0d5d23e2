/*
 * Lists sound categories, each with its display name and a cover image loaded from a URL built
 * from the category. The adapter is the click listener for every item view. Binding stores the
 * row's SoundGroupConfig as the view tag, and a click reads it back and asks the audio list
 * fragment's callback to open that category. SpacingDecoration puts the same padding around every
 * item.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.prilaren.audio.SoundGroupConfig;

import java.util.List;

import app.audio.AudioListFragment;
import app.callbacks.CallbackRouter;
import app.clicks.AppUtils;
import app.common.PathConfig;
import app.cover.CoverLoadListener;
import app.cover.CoverModel;
import com.bumptech.glide.request.RequestOptions;
import util.GlUtils;

public final class SoundCategoryAdapter extends RecyclerView.Adapter<SoundCategoryAdapter.CategoryViewHolder> implements View.OnClickListener {

    public final List<SoundGroupConfig> configs;
    public final Context context;
    /**
     * Shared by every bind. The same drawable serves as the placeholder while loading and as the
     * fallback on error, and images are center-cropped.
     */
    public final RequestOptions placeholderOptions = new RequestOptions()
            .placeholder(R.drawable.edit_img_musiccover)
            .centerCrop()
            .error(R.drawable.edit_img_musiccover);

    public CategoryClickListener listener;

    public SoundCategoryAdapter(List<SoundGroupConfig> configs, Context context) {
        this.configs = configs;
        this.context = context;
    }

    @Override
    public final CategoryViewHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sound_category, parent, false);
        // One listener serves all rows. The clicked row is found by the tag set in
        // onBindViewHolder, not by position.
        view.setOnClickListener(this);
        return new CategoryViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(CategoryViewHolder holder,
                                       int position) {
        SoundGroupConfig config = configs.get(position);
        holder.label.setText(config.categoryDisplayName);
        // The category "rock" gives "rock.png", which PathConfig turns into the cover URL.
        String fileExt = GlUtils.join(new StringBuilder(), config.category, ".png");
        String cateCoverPath = PathConfig.getInstance().getAudioCoverUrl(fileExt);
        RequestManager manager = Glide.with(holder.image);
        // The cover path is wrapped in a CoverModel for loading, and CoverLoadListener receives
        // the same path.
        CoverModel model = new CoverModel(cateCoverPath);
        RequestBuilder builder = manager.load(model);
        RequestBuilder optionsBuilder = builder.apply(placeholderOptions);
        optionsBuilder.addListener(new CoverLoadListener(cateCoverPath));
        optionsBuilder.into(holder.image);
        // The tag is reset on every bind, so a recycled view always carries its current config.
        holder.itemView.setTag(configs.get(position));
    }

    @Override
    public final int getItemCount() {
        // A null list shows no rows.
        return configs == null ? 0 : configs.size();
    }

    @Override
    public final void onClick(View v) {
        if (AppUtils.isRepeatedClick()) {
            return;
        }
        // Clicks are dropped when no listener is set. Otherwise the listener must be a
        // CallbackRouter whose target is an AudioListFragment.CategoryPage.
        CategoryClickListener listener = this.listener;
        if (listener != null) {
            SoundGroupConfig config = (SoundGroupConfig) v.getTag();
            AudioListFragment.Callback fragmentListener =
                    ((AudioListFragment.CategoryPage) ((CallbackRouter) listener).target).fragment.listener;
            // Nothing opens if the fragment has no callback registered.
            if (fragmentListener != null) {
                fragmentListener.openAudioCategory(config);
            }
        }
    }

    public interface CategoryClickListener {
    }

    public static final class SpacingDecoration extends RecyclerView.ItemDecoration {

        public final int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public final void getItemOffsets(Rect outRect,
                            View view, RecyclerView parent, RecyclerView.State state) {
            ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
            outRect.set(0, 0, 0, 0);
            // Every side gets the full spacing, so neighbouring items end up two spacings apart
            // and the list edges one apart. With spacing 8, the gaps are 16 and the edges 8.
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.top = spacing;
            outRect.bottom = spacing;
        }
    }

    public final class CategoryViewHolder extends RecyclerView.ViewHolder {

        public final TextView label;
        public final ImageView image;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.category_label2);
            image = itemView.findViewById(R.id.imageView);
        }
    }
}
