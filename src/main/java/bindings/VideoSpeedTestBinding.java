/*
 * Holds the speed test screen's views in final fields, set once by the constructor from its
 * sixteen arguments. There is no getRoot method, so callers read rootView directly.
 */
package bindings;

import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetec.garlator.view.PlayIconView;

/**
 * Views of the speed test screen (activity_video_speed_test): the top buttons, the preview, the
 * play control and the trim cursors over the thumbnail bar. The dispatchers name the preview, its
 * container, the thumbnail bar and the play icon as previewView, previewContainer, thumbContainer
 * and playBtn.
 */
public final class VideoSpeedTestBinding {
    public final RelativeLayout rootView;
    public final ImageView btnBack;
    public final ImageView btnConfirm;
    public final TextView btnUseSoft;
    public final TextView btnWaitRender;
    public final TextView cursorTimeLabel;
    public final ImageView leftBlack;
    public final ImageView leftCursor;
    /**
     * playCursor is typed as a plain View, so only View methods reach it without a cast.
     */
    public final android.view.View playCursor;
    public final PlayIconView playIconView;
    public final ImageView rightBlack;
    public final ImageView rightCursor;
    public final RelativeLayout rlSvContainer;
    public final SurfaceView surfaceView;
    public final LinearLayout thumbnailBar;
    public final RelativeLayout timeAxisRL;
    /**
     * These four fields get no arguments of their own: each points at the same object as
     * rlSvContainer, surfaceView, thumbnailBar and playIconView, so both names reach one view and
     * a change made through either shows through the other.
     */
    public final RelativeLayout previewContainer;
    public final SurfaceView previewView;
    public final LinearLayout thumbContainer;
    public final PlayIconView playBtn;

    /**
     * Neighbouring arguments of one type, such as the ImageView cursors and shades or the TextView
     * buttons, still compile if swapped, so the order must match the field list.
     */
    public VideoSpeedTestBinding(RelativeLayout rootView, ImageView btnBack, ImageView btnConfirm, TextView btnUseSoft,
                                 TextView btnWaitRender, TextView cursorTimeLabel, ImageView leftBlack,
                                 ImageView leftCursor, android.view.View playCursor, PlayIconView playIconView,
                                 ImageView rightBlack, ImageView rightCursor, RelativeLayout rlSvContainer,
                                 SurfaceView surfaceView, LinearLayout thumbnailBar, RelativeLayout timeAxisRL) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnConfirm = btnConfirm;
        this.btnUseSoft = btnUseSoft;
        this.btnWaitRender = btnWaitRender;
        this.cursorTimeLabel = cursorTimeLabel;
        this.leftBlack = leftBlack;
        this.leftCursor = leftCursor;
        this.playCursor = playCursor;
        this.playIconView = playIconView;
        this.rightBlack = rightBlack;
        this.rightCursor = rightCursor;
        this.rlSvContainer = rlSvContainer;
        this.surfaceView = surfaceView;
        this.thumbnailBar = thumbnailBar;
        this.timeAxisRL = timeAxisRL;
        // The aliases are copied from the same arguments as their sources, and since all fields
        // are final the pairs can never come to point at different views.
        this.previewContainer = rlSvContainer;
        this.previewView = surfaceView;
        this.thumbContainer = thumbnailBar;
        this.playBtn = playIconView;
    }
}
