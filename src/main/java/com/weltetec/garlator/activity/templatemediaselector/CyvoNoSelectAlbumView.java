/*
 * Hosts an album list. The constructor inflates the album layout as this view's only child, fills
 * a binding from its container and recycler, and puts an AlbumAdapter in that recycler with a
 * vertical linear layout. setKeys hands album names to the adapter and redraws it, and hide takes
 * the whole view out of layout.
 */
package com.weltetec.garlator.activity.templatemediaselector;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;

import java.util.ArrayList;
import java.util.List;

import app.binding.AlbumListBinding;

/**
 * The template media selector's album list, dropped down over the grid; a tap outside the panel
 * closes it.
 */
public class CyvoNoSelectAlbumView extends RelativeLayout {
    public AlbumListBinding binding;
    public AlbumAdapter adapter;
    public ArrayList<String> keys = new ArrayList<>();
    public AlbumViewListener callback;

    public CyvoNoSelectAlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated without attaching, then added by addView, so its root becomes
        // this view's child.
        View view = LayoutInflater.from(context).inflate(R.layout.view_cyvo_no_select_album, this, false);
        addView(view);
        binding = new AlbumListBinding((RelativeLayout) view, (RelativeLayout) view.findViewById(R.id.container),
                (RecyclerView) view.findViewById(R.id.recyclerView));
        adapter = new AlbumAdapter(context);
        RecyclerView list = (RecyclerView) binding.recyclerView;
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        binding.root.setOnClickListener(new AlbumViewClickListener(this));
    }

    /**
     * Whether album covers are loaded straight from their files.
     */
    public void setGlideImage(boolean useDirectLoad) {
        adapter.useDirectLoad = useDirectLoad;
    }

    public void setKeys(List<String> names) {
        // This is a copy, so later edits to the caller's list don't reach the adapter, while keys
        // and adapter.albumNames stay one shared list.
        keys = new ArrayList<>(names);
        adapter.albumNames = keys;
        adapter.notifyDataSetChanged();
    }

    public final void hide() {
        setVisibility(GONE);
    }

    public interface AlbumViewListener {
    }
}
