package com.weltetec.garlator.activity.templatemediaselector;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.mediaselector.PhoneMedia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.adapter.SelectedMediaAdapter;
import app.binding.ActivityCyvoNoSelectBinding;
import app.callbacks.CallbackRouter;
import app.cyvono.listeners.TemplateActivityHolder;
import app.cyvono.listeners.TemplateActivityRef;
import app.cyvono.listeners.TemplateAlbumLoadListener;
import app.dialog.NotEnoughClipsDialog;
import app.tasks.BaseActivity;
import app.tasks.ClickDispatcher;
import app.thumb.ThreadUtils;
import app.ui.ImagePreviewView;
import task.TaskRunnable;

/**
 * Picks the media for a template's clips from the phone's albums, in a grid with all, video and
 * image tabs. Picks fill the clip slots in order; a removed pick leaves its slot open, and open
 * slots are filled first. Next hands the paths and types back once every slot is filled.
 */
public class CyvoNoSelectActivity extends BaseActivity {
    public static final int REQUEST_CODE = 0;

    public ActivityCyvoNoSelectBinding binding;
    public CyvoNoSelectConfig config = new CyvoNoSelectConfig();
    // The number of clip slots the template has
    public int requiredCount;
    public boolean includeVideo;
    public CyvoNoAdapter mediaAdapter;
    public SelectedMediaAdapter selectedAdapter;
    public MediaQuery mediaQuery;
    public NotEnoughClipsDialog notEnoughClipsDialog;
    public ImagePreviewView previewView;
    // Album name to its media; the "" album holds every item
    public HashMap<String, List<PhoneMedia>> allMediaMap = new HashMap<>();
    public HashMap<String, List<PhoneMedia>> videoMediaMap = new HashMap<>();
    public HashMap<String, List<PhoneMedia>> imageMediaMap = new HashMap<>();
    public ArrayList<String> albumKeys = new ArrayList<>();
    public String selectedAlbum = "";
    public int currentTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.activity_cyvo_no_select, null, false);
        binding = new ActivityCyvoNoSelectBinding((ViewGroup) root, root.findViewById(R.id.previewMaskView),
                (ImageView) root.findViewById(R.id.backButton), (TextView) root.findViewById(R.id.albumTitle),
                (ImageView) root.findViewById(R.id.albumArrow), (TextView) root.findViewById(R.id.nextButton),
                (TextView) root.findViewById(R.id.firstTab), (TextView) root.findViewById(R.id.secondTab),
                (TextView) root.findViewById(R.id.thirdTab), (RecyclerView) root.findViewById(R.id.mediaRecyclerView),
                (RecyclerView) root.findViewById(R.id.selectedRecyclerView), root.findViewById(R.id.albumMask),
                (CyvoNoSelectAlbumView) root.findViewById(R.id.albumView));
        setContentView(binding.root);

        requiredCount = getIntent().getIntExtra("select_clip_number", 1);
        includeVideo = getIntent().getBooleanExtra("is_include_video", true);
        // With one slot, a pick ends the selection at once.
        config.selectType = requiredCount == 1 ? 1 : 0;

        mediaAdapter = new CyvoNoAdapter(this);
        mediaAdapter.selectedMedia = config.selectedMedia;
        mediaAdapter.selectionFlags = config.selectedFlags;
        mediaAdapter.listener = new MediaSelectHandler(this);
        binding.mediaRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        binding.mediaRecyclerView.setAdapter(mediaAdapter);
        selectedAdapter = new SelectedMediaAdapter(config.selectedMedia, config.selectedFlags, requiredCount);
        selectedAdapter.listener = new TemplateActivityRef(this);
        binding.selectedRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        binding.selectedRecyclerView.setAdapter(selectedAdapter);

        binding.albumView.callback = new TemplateAlbumLoadListener(this);
        binding.albumView.adapter.listener = new CallbackRouter(this, 0);
        binding.albumView.hide();

        ClickDispatcher clickListener = new ClickDispatcher(this, 23);
        binding.backButton.setOnClickListener(clickListener);
        binding.albumTitle.setOnClickListener(clickListener);
        binding.albumArrow.setOnClickListener(clickListener);
        binding.albumMask.setOnClickListener(clickListener);
        binding.nextButton.setOnClickListener(clickListener);
        binding.firstTab.setOnClickListener(clickListener);
        binding.secondTab.setOnClickListener(clickListener);
        binding.thirdTab.setOnClickListener(clickListener);
        // Templates that take only images show no video tab and open on the image tab.
        if (!includeVideo) {
            binding.secondTab.setVisibility(View.GONE);
        }
        switchTab(includeVideo ? 0 : 2, false, false, false);
        updateSelectState(this);
        loadMedia();
    }

    /**
     * Queries the phone's media off the main thread; the album lists are filled through
     * TemplateAlbumLoadListener, and the grid then shows the current tab of the current album.
     */
    public final void loadMedia() {
        setWaitScreen(true);
        mediaQuery = new MediaQuery(this);
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                CyvoNoSelectActivity activity = CyvoNoSelectActivity.this;
                Cursor cursor = getContentResolver().query(MediaQuery.externalFilesUri, MediaQuery.projection,
                        "media_type=? or media_type=?", MediaQuery.mediaTypeArgs, "date_modified desc");
                new TaskRunnable(activity, cursor, new TemplateAlbumLoadListener(activity), 12).run();
                final boolean loaded = cursor != null;
                if (cursor != null) {
                    cursor.close();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Without a cursor nothing else ends the wait screen.
                        if (!loaded) {
                            setWaitScreen(false);
                        }
                        switchTab(currentTab, false, false, false);
                    }
                });
            }
        });
    }

    /**
     * Tab 0 shows all media of the album, 1 its videos and 2 its images.
     */
    public final void switchTab(int tab, boolean smooth, boolean fromPager, boolean byUser) {
        currentTab = tab;
        binding.firstTab.setSelected(tab == 0);
        binding.secondTab.setSelected(tab == 1);
        binding.thirdTab.setSelected(tab == 2);
        mediaAdapter.setMediaList(tab == 1 ? mediaAdapter.videoMedia : tab == 2 ? mediaAdapter.imageMedia : mediaAdapter.allMedia);
    }

    /**
     * Fills the first open slot, or the next slot while any is left. Videos are refused when the
     * template takes only images.
     */
    public final boolean addSelectedMedia(PhoneMedia media) {
        if (media == null || (!includeVideo && media.type == 2)) {
            return false;
        }
        int open = config.selectedFlags.indexOf(Boolean.TRUE);
        if (open != -1) {
            config.selectedMedia.set(open, media);
            config.selectedFlags.set(open, false);
            return true;
        }
        if (config.selectedMedia.size() < requiredCount) {
            config.selectedMedia.add(media);
            config.selectedFlags.add(false);
            return true;
        }
        return false;
    }

    /**
     * Opens the slot at index; index -1 opens the last filled slot that holds this media.
     */
    public static void removeSelectedMedia(CyvoNoSelectActivity activity, PhoneMedia media, int index) {
        List<PhoneMedia> picked = activity.config.selectedMedia;
        List<Boolean> open = activity.config.selectedFlags;
        if (index == -1) {
            for (int i = picked.size() - 1; i >= 0; i--) {
                if (!open.get(i) && picked.get(i).path.equals(media.path)) {
                    index = i;
                    break;
                }
            }
        }
        if (index < 0 || index >= picked.size()) {
            return;
        }
        open.set(index, true);
        activity.selectedAdapter.notifyDataSetChanged();
    }

    /**
     * The slot list's delete button: the slot at position is opened again.
     */
    public static void selectMedia(CyvoNoSelectActivity activity, PhoneMedia media, int position) {
        removeSelectedMedia(activity, media, position);
        updateSelectState(activity);
    }

    /**
     * Next shows as ready once every slot is filled.
     */
    public static void updateSelectState(CyvoNoSelectActivity activity) {
        boolean full = activity.config.selectedMedia.size() >= activity.requiredCount
                && !activity.config.selectedFlags.contains(Boolean.TRUE);
        activity.binding.nextButton.setSelected(full);
        activity.selectedAdapter.notifyDataSetChanged();
    }

    public final void updateSelectedList() {
        selectedAdapter.notifyDataSetChanged();
    }

    public final void finishSelect() {
        goToEdit();
    }

    /**
     * Hands the picked paths and their types (2 video, 1 image) back to the template screen.
     */
    public final void goToEdit() {
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<Integer> types = new ArrayList<>();
        for (PhoneMedia media : config.selectedMedia) {
            paths.add(media.path);
            types.add(media.type);
        }
        Intent data = new Intent();
        data.putStringArrayListExtra("template_select_media_path_list", paths);
        data.putIntegerArrayListExtra("template_select_media_type_list", types);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * With too few picks, the not-enough-clips dialog offers this: the picks are repeated in order
     * until every slot is filled, and the template opens with them.
     */
    public final void duplicateClips() {
        ArrayList<PhoneMedia> picks = new ArrayList<>();
        for (int i = 0; i < config.selectedMedia.size(); i++) {
            if (!config.selectedFlags.get(i)) {
                picks.add(config.selectedMedia.get(i));
            }
        }
        if (picks.isEmpty()) {
            return;
        }
        config.selectedMedia.clear();
        config.selectedFlags.clear();
        for (int i = 0; i < requiredCount; i++) {
            config.selectedMedia.add(picks.get(i % picks.size()));
            config.selectedFlags.add(false);
        }
        goToEdit();
    }

    /**
     * The image preview is created on first use, above the screen and hidden.
     */
    public final ImagePreviewView getPreviewView() {
        if (previewView == null) {
            previewView = new ImagePreviewView(this);
            previewView.callback = new TemplateActivityHolder(this);
            ((RelativeLayout) binding.root).addView(previewView);
            previewView.hide();
        }
        return previewView;
    }
}
