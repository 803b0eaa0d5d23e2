/*
 * Lays out tabs from tabNames in equal-width columns across the screen. The selected tab has its
 * name set selected and its bottom line shown. A type-1 ClickDispatcher on each item reads
 * selectionListener and selectedPosition and writes the new selection back.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.CommonUtils;
import callback.ResultCallback;
import app.thumb.SystemUtils;
import app.binding.BraviNixBinding;

import com.accarunit.slowmotion.cn.R;

import gammamath.Strings;

import java.util.ArrayList;

public final class TabAdapter extends RecyclerView.Adapter {
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TabViewHolder tabViewHolder = (TabViewHolder) holder;
        String text = (String) this.tabNames.get(position);
        boolean isSelected = this.selectedPosition == position;
        ((TextView) tabViewHolder.binding.secondView).setText(text);
        ((TextView) tabViewHolder.binding.secondView).setSelected(isSelected);
        // The bottom line stays INVISIBLE rather than GONE, so every tab keeps the same height.
        tabViewHolder.binding.firstView.setVisibility(!isSelected ? View.INVISIBLE : View.VISIBLE);
        tabViewHolder.itemView.setOnClickListener(new ClickDispatcher(this, position, 1));
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) tabViewHolder.itemView.getLayoutParams();
        // Integer division splits the screen evenly; 1080 px with 4 tabs gives 270 px each, and
        // any remainder is left over. The zero guard avoids division by zero.
        layoutParams.width = SystemUtils.getScreenWidth() / (getItemCount() != 0 ? getItemCount() : 1);
        tabViewHolder.itemView.requestLayout();
    }

    /**
     * Raw list of tab titles; each entry is cast to String when bound.
     */
    public final ArrayList tabNames = new ArrayList();

    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TabViewHolder(Strings.inflate(parent, R.layout.threedimen_rv_item_tab_edit_template, parent, false));
    }

    /**
     * Starts at 0, so the first tab is selected until ClickDispatcher changes it.
     */
    public int selectedPosition;
    public ResultCallback<Integer> selectionListener;

    @Override
    public final int getItemCount() {
        return this.tabNames.size();
    }

    public static final class TabViewHolder extends RecyclerView.ViewHolder {
        public BraviNixBinding binding;

        public TabViewHolder(View view) {
            super(view);
            // Required views are looked up in order; id tracks the current one so the exception
            // names the first one missing.
            int id = R.id.line_white_bottom;
            View bottomLine = CommonUtils.findChildViewById(view, R.id.line_white_bottom);
            if (bottomLine != null) {
                id = R.id.tv_edit_tab_name;
                TextView tabName = (TextView) CommonUtils.findChildViewById(view, R.id.tv_edit_tab_name);
                if (tabName != null) {
                    this.binding = new BraviNixBinding((FrameLayout) view, bottomLine, tabName, 10);
                    return;
                }
            }
            String resourceName = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
    }
}
