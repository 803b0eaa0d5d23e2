/*
 * Draws a fixed run of MODE_COUNT rows with no backing list: each row's text is its position, and
 * a row is marked selected when it equals selected. Only binding reads selected, so a new value
 * shows after notifyDataSetChanged.
 */
package com.weltetec.garlator.activity.test;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;

import app.ui2.MediaClickListener;

/**
 * The blur pipeline's modes by number, 0 to MODE_COUNT - 1; the selected one is highlighted.
 */
public final class TestAdapter extends RecyclerView.Adapter<TestAdapter.ViewHolder> {
    public static final int MODE_COUNT = 13;

    public Listener listener;
    public int selected;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_test_mode, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TextView nameView = (TextView) holder.itemView;
        nameView.setText(String.valueOf(position));
        nameView.setSelected(position == selected);
        // A new listener on each bind carries the holder and this position, so a recycled row
        // reports its current index.
        holder.itemView.setOnClickListener(new MediaClickListener(holder, position, 0));
    }

    @Override
    public int getItemCount() {
        return MODE_COUNT;
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Lets a click listener that holds the holder reach the adapter.
         */
        public final TestAdapter outer = TestAdapter.this;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface Listener {
    }
}
