/*
 * Runs the face screen's lifecycle. onCreate reads the template id and closes at once when it is
 * missing; otherwise it starts a ProgressCountdownTimer and posts a FaceRecoLoadTask, both handed
 * this activity. Binding looks up the layout's views once, right after setContentView, so it must
 * not be built before the layout is set. onDestroy cancels the timer and recycles the decoded
 * bitmap. The back key and the missing-id path both leave through exitPage.
 */
package com.weltetec.garlator.activity.template.pretreat.cartoon;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.accarunit.slowmotion.cn.R;
import com.accordion.perfectme.bean.FaceInfoBean;

import app.dispatch3.FaceRecoLoadTask;
import app.dispatch3.ProgressCountdownTimer;
import app.tasks.BaseActivity;

/**
 * Cartoon screen for templates whose cartoon type is not 1: it finds the face on the picked image,
 * zooms onto it, saves the image and hands it on to the upload screen.
 */
public class FaceRecoExistActivity extends BaseActivity {
    public Binding binding;

    /**
     * Created only after the template id check passes, so it stays null when the screen closes
     * early.
     */
    public CountDownTimer progressTimer;
    /**
     * Starts at 0 for each new activity instance.
     */
    public float progress = 0f;

    public int templateInfoId;
    public String srcPath;
    public String rawPath;
    public Bitmap bitmap;
    public Bitmap uploadBitmap;
    public long detectStartTime;

    public FaceInfoBean faceInfo;
    public float offsetX;
    public float offsetY;
    public Matrix baseMatrix = new Matrix();

    /**
     * Always answers RESULT_CANCELED with edit_page_back_key set to true, whichever path closes
     * the screen.
     */
    public final void exitPage() {
        Intent intent = new Intent();
        intent.putExtra("edit_page_back_key", true);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Hides the detecting panel, keeping its layout space.
     */
    public final void hideOverlays() {
        binding.loadingView.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_recognition);
        binding = new Binding(this);

        templateInfoId = getIntent().getIntExtra("template_info_id", -1);
        // Without a template id the screen closes before the timer or any work starts.
        if (templateInfoId == -1) {
            exitPage();
            return;
        }

        progressTimer = new ProgressCountdownTimer(this);
        progressTimer.start();

        // Deferred with post, so the image view has its size when the bitmap is decoded.
        binding.imageView.post(new FaceRecoLoadTask(this, 0));
    }

    @Override
    public final void onDestroy() {
        // The null check covers an early exit from onCreate, where no timer was ever started.
        // Clearing the field afterwards keeps a second cancel from running.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        // Only bitmap is released here. The release is skipped when it was never decoded or is
        // already recycled.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        super.onDestroy();
    }

    @Override
    public final void onBackPressed() {
        exitPage();
    }

    public static final class Binding {
        public final View root;
        public final View imageView;
        public final View touchMatrixView;
        public final View faceAnimView;
        public final View progressBar;
        public final View bottomPanel;
        public final View loadingView;
        public final View backButton;
        public final View actionLayout;
        public final View detectingView;
        public final View noFaceLayout;
        public final View retryButton;
        public final FrameLayout faceContainer;

        public Binding(FaceRecoExistActivity activity) {
            // The first child of the content frame is the root of the layout that setContentView
            // inflated. getRoot returns it.
            root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            imageView = activity.findViewById(R.id.imageView);
            touchMatrixView = activity.findViewById(R.id.touchView);
            faceAnimView = activity.findViewById(R.id.faceRectView);
            progressBar = activity.findViewById(R.id.progressBar);
            bottomPanel = activity.findViewById(R.id.rlBottom);
            loadingView = activity.findViewById(R.id.rlPreProcessing);
            backButton = activity.findViewById(R.id.iv_back);
            actionLayout = activity.findViewById(R.id.llStartCartoon);
            detectingView = activity.findViewById(R.id.tv_content);
            noFaceLayout = activity.findViewById(R.id.llNoFace);
            retryButton = activity.findViewById(R.id.tvNoFaceReSelect);
            faceContainer = activity.findViewById(R.id.flCenter);
        }

        public View getRoot() {
            return root;
        }
    }
}
