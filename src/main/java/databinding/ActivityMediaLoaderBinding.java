/*
 * Immutable holder for the ten views of one screen; each constructor argument goes into the
 * same-named field, and getRoot returns root.
 */
package databinding;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weltetec.garlator.view.SelectAlbumView;

/**
 * Holds the views of the media picker screen (activity_media_loader).
 */
public final class ActivityMediaLoaderBinding {
    @NonNull
    public final RelativeLayout root;
    public final RelativeLayout adLayout;
    public final TextView folderNameTV;
    /**
     * mediaRV is a RecyclerView, so it still needs a layout manager and an adapter before any item
     * shows; this holder sets neither.
     */
    public final RecyclerView mediaRV;
    /**
     * Despite the RL suffix, navBackRL and navDoneRL are ImageViews, as is navSystemFile.
     */
    public final ImageView navBackRL;
    public final ImageView navDoneRL;
    public final ImageView navSystemFile;
    public final RelativeLayout topColumnRL;
    public final ImageView triangleIV;
    public final SelectAlbumView vSelectAlbum;

    /**
     * navBackRL, navDoneRL and navSystemFile are adjacent ImageView parameters, so swapping them
     * compiles and binds the wrong view.
     */
    public ActivityMediaLoaderBinding(@NonNull RelativeLayout root, RelativeLayout adLayout, TextView folderNameTV,
                                      RecyclerView mediaRV, ImageView navBackRL, ImageView navDoneRL,
                                      ImageView navSystemFile, RelativeLayout topColumnRL, ImageView triangleIV,
                                      SelectAlbumView vSelectAlbum) {
        this.root = root;
        this.adLayout = adLayout;
        this.folderNameTV = folderNameTV;
        this.mediaRV = mediaRV;
        this.navBackRL = navBackRL;
        this.navDoneRL = navDoneRL;
        this.navSystemFile = navSystemFile;
        this.topColumnRL = topColumnRL;
        this.triangleIV = triangleIV;
        this.vSelectAlbum = vSelectAlbum;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }
}
