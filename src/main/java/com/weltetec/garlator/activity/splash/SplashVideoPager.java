/*
 * Shows a paged walkthrough with one video and localized title and content per SplashVideoItem,
 * plus a strip of page indicators and next/start buttons. A single SimpleVideoView is shared by
 * all pages: on a page change it is stopped, detached from the previous page's holder and
 * released, and releasePlayer is handed a callback that attaches it to the newly selected page and
 * starts async preparation. lastItem and isPreparing link these steps, and handlePrepared plays
 * only if the prepared file still matches lastItem's video. Only the constructor taking a data
 * list inflates the layout; the others leave binding null. Advancing past the last page slides the
 * view off to the left and removes it from its parent.
 */
package com.weltetec.garlator.activity.splash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.viewpager.widget.ViewPager;

import app.binding.SplashVideoBinding;
import app.callbacks.CallbackRouter;
import app.common.CallbackDispatcher;
import views.ViewFinder;
import app.speed.update.DisplayUtils;
import androidx.viewpager.widget.PagerAdapter;
import app.player2.SimpleVideoPlayer;
import app.fade.TaskRunnable;
import app.tasks.ClickHandler;
import app.promo.AppUtils;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.view.CustomScrollViewPager;
import com.weltetec.garlator.view.GradientTextView;
import com.weltetec.garlator.view.SimpleVideoView;

import java.util.ArrayList;
import java.util.List;

public class SplashVideoPager extends FrameLayout {
    private Runnable onDemoClicked;
    /**
     * Run once at the start of dismissAndStart, before the slide-out animation begins.
     */
    private Runnable onDismissed;
    /**
     * Items in page order; filled only by the list constructor, and its size drives the adapter
     * count, the number of indicator flags and which page counts as last.
     */
    private final List<SplashVideoItem> data = new ArrayList<>();
    /**
     * Page holders keyed by position, written by instantiateItem and read to find where the video
     * view is attached or detached; destroyItem leaves its entry in place.
     */
    private final SparseArray<ViewGroup> pages = new SparseArray<>();
    /**
     * One view shared by every page; it is created in the three-argument constructor, which every
     * constructor reaches, so it exists even when binding does not.
     */
    private final SimpleVideoView videoView;
    private SplashVideoBinding binding;

    /**
     * Set after setVideoPathAsync returns without throwing and cleared in handlePrepared; while
     * set, onPageSelected skips stopping and redisplaying, and the path comparison in
     * handlePrepared handles the switch instead.
     */
    private boolean isPreparing;

    /**
     * -1 until a page has been shown; onStopPlay does nothing while it is negative.
     */
    private int lastItem = -1;

    public SplashVideoPager(Context context) {
        this(context, (AttributeSet) null);
    }

    public SplashVideoPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplashVideoPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        videoView = new SimpleVideoView(context, null);
    }

    public SplashVideoPager(Context context, List<SplashVideoItem> data) {
        this(context);
        // Data is copied before initView, because the indicator loop and the adapter both read it.
        this.data.addAll(data);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.view_splash_video_display, this, false);
        addView(view);

        // Look up each required view; the first one that is missing is reported by its resource name.
        int missingId = R.id.nextBtn;
        RelativeLayout nextButton = (RelativeLayout) ViewFinder.findChildViewById(view, R.id.nextBtn);
        if (nextButton != null) {
            missingId = R.id.nextIV;
            ImageView nextIcon = (ImageView) ViewFinder.findChildViewById(view, R.id.nextIV);
            if (nextIcon != null) {
                missingId = R.id.nextTV;
                TextView nextText = (TextView) ViewFinder.findChildViewById(view, R.id.nextTV);
                if (nextText != null) {
                    missingId = R.id.page_flag_container;
                    LinearLayout pageFlagContainer = (LinearLayout) ViewFinder.findChildViewById(view, R.id.page_flag_container);
                    if (pageFlagContainer != null) {
                        missingId = R.id.startBtn;
                        RelativeLayout startButton = (RelativeLayout) ViewFinder.findChildViewById(view, R.id.startBtn);
                        if (startButton != null) {
                            missingId = R.id.tv_content;
                            TextView contentText = (TextView) ViewFinder.findChildViewById(view, R.id.tv_content);
                            if (contentText != null) {
                                missingId = R.id.tv_title;
                                GradientTextView titleText = (GradientTextView) ViewFinder.findChildViewById(view, R.id.tv_title);
                                if (titleText != null) {
                                    missingId = R.id.vp_video_display;
                                    CustomScrollViewPager videoPager = (CustomScrollViewPager) ViewFinder.findChildViewById(view, R.id.vp_video_display);
                                    if (videoPager != null) {
                                        // nextIV must exist for the lookup chain to pass, but it
                                        // is not kept in the binding.
                                        binding = new SplashVideoBinding((RelativeLayout) view, nextButton, nextText,
                                                pageFlagContainer, startButton, contentText, titleText, videoPager);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // binding stays null exactly when a lookup failed; for example, with nextBtn and nextIV
        // found but nextTV missing, missingId was last set to R.id.nextTV, so that resource name
        // is reported.
        if (binding == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
        }

        binding.root.setOnClickListener(SharedClickListener.INSTANCE);

        // One 27 x 2 dp flag per item, with an 18 dp start margin on all but the first, so child i
        // of the strip matches page i; three items give 3*27 + 2*18 = 117 dp.
        for (int i = 0; i < data.size(); i++) {
            ImageView flag = new ImageView(getContext());
            int width = DisplayUtils.dpToPx(27.0F);
            int height = DisplayUtils.dpToPx(2.0F);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            flag.setLayoutParams(params);
            if (i != 0) {
                params.setMarginStart(DisplayUtils.dpToPx(18.0F));
            }
            flag.setBackgroundResource(R.drawable.shape_home_tutorial_page_flag_default);
            binding.pageFlagContainer.addView(flag);
        }

        initViewPager();
        ClickHandler clickHandler = new ClickHandler(this, 14);
        binding.nextButton.setOnClickListener(clickHandler);
        binding.startButton.setOnClickListener(clickHandler);

        if (AppUtils.isSpecialLocale(getContext().getString(R.string.multi_lan_key))) {
            // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so for this locale the next label auto-sizes
            // between 15 and 20 sp in 1 sp steps.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(binding.nextText, 15, 20, 1, 2);
        }
    }

    private void initViewPager() {
        binding.videoPager.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's holder view is itself the key object returned by instantiateItem, so
                // identity comparison suffices.
                return view == object;
            }

            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                FrameLayout layout = new FrameLayout(getContext());
                container.addView(layout);
                // Layout params are read only after addView, because the container assigns them
                // when the child is added.
                ViewGroup.LayoutParams params = layout.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layout.requestLayout();

                View holeView = new View(getContext());
                holeView.setBackgroundColor(Color.parseColor("#000000"));
                layout.addView(holeView);
                holeView.requestLayout();

                // Records the holder so displayVideo can find it; a position never instantiated
                // gives null there and displayVideo returns early.
                pages.put(position, layout);
                return layout;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        binding.videoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // lastItem still holds the previous page here, so onStopPlay detaches the video
                // from the old holder before the new page is displayed; it is updated only at the
                // end.
                if (!isPreparing) {
                    onStopPlay(() -> displayVideo(position));
                }
                updateSelectFlag(position);
                updateDisplayText(position);
                updateUIState(position);
                lastItem = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        binding.videoPager.setCurrentItem(0);
    }

    public void onStartPlay() {
        // Neither lastItem nor the text and buttons are updated here, unlike startDisplay.
        int index = binding.videoPager.getCurrentItem();
        displayVideo(index);
    }

    public void onStopPlay(Runnable afterFinished) {
        // Before anything has been displayed, afterFinished is not run either.
        if (lastItem < 0) {
            return;
        }
        if (videoView.isPlaying()) {
            videoView.stopPlayer();
        }
        ViewGroup holderGroup = pages.get(lastItem);
        if (holderGroup != null) {
            holderGroup.removeView(videoView);
        }
        // Action 0 wraps afterFinished in runIfNotNull, so a null callback is skipped.
        videoView.releasePlayer(new RunnableDispatcher(afterFinished, 0));
    }

    public void startDisplay() {
        int index = binding.videoPager.getCurrentItem();
        // With empty data the current item 0 is not below size 0, so nothing is shown.
        if (data == null || index < 0 || index >= data.size()) {
            return;
        }

        updateSelectFlag(index);
        updateDisplayText(index);
        updateUIState(index);
        displayVideo(index);
        // Set after displayVideo so a later onStopPlay detaches the video from this page.
        lastItem = index;
    }

    private void displayVideo(int position) {
        ViewGroup holderGroup = pages.get(position);
        if (holderGroup == null) {
            return;
        }

        // A View can have only one parent, and addView throws IllegalStateException otherwise, so
        // the shared video view is removed from wherever it currently sits.
        ViewParent vp = videoView.getParent();
        if (vp instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) vp;
            parent.removeView(videoView);
        }

        holderGroup.addView(videoView);

        SplashVideoItem item = data.get(position);
        String videoPath = SplashVideoItem.getVideoFullPath(item.videoName);

        // These are FrameLayout params because the holder is a FrameLayout that generated them in
        // addView.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoView.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.width = DisplayUtils.getScreenWidth();
        // Height keeps the item's aspect ratio at full screen width: on a 1080 px screen a 720 x
        // 1280 item gets 1080 / 720 * 1280 = 1920 px.
        layoutParams.height = (int) ((DisplayUtils.getScreenWidth() * 1.0d / item.w) * item.h);
        videoView.requestLayout();

        videoView.setOnPreparedListener(new CallbackRouter(this, 13));
        videoView.setOnCompletionListener(CallbackDispatcher.INSTANCE_PLAYER_RELEASE);

        // If setVideoPathAsync throws, isPreparing keeps its previous value and the page shows
        // only its black placeholder.
        try {
            videoView.setVideoPathAsync(videoPath);
            isPreparing = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateSelectFlag(int pos) {
        // Index 2 hides the whole strip whatever the item count; any other index marks the flag at
        // that index pressed and resets the rest to default.
        if (pos == 2) {
            binding.pageFlagContainer.setVisibility(GONE);
        } else {
            binding.pageFlagContainer.setVisibility(VISIBLE);
            for (int i = 0; i < binding.pageFlagContainer.getChildCount(); i++) {
                View child = binding.pageFlagContainer.getChildAt(i);
                if (child instanceof ImageView) {
                    child.setBackgroundResource(i == pos ? R.drawable.shape_home_tutorial_page_flag_press : R.drawable.shape_home_tutorial_page_flag_default);
                }
            }
        }
    }

    private void updateDisplayText(int pos) {
        SplashVideoItem item = data.get(pos);
        // Title and content are looked up by the multi_lan_key string in the item's per-language
        // maps.
        String key = getContext().getString(R.string.multi_lan_key);
        binding.titleText.setText(item.desTitle.get(key));
        binding.contentText.setText(item.desContent.get(key));
        if (AppUtils.isSpecialLocale(getContext().getString(R.string.multi_lan_key))) {
            // Type 1 is TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM, so content text shrinks to fit
            // with the default size range.
            TextViewCompat.setAutoSizeTextTypeWithDefaults(binding.contentText, 1);
        }
    }

    private void updateUIState(int pos) {
        // The last page swaps next for start; with a single item, index 0 is last, so only start
        // shows.
        if (pos == data.size() - 1) {
            binding.startButton.setVisibility(VISIBLE);
            binding.nextButton.setVisibility(GONE);
        } else {
            binding.startButton.setVisibility(GONE);
            binding.nextButton.setVisibility(VISIBLE);
        }
    }

    public void setOnDemoClicked(Runnable onDemoClicked) {
        this.onDemoClicked = onDemoClicked;
    }

    public void setOnDismissed(Runnable onDismissed) {
        this.onDismissed = onDismissed;
    }

    public static void ignoreClick(View view) {
    }

    /**
     * On the last index the pager is dismissed; otherwise advancing the current item fires
     * onPageSelected, which switches the video.
     */
    public static void onNextClick(SplashVideoPager emitter, View view) {
        int index = emitter.binding.videoPager.getCurrentItem();
        if (index == emitter.data.size() - 1) {
            emitter.dismissAndStart();
        } else {
            emitter.binding.videoPager.setCurrentItem(index + 1);
        }
    }

    private void dismissAndStart() {
        if (videoView.isPlaying()) {
            videoView.stopPlayer();
        }
        // Buttons stop taking clicks so repeat taps during the 250 ms slide do not start a second
        // dismissal.
        binding.startButton.setClickable(false);
        binding.nextButton.setClickable(false);
        runIfNotNull(onDismissed);
        // Slides left by the root's full width; the setter used is setTranslationX.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "TranslationX", 0, -binding.root.getWidth());
        animator.setDuration(250L);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After the slide the player is released with no callback and this view removes
                // itself from its parent.
                videoView.releasePlayer(null);
                ViewParent vp = getParent();
                if (vp instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) vp;
                    parent.removeView(SplashVideoPager.this);
                }
            }
        });
        animator.start();
    }

    /**
     * Requires lastItem to be a valid index, since it is used directly with data.get.
     */
    public static void handlePrepared(SplashVideoPager emitter, SimpleVideoPlayer player) {
        emitter.isPreparing = false;
        String videoPath = SplashVideoItem.getVideoFullPath(emitter.data.get(emitter.lastItem).videoName);
        // A mismatch means the selected page changed while this file was preparing, so playback is
        // stopped and TaskRunnable action 24 runs; a match starts playback from position 0.
        if (!player.mediaInfo.filePath.equals(videoPath)) {
            emitter.onStopPlay(new TaskRunnable(emitter, 24));
        } else {
            player.play(0L);
        }
    }

    public static void retryDisplay(SplashVideoPager emitter) {
        emitter.displayVideo(emitter.lastItem);
    }

    /**
     * Also used by RunnableDispatcher for action 0 and by dismissAndStart for onDismissed.
     */
    public static void runIfNotNull(Runnable task) {
        if (task != null) {
            task.run();
        }
    }

    /**
     * Skips a null player; otherwise restarts playback from position 0.
     */
    public static void restartPlayer(SimpleVideoPlayer emitter) {
        if (emitter != null) {
            emitter.play(0L);
        }
    }
}
