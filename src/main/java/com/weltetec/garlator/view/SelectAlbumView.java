/*
 * Shows a vertical list of media folders: the constructor inflates the binding, puts a
 * MediaFolderAdapter in binding.albumList, and sends clicks on the view itself to
 * SelectAlbumClickListener. The setters only write fields on the adapter, such as the folder map,
 * folder names, image source flag and selection listener, and request no refresh.
 */
package com.weltetec.garlator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MediaFolderAdapter;

import com.weltetec.garlator.activity.mediaselector.PhoneMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.binding.AlbumViewBinding;

public class SelectAlbumView extends RelativeLayout {

    public AlbumViewBinding binding;
    public Context context;

    public MediaFolderAdapter adapter;
    public SelectAlbumCallback albumListener;
    public ArrayList<String> keys;

    public SelectAlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        binding = AlbumViewBinding.inflate(LayoutInflater.from(getContext()), this);
        adapter = new MediaFolderAdapter(this.context);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        binding.albumList.setLayoutManager(linearLayoutManager);
        binding.albumList.setAdapter(adapter);

        // Clicks on this view, outside children that take them, go to SelectAlbumClickListener.
        this.setOnClickListener(new SelectAlbumClickListener(this));
    }

    public void setData(HashMap<String, List<PhoneMedia>> folderMap){
        adapter.folderMap = folderMap;
    }

    public void setGlideImage(boolean useAlternateSource) {
        if (adapter != null) {
            adapter.useAlternateSource = useAlternateSource;
        }
    }

    public void setKeys(ArrayList<String> names){
        keys = names;
        // keys and adapter.folderNames are the same list object, so later changes to it show in
        // both.
        adapter.folderNames = names;
    }

    public void setOnAlbumSelectedListener(MediaFolderAdapter.FolderSelectListener listener){
        adapter.listener = listener;
    }

    public final void hide(){
        setVisibility(GONE);
    }

    /**
     * albumListener is only stored; nothing in this view calls it.
     */
    public void setAlbumRVListener(SelectAlbumCallback listener) {
        albumListener = listener;
    }

    public interface SelectAlbumCallback {
    }
}
