/*
 * Shows one highlight template over the template list and hands each user step to a
 * PreviewViewListener. setData stores the template and sets the use button's label, and show
 * reveals the panel and asks the listener for the preview video. The listener reports back through
 * onPreviewDownloaded, which plays the video in a loop, or through the failure methods, which show
 * a tip. hide stops playback and reports the dismissal, and pause and resume follow the host's
 * lifecycle.
 */
package app.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.config.HighLightInfo;

import app.common.PathConfig;
import app.vip.VipStore;

/**
 * The home screen's preview of one highlight template, over the template list: its preview
 * video once downloaded, a button that uses the template and one that closes the preview.
 */
public class PreviewView extends FrameLayout {
    private final VideoView videoView;
    private final TextView tipView;
    private final TextView useButton;
    private HighLightInfo info;
    private PreviewViewListener listener;

    public PreviewView(Context context) {
        super(context);
        // Black at alpha 0xCC dims the list below, and being clickable keeps touches on the panel
        // from reaching that list.
        setBackgroundColor(0xCC000000);
        setClickable(true);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        tipView = new TextView(context);
        tipView.setTextColor(0xFFFFFFFF);
        tipView.setVisibility(View.GONE);
        addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        LinearLayout buttons = new LinearLayout(context);
        useButton = new TextView(context);
        useButton.setTextColor(0xFFFFFFFF);
        useButton.setPadding(24, 24, 24, 24);
        // Both a listener and a template are needed, so a tap before setData does nothing.
        useButton.setOnClickListener(v -> {
            if (listener != null && info != null) {
                listener.onUseTemplate(info);
            }
        });
        TextView closeButton = new TextView(context);
        closeButton.setText(R.string.highlight_preview_close);
        closeButton.setTextColor(0xFFFFFFFF);
        closeButton.setPadding(24, 24, 24, 24);
        closeButton.setOnClickListener(v -> hide());
        // Close is added first, so it sits to the left of the use button in the row.
        buttons.addView(closeButton);
        buttons.addView(useButton);
        addView(buttons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setPreviewViewListener(PreviewViewListener listener) {
        this.listener = listener;
    }

    public void setData(HighLightInfo info) {
        this.info = info;
        refreshVipState();
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    /** Shows the panel and asks for the template's preview video. */
    public void show() {
        setVisibility(View.VISIBLE);
        // A failure tip left over from the last showing is cleared.
        tipView.setVisibility(View.GONE);
        if (listener != null) {
            listener.onShow();
            // The preview is asked for only when a template has been set.
            if (info != null) {
                listener.onLoadPreview(info);
            }
        }
    }

    public void hide() {
        // Playback is stopped before hiding, so a hidden panel does not keep playing.
        videoView.stopPlayback();
        setVisibility(View.GONE);
        if (listener != null) {
            listener.onDismiss();
        }
    }

    public void pause() {
        videoView.pause();
    }

    public void resume() {
        // resume uses visibility, so a lifecycle resume never restarts the video of a hidden
        // panel.
        if (isShowing()) {
            videoView.start();
        }
    }

    /** A paid template tells non-VIP users that using it needs VIP. */
    public void refreshVipState() {
        // A null template counts as unlocked and gets the plain use label.
        boolean locked = info != null && !info.isFree() && !VipStore.vip;
        useButton.setText(locked ? R.string.highlight_preview_vip_use : R.string.highlight_preview_use);
    }

    /** The list started playing a preview: a failure tip shown before no longer applies. */
    public void onPlay(String position) {
        tipView.setVisibility(View.GONE);
    }

    public void onPlayFailed(String playFailedPosition) {
        showFailure();
    }

    public void onPreviewDownloadFailed() {
        showFailure();
    }

    /** Plays the downloaded preview video in a loop. */
    public void onPreviewDownloaded() {
        // Reads info without a check, so this call comes after setData.
        videoView.setVideoPath(PathConfig.getInstance().getHighlightPreviewPath(info.getShowVideo()));
        // Looping is set once the player is prepared, because the MediaPlayer only exists from
        // then on.
        videoView.setOnPreparedListener(mp -> mp.setLooping(true));
        videoView.start();
    }

    private void showFailure() {
        // The play failure and the download failure share this one tip.
        tipView.setText(R.string.highlight_preview_failed);
        tipView.setVisibility(View.VISIBLE);
    }

    public interface PreviewViewListener {
        void onDismiss();

        void onLoadPreview(HighLightInfo info);

        void onUseTemplate(HighLightInfo info);

        void onShow();
    }
}
