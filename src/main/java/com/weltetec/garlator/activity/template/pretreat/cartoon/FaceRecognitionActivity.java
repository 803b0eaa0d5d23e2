/*
 * Runs the screen that locates a face in a picture and zooms the view onto it, with a timer-driven
 * progress indicator running meanwhile. onCreate reads the template id, starts FakeProgressTimer
 * and queues ActionRunnable on the main thread. The work is split among helper listeners and tasks
 * that call back into the public fields (bitmap, baseMatrix, faceInfo, offsetX/offsetY).
 * animateToFace and animateMatrix run ValueAnimators whose update and end listeners drive the
 * image matrix. clampMatrix keeps translations inside the bitmap's bounds, centered in the view.
 * Every exit goes through finishWithResult, and onDestroy cancels the timer and recycles the
 * bitmap.
 */
package com.weltetec.garlator.activity.template.pretreat.cartoon;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;

import com.accordion.perfectme.bean.FaceInfoBean;
import com.weltetec.garlator.activity.template.views.TouchMatrixView;
import com.weltetec.garlator.view.MyImageView;

import app.tasks.BaseActivity;
import app.thumb.MatrixUtils;
import app.thumb.ThreadUtils;

import java.util.List;
import java.util.Locale;

import app.dispatch3.ActionRunnable;
import app.dispatch3.CropUtils;
import app.dispatch3.FaceAnimateEndListener;
import app.dispatch3.FaceAnimateUpdateListener;
import app.dispatch3.FaceRecognitionBitmapTask;
import app.dispatch3.FakeProgressTimer;
import app.dispatch3.MatrixAnimateUpdateListener;
import app.dispatch3.MatrixChangeListener;
import app.dispatch3.TouchMatrixListener;

import app.binding.ActivityFaceRecognitionBinding;

public class FaceRecognitionActivity extends BaseActivity {
    public static final int DEFAULT_VALUE;

    public ActivityFaceRecognitionBinding binding;

    public CountDownTimer timer;
    public float progress = 0f;

    public String templateName;
    public String userSrcPath;
    public int templateInfoId;
    /**
     * Its width and height feed the touch view's matrix parameters, the clamp bounds and the
     * animation center, so it must be loaded before setupTouchView, clampMatrix or either
     * animation runs; onDestroy recycles it.
     */
    public Bitmap bitmap;

    public boolean recognitionDone = false;

    //检测图片的人脸结果
    public List<FaceInfoBean> faceInfoList;
    /**
     * The face that animateToFace centers on; it has to be assigned before that method runs.
     */
    public FaceInfoBean faceInfo;

    public float[] cornerPoints = new float[4];
    /**
     * Added to the face rectangle's coordinates in animateToFace to turn them into view
     * coordinates.
     */
    public float offsetX;
    public float offsetY;

    /**
     * Starting image matrix: animateToFace builds its target from a copy of it, and the touch view
     * is handed it in setupTouchView.
     */
    public Matrix baseMatrix = new Matrix();

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Needs binding and bitmap to be set, since the bitmap's size is passed with baseMatrix;
     * rotation is turned off, one finger pans, and zoom stops at 10x.
     */
    public static void setupTouchView(FaceRecognitionActivity activity) {
        ((TouchMatrixView) activity.binding.touchView).setUseRotate(false);
        ((TouchMatrixView) activity.binding.touchView).setUseSingleMove(true);
        ((TouchMatrixView) activity.binding.touchView).setMaxScale(10.0F);
        ((TouchMatrixView) activity.binding.touchView).setMatrixParams(activity.baseMatrix, activity.bitmap.getWidth(), activity.bitmap.getHeight());
        TouchMatrixView touchView = (TouchMatrixView) activity.binding.touchView;
        touchView.singleTouchListener = new TouchMatrixListener(activity);
        touchView.multiTouchListener = new MatrixChangeListener(activity);
    }

    // Animates the bitmap center from its position under "from" to its position under "to"
    public static void animateMatrix(FaceRecognitionActivity activity, Matrix from, Matrix to) {
        // Skips the animation once the screen is closing, so listeners never touch a dying
        // activity.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            // Example: for an 800x600 bitmap the center is (400,300); if from maps it to (500,400)
            // and to maps it to (450,380), then dx=-50 and dy=-20.
            float[] center = {activity.bitmap.getWidth() / 2.0F, activity.bitmap.getHeight() / 2.0F};
            float[] fromCenter = new float[2];
            float[] toCenter = new float[2];
            from.mapPoints(fromCenter, center);
            to.mapPoints(toCenter, center);
            float dx = toCenter[0] - fromCenter[0];
            float dy = toCenter[1] - fromCenter[1];
            ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
            animator.setDuration(200L);
            animator.addUpdateListener(new MatrixAnimateUpdateListener(activity, dx, dy, from));
            animator.addListener(new FaceAnimateEndListener(activity, to));
            animator.start();
        }
    }

    // Translates the matrix so that the bitmap corners cover the centered bitmap bounds in the view
    public final Matrix clampMatrix(Matrix matrix) {
        Matrix result = new Matrix();
        result.set(matrix);
        int viewWidth = ((MyImageView) binding.imageView).getWidth();
        int viewHeight = ((MyImageView) binding.imageView).getHeight();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        // The bounds are the bitmap's own size centered in the view; for a 1080x1920 view and a
        // 1000x1500 bitmap they are (40,210)-(1040,1710).
        float left = (viewWidth - bitmapWidth) / 2.0F;
        float top = (viewHeight - bitmapHeight) / 2.0F;
        float right = bitmapWidth + left;
        float bottom = bitmapHeight + top;
        Locale locale = Locale.ROOT;
        String.format(locale, "(%.2f,%.2f)-(%.2f,%.2f)\n(%.2f,%.2f)- (%.2f,%.2f)", Float.valueOf(left), Float.valueOf(top),
                Float.valueOf(right), Float.valueOf(top), Float.valueOf(left), Float.valueOf(bottom), Float.valueOf(right),
                Float.valueOf(bottom));
        float[] topLeft = {0.0F, 0.0F};
        float[] mappedTopLeft = new float[2];
        result.mapPoints(mappedTopLeft, topLeft);
        String.format(locale, "(%.2f,%.2f)->(%.2f,%.2f)", Float.valueOf(topLeft[0]), Float.valueOf(topLeft[1]),
                Float.valueOf(mappedTopLeft[0]), Float.valueOf(mappedTopLeft[1]));
        // Only translations are applied, never scaling, and the corner checks run in order, so a
        // later corner's shift takes effect after an earlier one. Example: a top-left x of 100
        // with left=40 shifts the image by -60.
        if (mappedTopLeft[0] > left) {
            result.postTranslate(left - mappedTopLeft[0], 0.0F);
        }
        if (mappedTopLeft[1] > top) {
            result.postTranslate(0.0F, top - mappedTopLeft[1]);
        }
        float[] topRight = new float[2];
        float[] mappedTopRight = new float[2];
        topRight[0] = bitmap.getWidth();
        topRight[1] = 0.0F;
        result.mapPoints(mappedTopRight, topRight);
        String.format(locale, "(%.2f,%.2f)->(%.2f,%.2f)", Float.valueOf(topRight[0]), Float.valueOf(topRight[1]),
                Float.valueOf(mappedTopRight[0]), Float.valueOf(mappedTopRight[1]));
        if (mappedTopRight[0] < right) {
            result.postTranslate(right - mappedTopRight[0], 0.0F);
        }
        if (mappedTopRight[1] > top) {
            result.postTranslate(0.0F, top - mappedTopRight[1]);
        }
        float[] bottomLeft = new float[2];
        float[] mappedBottomLeft = new float[2];
        bottomLeft[0] = 0.0F;
        bottomLeft[1] = bitmap.getHeight();
        result.mapPoints(mappedBottomLeft, bottomLeft);
        String.format(locale, "(%.2f,%.2f)->(%.2f,%.2f)", Float.valueOf(bottomLeft[0]), Float.valueOf(bottomLeft[1]),
                Float.valueOf(mappedBottomLeft[0]), Float.valueOf(mappedBottomLeft[1]));
        if (mappedBottomLeft[0] > left) {
            result.postTranslate(left - mappedBottomLeft[0], 0.0F);
        }
        if (mappedBottomLeft[1] < bottom) {
            result.postTranslate(0.0F, bottom - mappedBottomLeft[1]);
        }
        float[] bottomRight = new float[2];
        float[] mappedBottomRight = new float[2];
        bottomRight[0] = bitmap.getWidth();
        bottomRight[1] = bitmap.getHeight();
        result.mapPoints(mappedBottomRight, bottomRight);
        String.format(locale, "(%.2f,%.2f)->(%.2f,%.2f)", Float.valueOf(bottomRight[0]), Float.valueOf(bottomRight[1]),
                Float.valueOf(mappedBottomRight[0]), Float.valueOf(mappedBottomRight[1]));
        if (mappedBottomRight[0] < right) {
            result.postTranslate(right - mappedBottomRight[0], 0.0F);
        }
        if (mappedBottomRight[1] < bottom) {
            result.postTranslate(0.0F, bottom - mappedBottomRight[1]);
        }
        return result;
    }

    public final void finishWithResult() {
        Intent intent = new Intent();
        // Back presses and a missing template id both leave through here, with RESULT_CANCELED
        // plus the back flag set to true.
        intent.putExtra("edit_page_back_key", true);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    public final void hideViews() {
        // INVISIBLE hides the views but keeps their layout space, so the image area does not
        // resize.
        binding.statusView.setVisibility(View.INVISIBLE);
        binding.hintView.setVisibility(View.INVISIBLE);
        ((LinearLayout) binding.bottomLayout).setVisibility(View.INVISIBLE);
        ((LinearLayout) binding.topLayout).setVisibility(View.INVISIBLE);
    }

    // Moves and scales the image so that the selected face is centered in the view
    public final void animateToFace() {
        RectF faceRect = CropUtils.getFaceRect(faceInfo, false);
        float scale = CropUtils.calcScale(((MyImageView) binding.imageView).getWidth(), ((MyImageView) binding.imageView).getHeight(), faceRect);
        // A scale at or below 1 is raised to 1, so this step only ever zooms in.
        if (scale <= 1.0F) {
            scale = 1.0F;
        }
        ((MyImageView) binding.imageView).getWidth();
        ((MyImageView) binding.imageView).getHeight();
        float centerX = ((MyImageView) binding.imageView).getWidth() / 2.0F;
        float centerY = ((MyImageView) binding.imageView).getHeight() / 2.0F;
        // Example: view 1080x1920 gives center (540,960); a face centered at (300,400) with
        // offsets (40,210) sits at (340,610), so dx=200 and dy=350.
        float[] faceCenter = {faceRect.centerX() + offsetX, faceRect.centerY() + this.offsetY};
        float dx = centerX - faceCenter[0];
        float dy = centerY - faceCenter[1];
        Matrix matrix = new Matrix();
        matrix.set(this.baseMatrix);
        matrix.postTranslate(dx, dy);
        // Translating first and then scaling about the view center keeps the face at the center
        // while zooming.
        matrix.postScale(scale, scale, centerX, centerY);
        ((MyImageView) binding.imageView).setImageMatrix(matrix);
        ((TouchMatrixView) binding.touchView).getMatrix().set(matrix);
        // The clamped matrix is the end state; the transform is measured from baseMatrix to it,
        // and those values feed the animation.
        matrix.set(clampMatrix(matrix));
        MatrixUtils.TransformResult transform = MatrixUtils.computeTransform(this.baseMatrix, matrix, bitmap.getWidth(), bitmap.getHeight());
        float[] viewCenter = {centerX, centerY};
        float translateX = (float) transform.translateX;
        float translateY = (float) transform.translateY;
        String.format(Locale.ROOT, "scale=%.4f,tranX=%.4f,tranY=%.4f", Float.valueOf(scale), Float.valueOf(translateX),
                Float.valueOf(translateY));
        ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        animator.setDuration(500L);
        // The update listener gets the scale, the view center and the translation, and the end
        // listener receives the final clamped matrix.
        animator.addUpdateListener(new FaceAnimateUpdateListener(this, scale, viewCenter, translateX, translateY));
        animator.addListener(new FaceAnimateEndListener(this, matrix));
        animator.start();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityFaceRecognitionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // -1 is the default and marks a missing id, which closes the screen before the timer or
        // any work starts.
        templateInfoId = getIntent().getIntExtra("template_info_id", -1);
        boolean isValid = templateInfoId != -1;
        if (!isValid) {
            finishWithResult();
            return;
        }

        // The timer must be cancelled in onDestroy; the field is nulled afterwards so a second
        // cancel is skipped.
        timer = new FakeProgressTimer(this);
        timer.start();

        // Posting to the root view defers the start until after onCreate returns, on the main
        // thread.
        binding.getRoot().post(new ActionRunnable(this, 0));
    }

    @Override
    public final void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Recycling a bitmap twice is avoided by the isRecycled check.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        super.onDestroy();
    }

    /**
     * The exit for a picture that can't be prepared: a low-memory toast, then the screen closes.
     * It runs off the main thread through ThreadUtils.
     */
    public final void startRecognition() {
        // Hands FaceRecognitionBitmapTask, built with this activity and code 1, to
        // ThreadUtils.execute.
        ThreadUtils.execute(new FaceRecognitionBitmapTask(this, 1));
    }

    @Override
    public final void onBackPressed() {
        finishWithResult();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
