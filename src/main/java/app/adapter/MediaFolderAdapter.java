/*
 * Shows one row per media folder with its name, its item count and a cover taken from the folder's
 * first item, and colours the selected row differently. Folder names come from folderNames and
 * their items from folderMap, looked up by name. Cover thumbnails come from ThumbnailTask
 * instances that are tracked in thumbTasks by row position and tagged on the image view, so a
 * recycled row can cancel its task. Taps go through FolderItemClickListener, which updates
 * selectedIndex and triggers a full rebind.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;
import com.bumptech.glide.Glide;
import com.weltetec.garlator.activity.mediaselector.PhoneMedia;

import app.binding.AlbumItemBinding;
import appcontext.AppContextHolder;
import gammamath.Strings;
import app.thumb.ThumbnailTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MediaFolderAdapter extends RecyclerView.Adapter<MediaFolderAdapter.FolderViewHolder> {
    public Context context;
    public ArrayList<String> folderNames;
    public Map<String, List<PhoneMedia>> folderMap;
    public int selectedIndex = 0;
    public FolderSelectListener listener;
    public boolean useAlternateSource = false;
    /**
     * Maps a row position to the thumbnail task started for it, so binding the same position again
     * does not start a second task.
     */
    public HashMap thumbTasks = new HashMap();

    public interface FolderSelectListener {
    }

    public MediaFolderAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final void onBindViewHolder(FolderViewHolder folderViewHolder, int index) {
        String name = folderNames.get(index);
        String text = folderNames.get(index);
        // A name with no entry in folderMap leaves the row's views as they were.
        List<PhoneMedia> list = folderMap.get(name);
        if (list != null) {
            ((TextView) folderViewHolder.binding.optionLabel).setText(text.equals("") ? AppContextHolder.getDefaultAlbumName() : text);
            // A folder with five items shows "(5)".
            folderViewHolder.binding.numberLabel.setText(Strings.builder("(").append(list.size()).append(")").toString());
            // Folders with no items get no cover request at all.
            if (list.size() > 0) {
                MediaFolderAdapter adapter = folderViewHolder.adapter;
                if (!adapter.useAlternateSource) {
                    // Only a position with no tracked task starts one; later binds of that
                    // position keep whatever the image view already shows.
                    if (!adapter.thumbTasks.containsKey(index)) {
                        // The placeholder shows until the task delivers the thumbnail built from
                        // the first item's path.
                        Glide.with(folderViewHolder.adapter.context)
                                .load(R.drawable.image_placeholder)
                                .into((ImageView) folderViewHolder.binding.coverImage);
                        AsyncTask<Void, Void, Bitmap> thumbnailTask = new ThumbnailTask((ImageView) folderViewHolder.binding.coverImage, list.get(0).path);
                        ((ImageView) folderViewHolder.binding.coverImage).setTag(R.string.video_thumb_tag, thumbnailTask);
                        ((ImageView) folderViewHolder.binding.coverImage).setTag(R.string.video_thumb_tag_index, Integer.valueOf(index));
                        folderViewHolder.adapter.thumbTasks.put(index, thumbnailTask);
                        thumbnailTask.execute(new Void[0]);
                    }
                } else {
                    // The alternate source loads the cover from the path through Glide instead of a
                    // thumbnail task.
                    Glide.with(adapter.context)
                            .load(list.get(0).path)
                            .into((ImageView) folderViewHolder.binding.coverImage);
                }
            }
            // The selected row is drawn in black; every other row uses the fixed colour value in
            // the else branch.
            if (index == folderViewHolder.adapter.selectedIndex) {
                ((TextView) folderViewHolder.binding.optionLabel).setTextColor(Color.BLACK);
                folderViewHolder.binding.numberLabel.setTextColor(Color.BLACK);
            } else {
                ((TextView) folderViewHolder.binding.optionLabel).setTextColor(-8092797);
                folderViewHolder.binding.numberLabel.setTextColor(-8092797);
            }
        }
    }

    @Override
    public final FolderViewHolder onCreateViewHolder(ViewGroup viewGroup, int n) {
        AlbumItemBinding folderViewHolder = AlbumItemBinding.inflate(LayoutInflater.from(context), viewGroup);
        return new FolderViewHolder(folderViewHolder);
    }

    @Override
    public final void onViewRecycled(FolderViewHolder holder) {
        super.onViewRecycled(holder);

        if (holder instanceof FolderViewHolder) {
            Object object = ((ImageView) holder.binding.coverImage).getTag(R.string.video_thumb_tag);
            Object object2 = ((ImageView) holder.binding.coverImage).getTag(R.string.video_thumb_tag_index);
            // cancel(true) lets AsyncTask interrupt the task if it is already running.
            if (object instanceof ThumbnailTask) {
                ((ThumbnailTask) object).cancel(true);
                this.thumbTasks.remove(object);
            }
            // Dropping the tagged position's entry makes the next bind of that position start a
            // fresh task.
            if (object2 instanceof Integer) {
                this.thumbTasks.remove(object2);
            }
        }
    }

    @Override
    public final int getItemCount() {
        // Shows zero rows until both folderNames and folderMap are set; the count follows
        // folderNames only.
        return this.folderNames != null && this.folderMap != null ? this.folderNames.size() : 0;
    }

    public final class FolderViewHolder extends RecyclerView.ViewHolder {
        public AlbumItemBinding binding;
        final MediaFolderAdapter adapter;

        public FolderViewHolder(AlbumItemBinding relativeLayout) {
            super(relativeLayout.getRoot());
            // Keeps the outer adapter so the click listener can read and update its selection and
            // listener.
            adapter = MediaFolderAdapter.this;
            binding = relativeLayout;

            ((RelativeLayout) binding.progressBar).setOnClickListener(new FolderItemClickListener(this));
        }
    }
}
