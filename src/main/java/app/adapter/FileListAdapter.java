/*
 * Shows files in a three-column-sized grid, each with its name and an uppercase extension label
 * sized to fit the thumbnail. Glide thumbnails are loaded only for files under 1 GB as measured by
 * SystemUtils.bytesToGb. selectedPaths records paths that must not be loaded again: files that
 * were too large, or whose load failed and were added by ImageLoadListener. Such items show a
 * fixed icon with the extension label visible. Recycling cancels any ThumbnailTask tagged on the
 * thumbnail and drops its entries from thumbnailTasks.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.tasks.ClickDispatcher;
import app.thumb.SystemUtils;
import app.thumb.ThumbnailTask;

import com.accarunit.slowmotion.cn.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.weltetec.garlator.entity.FcFilesModel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class FileListAdapter extends RecyclerView.Adapter {
    public static final float MAX_NAME_WIDTH;
    public static final float MAX_NAME_HEIGHT;
    public final Context context;
    public final TextPaint textPaint;
    public List<FcFilesModel> files;
    /**
     * Raw map whose entries are removed on recycle, by the tagged task and by the tagged index.
     */
    public HashMap thumbnailTasks;
    /**
     * Paths that bypass Glide and show the fixed icon. A HashSet makes repeated adds harmless.
     */
    public HashSet<String> selectedPaths;
    public Listener listener;

    public FileListAdapter(Context context) {
        com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions().format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565).placeholder(R.drawable.image_placeholder);
        this.textPaint = new TextPaint();
        this.thumbnailTasks = new HashMap();
        this.context = context;
        this.selectedPaths = new HashSet();
    }

    public final void setFiles(List<FcFilesModel> files) {
        this.files = files;
        this.notifyDataSetChanged();
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new FileViewHolder(this.context, viewGroup, this.listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FileViewHolder fileViewHolder = (FileViewHolder)holder;
        FcFilesModel model = this.files.get(position);
        fileViewHolder.nameView.setText(model.getFileName());
        fileViewHolder.extensionView.setText(model.getExtensionName().toUpperCase());
        // The label starts hidden and is shown only when the fixed icon replaces the thumbnail.
        fileViewHolder.extensionView.setVisibility(View.INVISIBLE);
        // Measurement starts at 100 px and shrinks from there.
        float textSize = 100.0f;
        Rect rect = new Rect();
        this.textPaint.setTextSize(textSize);
        this.textPaint.setTypeface(fileViewHolder.extensionView.getTypeface());
        this.textPaint.getTextBounds(fileViewHolder.extensionView.getText().toString(), 0, fileViewHolder.extensionView.getText().length(), rect);
        // Shrink the extension label until it fits the thumbnail.
        while (rect.width() > MAX_NAME_WIDTH || rect.height() > MAX_NAME_HEIGHT) {
            // Each pass lowers the size by 1 px. An empty extension measures zero, so the loop
            // does not run.
            textSize -= 1.0f;
            this.textPaint.setTextSize(textSize);
            this.textPaint.getTextBounds(fileViewHolder.extensionView.getText().toString(), 0, fileViewHolder.extensionView.getText().length(), rect);
            fileViewHolder.extensionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize - 20.0f);
        }
        // The applied size is 20 px below the size that fits. If 74 px first fits, the label is
        // set to 54 px.
        fileViewHolder.extensionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize - 20.0f);
        ImageView thumbnail = fileViewHolder.thumbnail;
        if (thumbnail != null) {
            // A recycled view may still have a pending Glide request, so it is cleared before the
            // fixed icon is set.
            if (this.selectedPaths.contains(model.getAbsPath())) {
                Glide.with(fileViewHolder.context).clear(thumbnail);
                fileViewHolder.extensionView.setVisibility(View.VISIBLE);
                this.selectedPaths.add(model.getAbsPath());
                thumbnail.setImageResource(R.drawable.convert_icon_occupied_bg);
            } else if (SystemUtils.bytesToGb(model.getSize()) < 1.0) {
                RequestBuilder requestBuilder = Glide.with(fileViewHolder.context).load(model.getAbsPath());
                requestBuilder.addListener(new ImageLoadListener(fileViewHolder, model));
                requestBuilder.error(R.drawable.convert_icon_occupied_bg).into(thumbnail);
            } else {
                Glide.with(fileViewHolder.context).clear(thumbnail);
                fileViewHolder.extensionView.setVisibility(View.VISIBLE);
                this.selectedPaths.add(model.getAbsPath());
                thumbnail.setImageResource(R.drawable.convert_icon_occupied_bg);
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        FileViewHolder fileViewHolder = (FileViewHolder)holder;
        super.onViewRecycled((RecyclerView.ViewHolder)fileViewHolder);
        if (fileViewHolder instanceof FileViewHolder) {
            // Both tags are keyed by string resource ids and may be absent, so each is
            // type-checked before use.
            Object tag = fileViewHolder.thumbnail.getTag(R.string.video_thumb_tag);
            Object indexTag = fileViewHolder.thumbnail.getTag(R.string.video_thumb_tag_index);
            if (tag instanceof ThumbnailTask) {
                AsyncTask task = (ThumbnailTask)tag;
                // cancel(true) also interrupts the task if it is already running.
                task.cancel(true);
                this.thumbnailTasks.remove(task);
            }
            if (indexTag instanceof Integer) {
                this.thumbnailTasks.remove(indexTag);
            }
        }
    }

    @Override
    public int getItemCount() {
        List<FcFilesModel> files = this.files;
        // A null list counts as empty.
        return files == null ? 0 : files.size();
    }

    static {
        // Limits are derived once from the screen width, minus 2 dp on each side of a third. With
        // a 1080 px screen and 2 dp = 6 px, (360 - 12) * 0.53 ≈ 184.4 px wide and (360 - 12) *
        // 0.28 ≈ 97.4 px high.
        MAX_NAME_WIDTH = (SystemUtils.getScreenWidth() / 3.0f - SystemUtils.dpToPx(2.0f) * 2) * 0.53f;
        MAX_NAME_HEIGHT = (SystemUtils.getScreenWidth() / 3.0f - SystemUtils.dpToPx(2.0f) * 2) * 0.28f;
    }

    public final class FileViewHolder extends RecyclerView.ViewHolder {
        public static final int DEFAULT_TYPE = 0;
        public final FileListAdapter adapter = FileListAdapter.this;
        public ConstraintLayout itemLayout;
        public ImageView thumbnail;
        public TextView nameView;
        public TextView extensionView;
        public Context context;
        public Listener listener;

        public FileViewHolder(Context context, ViewGroup parent, Listener listener) {
            super(LayoutInflater.from(context).inflate(R.layout.layout_fc_files, parent, false));
            this.context = context;
            this.listener = listener;
            this.itemLayout = itemView.findViewById(R.id.fileCL);
            this.thumbnail = itemView.findViewById(R.id.fileIV);
            this.nameView = itemView.findViewById(R.id.fileTV);
            ConstraintLayout extension = itemView.findViewById(R.id.extensionRL);
            this.extensionView = itemView.findViewById(R.id.extensionTV);
            // Clicks on the whole item go to the app.tasks ClickDispatcher with code 26.
            this.itemLayout.setOnClickListener(new ClickDispatcher(this, 26));
        }

        public FileListAdapter adapter() {
            return FileListAdapter.this;
        }
    }

    public interface Listener {
    }
}
