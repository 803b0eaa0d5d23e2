/*
 * Supplies the enter screen's two fixed pages to a RecyclerView-based pager. The first
 * onCreateViewHolder call inflates both page layouts at once and caches their holders in fields,
 * and later calls hand back the cached instance for the requested type, so each page exists once
 * and the page-change callback can reach it through pageOneHolder or pageTwoHolder. View type
 * equals position, so position 0 is page one and 1 is page two.
 */
package rife.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import holder.BitmapHolder;

import com.accarunit.slowmotion.cn.R;

public final class RifeEnterPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public PageOneViewHolder pageOneHolder;
    public PageTwoViewHolder pageTwoHolder;
    public Context context;

    public RifeEnterPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Built on the first call whatever view type is asked for, so a request for page two also
        // creates page one.
        if (pageOneHolder == null) {
            View root = LayoutInflater.from(this.context).inflate(R.layout.item_rife_enter_page_one, parent, false);

            int id = R.id.containerCL;
            ConstraintLayout containerCL = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
            // Each page layout must contain a view with id containerCL; without it creation stops
            // at once with the missing resource name instead of failing later on a null.
            if (containerCL == null) {
                String missingId = root.getResources().getResourceName(id);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
            BitmapHolder binding = new BitmapHolder((ConstraintLayout) root, containerCL, 10);
            pageOneHolder = new PageOneViewHolder(binding);
        }

        if (pageTwoHolder == null) {
            View root = LayoutInflater.from(this.context).inflate(R.layout.item_rife_enter_page_two, parent, false);

            int id = R.id.containerCL;
            ConstraintLayout containerCL = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
            if (containerCL == null) {
                String missingId = root.getResources().getResourceName(id);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
            BitmapHolder binding = new BitmapHolder((ConstraintLayout) root, containerCL, 2);
            pageTwoHolder = new PageTwoViewHolder(binding);
        }

        if (viewType == 0) {
            return pageOneHolder;
        } else if (viewType == 1) {
            return pageTwoHolder;
        }
        // Only types 0 and 1 occur, since the type echoes the position and the count is 2; any
        // other type gets null.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both pages are static layouts; nothing to bind.
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // Fixed at two pages, matching the two cached holders.
        return 2;
    }

    /**
     * Holds the page binding so the page-change callback can reach the page's firstView container.
     */
    public final class PageOneViewHolder extends RecyclerView.ViewHolder {
        public BitmapHolder binding;

        public PageOneViewHolder(BitmapHolder binding) {
            super((ConstraintLayout) binding.root);

            this.binding = binding;
        }
    }

    public final class PageTwoViewHolder extends RecyclerView.ViewHolder {
        public BitmapHolder binding;

        public PageTwoViewHolder(BitmapHolder binding) {
            super((ConstraintLayout) binding.root);
            this.binding = binding;
        }
    }
}
