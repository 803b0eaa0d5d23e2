/*
 * Shows one of three sample images full screen and lets the user pan and pinch it, closing on a
 * tap. onCreate picks the drawable from an int extra and attaches a touch listener to the image's
 * parent. Gestures from the nested detector feed applyTransform, which moves the image and grows
 * it about its centre while tracking its size in imageWidth and imageHeight. On release,
 * fitImageToScreen restores a screen-wide 1280:720 fit when the image fits inside the frame in
 * both directions; otherwise each overflowing axis is clamped so no gap shows at an edge.
 */
package com.weltetec.garlator.activity.videoshare;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.accarunit.slowmotion.cn.R;

import app.tasks.BaseActivity;

import app.dispatch3.ActionRunnable;

import geometry.GeometryUtil;

import app.gesture.TouchGestureDetector;

import app.thumb.SystemUtils;

import holders.ClipEditBinding;

import views.ViewLookup;

public class VideoShareSampleImageActivity extends BaseActivity {

    public static final int NO_RESULT = 0;

    public ClipEditBinding binding;
    /**
     * Current displayed size of the image. It is kept as floats and truncated only when written
     * into the layout params. applyTransform updates it, and the touch-up check compares it with
     * the frame.
     */
    public float imageWidth;
    public float imageHeight;

    /**
     * Moves the image by dx and dy, then scales only if the new size stays within four times the
     * frame in both directions; otherwise only the move applies. The extra shift of half the
     * growth keeps the centre fixed: a 1000-pixel-wide image scaled by 1.2 grows by 200, so x
     * moves left by 100. A scale of 1, which drag passes, changes neither size nor position beyond
     * the move.
     */
    public static void applyTransform(VideoShareSampleImageActivity activity, float dx, float dy, float scale) {
        activity.binding.imageView.setX(activity.binding.imageView.getX() + dx);
        activity.binding.imageView.setY(activity.binding.imageView.getY() + dy);
        if (activity.imageWidth * scale <= activity.binding.frameLayout.getWidth() * 4.0f &&
                activity.imageHeight * scale <= activity.binding.frameLayout.getHeight() * 4.0f) {
            activity.binding.imageView.setX(activity.binding.imageView.getX() - .5f * activity.imageWidth * (scale - 1f));
            activity.binding.imageView.setY(activity.binding.imageView.getY() - .5f * activity.imageHeight * (scale - 1f));
            activity.imageWidth *= scale;
            activity.imageHeight *= scale;
            // The layout params take the truncated size, and requestLayout is needed for the new
            // size to take effect.
            activity.binding.imageView.getLayoutParams().width = (int) activity.imageWidth;
            activity.binding.imageView.getLayoutParams().height = (int) activity.imageHeight;
            activity.binding.imageView.requestLayout();
        }
    }

    /**
     * Sizes the image to the screen width at a 1280:720 ratio, then centres it in the frame using
     * the float size. For example, a 1080-pixel screen gives 607.5 in imageHeight and 607 as the
     * int height. The method does nothing once the activity is finishing or destroyed.
     */
    public final void fitImageToScreen() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        imageWidth = SystemUtils.getScreenWidth();
        imageHeight = imageWidth / 1280.0f * 720.0f;

        int w = (int) imageWidth;
        int h = (int) imageHeight;

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) binding.imageView.getLayoutParams();
        Rect r = new Rect();
        try {
            // Equals 1280/720 up to rounding, because the height was derived from the width.
            float aspectRatio = imageWidth / imageHeight;
            GeometryUtil.AspectFit.fit(r, w, h, aspectRatio);
            params.width = r.width();
            params.height = r.height();
            binding.imageView.setLayoutParams(params);
            // Centring uses the frame's current size, so the result depends on the frame having
            // been laid out.
            binding.imageView.setX((binding.frameLayout.getWidth() - imageWidth) / 2.0f);
            binding.imageView.setY((binding.frameLayout.getHeight() - imageHeight) / 2.0f);
        } catch (Exception e) {
            Toast.makeText(this, w + " " + h + " " + (imageWidth / imageHeight), Toast.LENGTH_LONG).show();
            Log.e("com.weltetec.garlator.activity.videoshare.VideoShareSampleImageActivity", "initViews: ", e);
            finish();
        }
    }

    /**
     * Only sampleIV is required, and a missing one throws with its resource name. The inflated
     * root is a FrameLayout, which is passed to the binding twice.
     */
    @Override
    public final void onCreate(Bundle bk) {
        super.onCreate(bk);
        View view = getLayoutInflater().inflate(R.layout.activity_video_share_sample_image, null, false);
        ImageView sampleImage = (ImageView) ViewLookup.findChildViewById(view, R.id.sampleIV);
        if (sampleImage == null) {
            String resourceName = view.getResources().getResourceName(R.id.sampleIV);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        FrameLayout layout = (FrameLayout) view;
        binding = new ClipEditBinding(layout, sampleImage, layout, 4);
        setContentView(binding.getRoot());
        // -1 marks a missing extra and finishes the activity. Values other than 0, 1 and 2 leave
        // the image unset but keep the screen open.
        int imageType = getIntent().getIntExtra("input_key_image_type", -1);
        if (imageType == -1) {
            finish();
            return;
        }
        switch (imageType) {
            case 0:
                binding.imageView.setImageResource(R.drawable.share_for_debug_2_1);
                break;
            case 1:
                binding.imageView.setImageResource(R.drawable.share_for_debug_2_2);
                break;
            case 2:
                binding.imageView.setImageResource(R.drawable.share_for_debug_3_1);
                break;
        }
        // Posting to the frame queues the work to run from the message queue after the view is
        // attached, not during onCreate.
        binding.frameLayout.post(new ActionRunnable(this, 7));
        ((View) binding.imageView.getParent()).setOnTouchListener(touchListener);
    }

    /**
     * Initialised when the activity is constructed, before onCreate runs, so it is ready even
     * though it is declared after onCreate.
     */
    public final ImageTouchListener touchListener = new ImageTouchListener();

    private class ImageTouchListener implements View.OnTouchListener {
        /**
         * Returns true for every event so the parent keeps receiving the move and up events of
         * each gesture.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            gestureListener.onTouchEvent(event);
            return true;
        }
        private final ImageGestureListener gestureListener = new ImageGestureListener();
        private class ImageGestureListener extends TouchGestureDetector {
            @Override
            public void onTapStart() {
            }
            @Override
            public void onPointerChanged() {

            }
            /**
             * A tap closes the screen. After a drag or pinch, an image no larger than the frame in
             * both directions is re-fitted, which also undoes any zoom; otherwise each axis where
             * the image view is larger than the frame is clamped.
             */
            @Override
            public void onTouchUp(boolean isTapGesture) {
                if(isTapGesture) {
                    finish();
                } else {
                    if( imageWidth <= binding.frameLayout.getWidth() && imageHeight <= binding.frameLayout.getHeight()) {
                        fitImageToScreen();
                        return;
                    }
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    // Example: in a frame 1080 wide, an image 2000 wide at x -1200 has its right
                    // edge at 800, so x becomes 1080 - 2000 = -920.
                    if (binding.imageView.getWidth() > binding.frameLayout.getWidth()) {
                        // horizontal border
                        if (binding.imageView.getX() > 0) {
                            binding.imageView.setX(0);
                        } else if (binding.imageView.getX() + binding.imageView.getWidth()
                                < binding.frameLayout.getWidth()) {
                            binding.imageView.setX(binding.frameLayout.getWidth() - binding.imageView.getWidth());
                        }
                    }
                    if (binding.imageView.getHeight() > binding.frameLayout.getHeight()) {
                        // vertical border
                        if (binding.imageView.getY() > 0) {
                            binding.imageView.setY(0);
                        } else if (binding.imageView.getY() + binding.imageView.getHeight()
                                < binding.frameLayout.getHeight()) {
                            binding.imageView.setY(binding.frameLayout.getHeight() - binding.imageView.getHeight());
                        }
                    }
                }
            }
            /**
             * Passes pivotX and pivotY as the move and x as the scale factor.
             */
            @Override
            public void onTwoFingerMove(float pivotX, float pivotY, float x, float z) {
                applyTransform(VideoShareSampleImageActivity.this, pivotX, pivotY, x);
            }
            /**
             * A drag moves the image without scaling by passing a factor of 1.
             */
            @Override
            public void onDrag(float dx, float dy) {
                applyTransform(VideoShareSampleImageActivity.this, dx, dy, 1);
            }
        }
    }
}
