/*
 * Album list overlay: a vertical RecyclerView backed by an AlbumAdapter. The constructor inflates
 * the layout, binds the list, attaches the adapter with a LinearLayoutManager, and puts an
 * AlbumClickListener on the whole view. The data setters write straight into adapter fields and
 * never call a notify method. albumRVListener must be set before the view is clicked, because the
 * click handler casts it.
 */
package com.weltetec.garlator.compatibility.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;

import app.media.KeyframeItem;
import app.mediaselector.AlbumAdapter;
import views.ViewFinder;

import holders.ClipEditBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CMSelectAlbumView extends RelativeLayout {

    public ClipEditBinding binding;

    public AlbumAdapter adapter;

    public AlbumSelectListener albumRVListener;

    public ArrayList<String> albumKeys;

    public Context context;

    public interface AlbumSelectListener {
    }

    public CMSelectAlbumView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_cm_select_album, this, false);
        addView(rootView);
        // Kept for the exception message if the lookup below fails.
        int id = R.id.albumRV;
        RecyclerView albumRV = (RecyclerView) ViewFinder.findChildById(rootView, R.id.albumRV);
        if (albumRV != null) {
            RelativeLayout root = (RelativeLayout) rootView;
            binding = new ClipEditBinding(root, albumRV, root, 11);
            adapter = new AlbumAdapter(context);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            ((RecyclerView) binding.recyclerView).setLayoutManager(layoutManager);
            ((RecyclerView) binding.recyclerView).setAdapter(adapter);
            // Clicks on the overlay itself, not on its rows, hide it through AlbumClickListener.
            setOnClickListener(new AlbumClickListener(this));
            return;
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public void setData(HashMap<String, List<KeyframeItem>> albums) {
        adapter.albums = albums;
    }

    public void setKeys(ArrayList<String> keys) {
        // The same list object is held by both this view and the adapter.
        albumKeys = keys;
        adapter.albumNames = keys;
    }

    public void setOnAlbumSelectedListener(AlbumAdapter.OnAlbumSelectListener listener) {
        adapter.listener = listener;
    }

    public final void hide() {
        // GONE also removes the view from layout, not just from sight.
        setVisibility(View.GONE);
    }

    /**
     * AlbumClickListener requires a CallbackRouter targeting a CMMediaLoaderActivity here.
     */
    public void setAlbumRVListener(AlbumSelectListener clickListener) {
        albumRVListener = clickListener;
    }
}
