/*
 * Shows one TextView row per model, labelled by its 1-based position. The row whose model is the
 * same object as selectedModel gets a blue background. Each row's click listener wraps a
 * RifeItemClickListener tied to this adapter, together with that row's model and the number 1.
 */
package com.weltetec.garlator.test.rife;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.speed.ui.ListItemClickListener;
import rife.RifeModelCache;

/**
 * Rows of the RIFE models on the test screen; the picked row is highlighted and handed on.
 */
public final class RifeTestAdapter extends RecyclerView.Adapter {

    public List<RifeModelCache> models;
    /**
     * Compared by reference in onBindViewHolder. While it is null, no row is highlighted unless
     * the list itself holds a null entry.
     */
    public RifeModelCache selectedModel;
    public Listener listener;

    public RifeTestAdapter(List<RifeModelCache> models) {
        this.models = models;
    }

    /**
     * Marker type. The click listener casts it to rife.CallbackAdapter.
     */
    public interface Listener {
    }

    public final class RifeItemClickListener {
        /**
         * Gives the click path a handle on the adapter that made the row.
         */
        public final RifeTestAdapter outer = RifeTestAdapter.this;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        row.setPadding(24, 24, 24, 24);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the row.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RifeModelCache model = models.get(position);
        TextView row = (TextView) holder.itemView;
        // Position 0 shows "Model 1".
        row.setText("Model " + (position + 1));
        row.setBackgroundColor(model == selectedModel ? Color.parseColor("#FF2F80ED") : Color.TRANSPARENT);
        row.setOnClickListener(new ListItemClickListener(new RifeItemClickListener(), model, 1));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return models != null ? models.size() : 0;
    }
}
