/*
 * Checks the handed-in video, sets up the mode labels and the model list, and fits the preview
 * surface once the container is measured. The first path in the "media_path" array must give valid
 * metadata, or the screen shows a toast and closes. The default mode label starts selected. Clicks
 * on the two mode labels and the process button go to handler objects that each carry this
 * activity and an action number. The model rows come from RifeModelCache.getRifeModels, and their
 * clicks reach this screen through a CallbackAdapter.
 */
package com.weltetec.garlator.test.rife;

import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;

import app.cut.handlers.ClickDispatcher;
import app.dialog.SavingDialog;
import app.thumb.ToastUtils;
import media.MediaMetadata;
import media.MediaType;
import rife.CallbackAdapter;
import rife.RifeClickHandler;
import rife.RifeLayoutTask;
import rife.RifeModelCache;

/**
 * Debug screen for AI frames: exports the handed-in clip at twice its frame rate in mode 8 or 11,
 * with a pick of the RIFE models.
 */
public class RifeTestActivity extends AppCompatActivity {
    public static final int initialStatus = 0;

    public Binding binding;
    public MediaMetadata mediaMetadata;
    public SavingDialog savingDialog;
    public RifeModelCache selectedModel;
    // The resolution code handed to the export config: 8 or 11.
    public int mode = 8;

    public static final class Binding {
        public final View surfaceContainer;
        public final View surfaceView;
        public final View tvDefaultMode;
        public final View tvMode11;

        /**
         * The fields are typed as View, so code reading the binding gets only View methods without
         * a cast.
         */
        public Binding(RelativeLayout surfaceContainer, SurfaceView surfaceView, TextView tvDefaultMode,
                       TextView tvMode11) {
            this.surfaceContainer = surfaceContainer;
            this.surfaceView = surfaceView;
            this.tvDefaultMode = tvDefaultMode;
            this.tvMode11 = tvMode11;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rife_test);
        binding = new Binding(findViewById(R.id.surfaceContainer), findViewById(R.id.sv),
                findViewById(R.id.tvDefaultMode), findViewById(R.id.tvMode11));
        String[] paths = getIntent().getStringArrayExtra("media_path");
        // Thanks to short-circuiting, MediaMetadata.create runs only when a path exists. With a
        // null or empty array, mediaMetadata stays null, but the activity finishes before anything
        // reads it.
        if (paths == null || paths.length == 0
                || !(mediaMetadata = MediaMetadata.create(MediaType.VIDEO, paths[0])).isValid()) {
            ToastUtils.showShortToast("the video is not valid");
            finish();
            return;
        }
        // This matches the starting mode of 8, so the highlighted label and the field agree before
        // any click.
        binding.tvDefaultMode.setSelected(true);
        binding.tvDefaultMode.setOnClickListener(new RifeClickHandler(this, 0));
        // tvMode11 uses the cut-package ClickDispatcher, while tvDefaultMode and tvProcess use
        // RifeClickHandler with 0 and 1.
        binding.tvMode11.setOnClickListener(new ClickDispatcher(this, 3));
        findViewById(R.id.tvProcess).setOnClickListener(new RifeClickHandler(this, 1));
        RifeTestAdapter adapter = new RifeTestAdapter(RifeModelCache.getRifeModels());
        // A CallbackAdapter is assigned to a Listener field, so it implements that marker
        // interface. The row click path casts it back to reach this activity.
        adapter.listener = new CallbackAdapter(this, 0);
        RecyclerView modelList = findViewById(R.id.modelList);
        // A LinearLayoutManager built from a context alone lays the rows out vertically.
        modelList.setLayoutManager(new LinearLayoutManager(this));
        modelList.setAdapter(adapter);
        // Posted so the container has been measured before the surface is fitted into it.
        binding.surfaceContainer.post(new RifeLayoutTask(this, 0));
    }
}
