/*
 * Shows a list of rows, each pairing an image resource with a text resource taken from two
 * parallel int arrays at the same position. setData replaces both arrays and redraws the whole
 * list. Rows come from one layout whose two child views are looked up once per holder and kept in
 * a binding object. Each bound row gets a fresh ClickDispatcher built with its position.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;

import app.binding.BraviNixBinding;
import callback.ResultCallback;
import views.ViewUtils;

public final class ImageTextAdapter extends RecyclerView.Adapter {

    public int[] imageResIds;
    public int[] textResIds;
    public ResultCallback<Integer> pendingItems;

    /**
     * Both arrays are read at the same position, but the count comes from imageResIds alone, so
     * textResIds needs at least as many entries.
     */
    public void setData(int[] imageResIds, int[] textResIds) {
        this.imageResIds = imageResIds;
        this.textResIds = textResIds;
        notifyDataSetChanged();
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.threedimen_rv_item_iv_tv_tb, parent, false);
        return new ImageTextViewHolder(view);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageTextViewHolder mHolder = (ImageTextViewHolder) holder;

        ((ImageView) mHolder.binding.primaryView).setImageResource(imageResIds[position]);
        ((TextView) mHolder.binding.secondaryView).setText(textResIds[position]);
        // A new listener is created on every bind, so the position it captures always matches the
        // data now in the row.
        mHolder.itemView.setOnClickListener(new ClickDispatcher(this, position, 2));
    }

    public int getItemCount() {
        // A null image array is treated as an empty list.
        return imageResIds == null ? 0 : imageResIds.length;
    }

    public final static class ImageTextViewHolder extends RecyclerView.ViewHolder {
        public BraviNixBinding binding;
        public ImageTextViewHolder(View view) {
            super(view);
            // missingId follows the view being looked up, so the exception names the first one
            // that is absent. With iv_top present and tv_bottom absent, the message names
            // tv_bottom.
            int missingId = R.id.iv_top;
            ImageView topImage = (ImageView) ViewUtils.findChildViewById(view, R.id.iv_top);
            if (topImage != null) {
                missingId = R.id.tv_bottom;
                TextView bottomText = (TextView) ViewUtils.findChildViewById(view, R.id.tv_bottom);
                if (bottomText != null) {
                    binding = new BraviNixBinding((FrameLayout) view, topImage, bottomText, 9);
                    return;
                }
            }
            String resourceName = view.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
    }
}
