/*
 * Frame-rate picker built on a seek bar with evenly spaced stops for 0, 24, 30, 60, 120 and 240.
 * The constructor inflates the layout and binds the seek bar and indicator views. It adds one
 * label and one tick per stop, posts a PlayerTask and attaches a FrameRateSeekListener, which
 * snaps each drag to a stop and reports changes. setOriginalFrameRate sets both the original and
 * the present rate and moves the seek bar and indicator. After that, only the listener changes the
 * present rate. Between two stops a rate maps linearly onto that stretch of the bar.
 */
package com.weltetec.garlator.compatibility.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;

import app.binding.AlbumItemBinding;
import app.font.FontLoader;
import app.player3.PlayerTask;
import app.thumb.SystemUtils;
import views.ViewFinder;

import java.util.ArrayList;
import java.util.Arrays;

public class CMChooseFrameRateView extends RelativeLayout {

    public AlbumItemBinding binding;

    /**
     * A raw list of Integers, cast to int wherever read. With six stops there are five equal
     * segments, each a fifth of the bar.
     */
    public final ArrayList frameRates = new ArrayList<>(Arrays.asList(0, 24, 30, 60, 120, 240));

    public float originalFrameRate = 0;

    public float presentFrameRate = 0;

    /**
     * An empty interface; the seek listener casts whatever is stored here to FrameRateCallbacks.
     */
    public FrameRateListener rateListener;

    public ArrayList<TextView> labels;

    public ArrayList<ImageView> ticks;

    public Context context;

    public interface FrameRateListener {
    }

    public CMChooseFrameRateView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        View rootView = LayoutInflater.from(getContext())
                .inflate(R.layout.view_cm_choose_frame_rate, this, false);
        addView(rootView);
        // Holds the ID being looked up so that, if a lookup returns null, the exception names the
        // first missing view.
        int id = R.id.chooseFrameRateSB;
        SeekBar seekBar = (SeekBar) ViewFinder.findChildById(rootView, R.id.chooseFrameRateSB);
        if (seekBar != null) {
            id = R.id.imageOriginalFrameRateIV;
            ImageView originalImage = (ImageView) ViewFinder.findChildById(rootView, R.id.imageOriginalFrameRateIV);
            if (originalImage != null) {
                id = R.id.textOriginalFrameRateTV;
                TextView originalText = (TextView) ViewFinder.findChildById(rootView, R.id.textOriginalFrameRateTV);
                if (originalText != null) {
                    RelativeLayout root = (RelativeLayout) rootView;
                    // The code below reads the seek bar through binding.coverImage, the indicator
                    // image through binding.progressBar, and its text through binding.numberLabel.
                    binding = new AlbumItemBinding(root, root, seekBar, originalImage, originalText);

                    labels = new ArrayList();
                    ticks = new ArrayList();
                    // Labels and ticks are only created and added here with wrap-content or 5dp
                    // sizes; nothing here positions them.
                    for (int t = 0; t < frameRates.size(); t++) {
                        TextView label = new TextView(this.context);
                        label.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        label.setTypeface(FontLoader.loadFont(this.context, this.context.getResources(), R.font.cuprum_regular, "", 0));
                        label.setTextColor(0xFF1B1B1B);
                        label.setTextSize(13);
                        label.setText(frameRates.get(t) + "");
                        labels.add(label);
                        ((RelativeLayout) binding.optionLabel).addView(label);

                        ImageView tick = new ImageView(this.context);
                        tick.setLayoutParams(new LayoutParams(SystemUtils.dpToPx(5), SystemUtils.dpToPx(5)));
                        tick.setImageResource(R.drawable.rectangle_grey);
                        ticks.add(tick);
                        ((RelativeLayout) binding.optionLabel).addView(tick);
                    }

                    // Runs after the constructor returns rather than during it.
                    post(new PlayerTask(this, 1));

                    ((SeekBar) binding.coverImage).setOnSeekBarChangeListener(new FrameRateSeekListener(this));

                    return;
                }
            }
        }

        // Reached only when one of the three lookups returned null.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    // Maps a frame rate to its seek bar position (0..1), interpolating between neighbouring ticks.
    public final float rateToFraction(float fps) {
        // Example: fps 45 lies in the 30..60 segment, i = 2, so base is 0.4, delta is 15 × 0.2 /
        // 30 = 0.1, and the result is 0.5.
        float ratio = 1 / (float) (frameRates.size() - 1);
        for (int i = 0; i < frameRates.size() - 1; i++) {
            if ((int) frameRates.get(i) <= fps && fps < (int) frameRates.get(i + 1)) {
                float base = ratio * i;
                float delta = (fps - (int) frameRates.get(i)) * (1 / (float) (frameRates.size() - 1)) / ((int) frameRates.get(i + 1) - (int) frameRates.get(i));
                return base + delta;
            }
        }
        // The half-open test above excludes the top stop, so 240 is handled here.
        if (fps == (int) frameRates.get(frameRates.size() - 1)) {
            return 1;
        }
        // Rates below 0 or above 240 fall back to the start of the bar.
        return 0;
    }

    public final void updateIndicatorPositions() {
        float max = ((SeekBar) binding.coverImage).getMax();
        // With max 100 and an original rate of 45, progress becomes 50. The cast truncates toward
        // zero.
        int progress = (int) (rateToFraction(originalFrameRate) * max);
        ((SeekBar) binding.coverImage).setProgress(progress);

        // Treats the drawn track as centred in the seek bar, with half the width difference on
        // each side. It needs a laid-out view, because before layout the widths are 0.
        float startX = ((SeekBar) binding.coverImage).getX() + (((SeekBar) binding.coverImage).getWidth() - ((SeekBar) binding.coverImage).getProgressDrawable().getBounds().width()) * 0.5f;
        float visualLength = ((SeekBar) binding.coverImage).getProgressDrawable().getBounds().width();
        float indicX = startX + rateToFraction(originalFrameRate) * visualLength;
        // Places the image so its bottom sits 1.5 track heights below the seek bar's vertical
        // centre.
        float indicY = ((SeekBar) binding.coverImage).getY() + ((SeekBar) binding.coverImage).getHeight() * 0.5f + ((SeekBar) binding.coverImage).getProgressDrawable().getBounds().height() * 1.5f - ((ImageView) binding.progressBar).getHeight();
        // The text sits 4dp above the image, and both are centred horizontally on indicX.
        float numberY = indicY - SystemUtils.dpToPx(4) - binding.numberLabel.getHeight();
        binding.numberLabel.setX(indicX - binding.numberLabel.getWidth() * 0.5f);
        binding.numberLabel.setY(numberY);
        ((ImageView) binding.progressBar).setX(indicX - ((ImageView) binding.progressBar).getWidth() * 0.5f);
        ((ImageView) binding.progressBar).setY(indicY);
    }

    public void setOriginalFrameRate(float frameRate) {
        originalFrameRate = frameRate;
        // Making present equal original means the listener fires only when the user snaps to a
        // different rate.
        presentFrameRate = frameRate;
        updateIndicatorPositions();
    }

    public float getPresentFrameRate() {
        return presentFrameRate;
    }

    public void setFormatRateListener(FrameRateListener rateListener) {
        this.rateListener = rateListener;
    }
}
