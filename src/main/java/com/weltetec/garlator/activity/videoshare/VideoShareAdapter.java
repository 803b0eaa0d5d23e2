/*
 * Feeds a fixed three-card RecyclerView of share steps, and getItemViewType returns the position
 * itself, so positions 0, 1 and 2 map to view types 0, 1 and 2. onCreateViewHolder inflates each
 * card's layout, checks every required child by id, wraps the children in a binding and caches the
 * holder, so each type is built at most once. All content is set in the holder constructors from
 * the adapter's context, videoPath and thumbnail, and onBindViewHolder only asserts that the
 * cached holder exists. Click listeners reach the hosting activity through the listener field.
 */
package com.weltetec.garlator.activity.videoshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;

import app.binding.PlayerPanelBinding2;
import app.binding.SpeedEditBinding;
import binding.StepThreeBinding;
import app.dispatch3.ActionRunnable;
import app.speed.update.ThreadUtils;
import app.thumb.SystemUtils;
import views.ViewUtils;

import java.io.File;
import java.util.Objects;

public final class VideoShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface ShareListener {
    }

    /**
     * Set to 3 in the constructor; a larger count would request a view type that
     * onCreateViewHolder answers with null.
     */
    public int itemCount;
    public Context context;
    public StepOneViewHolder stepOneHolder;
    public StepTwoViewHolder stepTwoHolder;
    public StepThreeViewHolder stepThreeHolder;
    /**
     * Read only when StepOneViewHolder is constructed, so it must be set before the first card is
     * created; while it is null the file name, extension and thumbnail views keep their inflated
     * state.
     */
    public String videoPath;
    /**
     * If null when the step-one holder is built, the placeholder views show and ActionRunnable is
     * queued; otherwise the bitmap is shown directly and the placeholders are hidden.
     */
    public Bitmap thumbnail;
    /**
     * Declared as ShareListener, but each click listener casts it to PreviewItemListener to reach
     * the activity, so any other implementation throws ClassCastException on a tap.
     */
    public ShareListener listener;

    public VideoShareAdapter(Context context) {
        this.context = context;
        itemCount = 3;
    }

    public final class StepOneViewHolder extends RecyclerView.ViewHolder {
        public SpeedEditBinding binding;
        /**
         * owner and adapter both hold the enclosing adapter; DriveSignInClickListener reads
         * adapter.
         */
        public final VideoShareAdapter owner = VideoShareAdapter.this;

        // Outer adapter, read by the click listener.
        final VideoShareAdapter adapter = VideoShareAdapter.this;

        /**
         * Extension text must fit within (screen width − 120 dp) × 0.14. For example, a 1080 px
         * screen where dpToPx(120) gives 360 px yields 720 × 0.2 × 0.7 = 100.8 px.
         */
        public final float maxThumbWidth = (SystemUtils.getScreenWidth() - SystemUtils.dpToPx(120.0F)) * 0.2f * 0.7f;

        /**
         * Uses the same base multiplied by 0.08, which gives 57.6 px in that example.
         */
        public final float maxThumbHeight = (SystemUtils.getScreenWidth() - SystemUtils.dpToPx(120.0F)) * 0.2f * 0.4f;

        /**
         * Only measures the extension text at trial sizes; its size is kept apart from the label's
         * own size.
         */
        public final TextPaint textPaint = new TextPaint();

        public static final int DEFAULT_FLAG = 0;

        /**
         * Runs once per adapter because the holder is cached, so it captures videoPath and
         * thumbnail as they are at that moment.
         */
        public StepOneViewHolder(SpeedEditBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

            if (videoPath != null) {
                // split takes a regex, so the dot is escaped. "clip.mp4" gives ["clip","mp4"] and
                // the label "MP4". A name with no dot gives one element and an empty label.
                // Trailing empty parts are dropped, so "clip.mp4." still yields "MP4".
                String[] split = videoPath.split("\\.");
                if (split.length > 1) {
                    String suffix = split[split.length - 1];
                    this.binding.valueLabel.setText(suffix.toUpperCase());
                    // Measuring starts at 100 px and drops 1 px per pass until both limits hold.
                    // If "MP4" first fits at 82 px, the label ends at 62 px, 20 px under the
                    // measured size.
                    float textSize = 100;
                    Rect rect = new Rect();
                    textPaint.setTextSize(textSize);
                    textPaint.setTypeface(this.binding.valueLabel.getTypeface());
                    // Measures the label's current text, which is the uppercase suffix just set
                    // above.
                    textPaint.getTextBounds(this.binding.valueLabel.getText().toString(), 0, this.binding.valueLabel.getText().length(), rect);
                    // Shrink the extension text until it fits inside the thumbnail area
                    while (rect.width() > maxThumbWidth || rect.height() > maxThumbHeight) {
                        textSize--;
                        textPaint.setTextSize(textSize);
                        textPaint.getTextBounds(this.binding.valueLabel.getText().toString(), 0, this.binding.valueLabel.getText().length(), rect);
                        this.binding.valueLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize - 20);
                    }
                    // Also applies when the text already fits at 100 px, so the label still gets
                    // the 20 px reduction and ends at 80 px.
                    this.binding.valueLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize - 20);
                } else {
                    this.binding.valueLabel.setText("");
                }
                // File.getName drops the directory part, so "/videos/clip.mp4" shows as
                // "clip.mp4".
                String fileName = new File(videoPath).getName();
                this.binding.unitLabel.setText(fileName);
                if (thumbnail == null) {
                    ((ImageView) this.binding.separator).setImageDrawable(null);
                    this.binding.doneButton.setVisibility(View.VISIBLE);
                    ((ConstraintLayout) this.binding.sliderContainer).setVisibility(View.VISIBLE);
                    // Hands this holder to ThreadUtils.execute, wrapped in ActionRunnable with
                    // argument 6, while the placeholder views stay visible.
                    ThreadUtils.execute(new ActionRunnable(this, 6));
                } else {
                    ((ImageView) this.binding.separator).setImageBitmap(thumbnail);
                    this.binding.doneButton.setVisibility(View.GONE);
                    ((ConstraintLayout) this.binding.sliderContainer).setVisibility(View.GONE);
                }
            }
            // Attached even when videoPath is null, so sign-in can start without a video path.
            this.binding.bottomBar.setOnClickListener(new DriveSignInClickListener(this));
        }
    }

    /**
     * Both image areas share one listener, which tells them apart by view id.
     */
    public final class StepTwoViewHolder extends RecyclerView.ViewHolder {
        public PlayerPanelBinding2 binding;

        // Outer adapter, read by the click listener.
        final VideoShareAdapter adapter = VideoShareAdapter.this;

        public StepTwoViewHolder(PlayerPanelBinding2 binding) {
            super(binding.getRoot());
            this.binding = binding;
            StepTwoClickListener listener = new StepTwoClickListener(this);
            ((ConstraintLayout) binding.contentView).setOnClickListener(listener);
            ((ConstraintLayout) this.binding.progressView).setOnClickListener(listener);
        }
    }

    /**
     * The image and the feedback button share one listener, which tells them apart by view id.
     */
    public final class StepThreeViewHolder extends RecyclerView.ViewHolder {
        public StepThreeBinding binding;

        // Outer adapter, read by the click listener.
        final VideoShareAdapter adapter = VideoShareAdapter.this;

        public StepThreeViewHolder(StepThreeBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            StepThreeClickListener listener = new StepThreeClickListener(this);
            binding.image.setOnClickListener(listener);
            this.binding.feedbackButton.setOnClickListener(listener);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each case builds its holder only while the cached field is null; nothing in the adapter
        // resets these fields.
        switch (viewType) {
            case 0:
                if (stepOneHolder == null) {
                    View view = LayoutInflater.from(context).inflate(R.layout.item_video_share_step_one, parent, false);
                    int id;
                    // Each lookup assigns id before its null check, so a break leaves id naming
                    // the first missing child, and the exception reports that child by resource
                    // name.
                    missingId:
                    {
                        id = R.id.stepOneContentTV;
                        TextView contentTV = (TextView) ViewUtils.findChildViewById(view, id);
                        if (contentTV == null) {
                            break missingId;
                        }
                        id = R.id.stepOneDefaultThumbIV;
                        ConstraintLayout defaultThumb = (ConstraintLayout) ViewUtils.findChildViewById(view, id);
                        if (defaultThumb == null) {
                            break missingId;
                        }
                        id = R.id.stepOneExtensionRL;
                        ConstraintLayout extensionLayout = (ConstraintLayout) ViewUtils.findChildViewById(view, id);
                        if (extensionLayout == null) {
                            break missingId;
                        }
                        id = R.id.stepOneExtensionTV;
                        TextView extensionTV = (TextView) ViewUtils.findChildViewById(view, id);
                        if (extensionTV == null) {
                            break missingId;
                        }
                        id = R.id.stepOneFileIV;
                        ImageView fileIV = (ImageView) ViewUtils.findChildViewById(view, id);
                        if (fileIV == null) {
                            break missingId;
                        }
                        id = R.id.stepOneFileNameTV;
                        TextView fileNameTV = (TextView) ViewUtils.findChildViewById(view, id);
                        if (fileNameTV == null) {
                            break missingId;
                        }
                        id = R.id.stepOneImageAreaCL;
                        ConstraintLayout imageArea = (ConstraintLayout) ViewUtils.findChildViewById(view, id);
                        if (imageArea == null) {
                            break missingId;
                        }
                        id = R.id.stepOneShareBtn;
                        RelativeLayout shareButton = (RelativeLayout) ViewUtils.findChildViewById(view, id);
                        if (shareButton == null) {
                            break missingId;
                        }
                        id = R.id.stepOneTextTV;
                        TextView textTV = (TextView) ViewUtils.findChildViewById(view, id);
                        if (textTV == null) {
                            break missingId;
                        }
                        id = R.id.stepOneThumbBackgroundIV;
                        ImageView thumbBackgroundIV = (ImageView) ViewUtils.findChildViewById(view, id);
                        if (thumbBackgroundIV == null) {
                            break missingId;
                        }
                        id = R.id.stepOneThumbIV;
                        ImageView thumbIV = (ImageView) ViewUtils.findChildViewById(view, id);
                        if (thumbIV == null) {
                            break missingId;
                        }
                        id = R.id.stepOneTitleTV;
                        TextView titleTV = (TextView) ViewUtils.findChildViewById(view, id);
                        if (titleTV == null) {
                            break missingId;
                        }
                        // Children are passed to SpeedEditBinding in its constructor's positional
                        // order; the holder and the listeners use the binding's own field names.
                        stepOneHolder = new StepOneViewHolder(new SpeedEditBinding((RelativeLayout) view, contentTV,
                                defaultThumb, extensionLayout, extensionTV, fileIV, fileNameTV, imageArea, shareButton,
                                textTV, thumbBackgroundIV, thumbIV, titleTV));
                        return stepOneHolder;
                    }
                    String resourceName = view.getResources().getResourceName(id);
                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                }
                // Returned again on later requests for type 0; since view type equals position,
                // only position 0 asks for it.
                return stepOneHolder;
            case 1:
                if (stepTwoHolder == null) {
                    View view = LayoutInflater.from(context).inflate(R.layout.item_video_share_step_two, parent, false);
                    int id;
                    missingId:
                    {
                        id = R.id.stepTwoContentTV;
                        TextView contentTV = (TextView) ViewUtils.findChildViewById(view, id);
                        if (contentTV == null) {
                            break missingId;
                        }
                        id = R.id.stepTwoImageOne;
                        ConstraintLayout imageOne = (ConstraintLayout) ViewUtils.findChildViewById(view, id);
                        if (imageOne == null) {
                            break missingId;
                        }
                        id = R.id.stepTwoImageTwo;
                        ConstraintLayout imageTwo = (ConstraintLayout) ViewUtils.findChildViewById(view, id);
                        if (imageTwo == null) {
                            break missingId;
                        }
                        id = R.id.stepTwoTextTV;
                        TextView textTV = (TextView) ViewUtils.findChildViewById(view, id);
                        if (textTV == null) {
                            break missingId;
                        }
                        id = R.id.stepTwoTitleTV;
                        TextView titleTV = (TextView) ViewUtils.findChildViewById(view, id);
                        if (titleTV == null) {
                            break missingId;
                        }
                        stepTwoHolder = new StepTwoViewHolder(new PlayerPanelBinding2((RelativeLayout) view, contentTV,
                                imageOne, imageTwo, textTV, titleTV));
                        return stepTwoHolder;
                    }
                    String resourceName = view.getResources().getResourceName(id);
                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                }
                return stepTwoHolder;
            case 2:
                if (stepThreeHolder == null) {
                    View view = LayoutInflater.from(context).inflate(R.layout.item_video_share_step_three, parent, false);
                    int id;
                    missingId:
                    {
                        id = R.id.stepThreeContentTV;
                        TextView contentTV = (TextView) ViewUtils.findChildViewById(view, id);
                        if (contentTV == null) {
                            break missingId;
                        }
                        id = R.id.stepThreeFeedBackBtn;
                        RelativeLayout feedbackButton = (RelativeLayout) ViewUtils.findChildViewById(view, id);
                        if (feedbackButton == null) {
                            break missingId;
                        }
                        id = R.id.stepThreeImage;
                        ConstraintLayout image = (ConstraintLayout) ViewUtils.findChildViewById(view, id);
                        if (image == null) {
                            break missingId;
                        }
                        id = R.id.stepThreeTextTV;
                        TextView textTV = (TextView) ViewUtils.findChildViewById(view, id);
                        if (textTV == null) {
                            break missingId;
                        }
                        id = R.id.stepThreeTitleTV;
                        TextView titleTV = (TextView) ViewUtils.findChildViewById(view, id);
                        if (titleTV == null) {
                            break missingId;
                        }
                        stepThreeHolder = new StepThreeViewHolder(new StepThreeBinding((RelativeLayout) view, contentTV,
                                feedbackButton, image, textTV, titleTV));
                        return stepThreeHolder;
                    }
                    String resourceName = view.getResources().getResourceName(id);
                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                }
                return stepThreeHolder;
        }
        // Reached for any view type other than 0, 1 or 2.
        return null;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding sets no content; it only checks that the cached holder for this type exists and
        // throws NullPointerException if it does not.
        switch (holder.getItemViewType()) {
            case 0:
                Objects.requireNonNull(stepOneHolder);
                break;
            case 1:
                Objects.requireNonNull(stepTwoHolder);
                break;
            case 2:
                Objects.requireNonNull(stepThreeHolder);
                break;
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // Position doubles as view type, which ties each position to its own cached holder.
        return position;
    }

    @Override
    public final int getItemCount() {
        return itemCount;
    }
}
