/*
 * Shows a play button face with three states: setStatus stores a status code and shows the
 * matching icon, and setIcons swaps the icon set and reapplies the current status so the change
 * shows at once.
 */
package com.weltetec.garlator.view;

import android.content.Context;
import android.util.AttributeSet;

import com.accarunit.slowmotion.cn.R;

public class PlayIconView extends androidx.appcompat.widget.AppCompatImageView {
    public int status = 3; // 1 playing,2 preparing, 3 pause
    public int playIcon = R.drawable.btn_play;
    public int preparingIcon = R.drawable.icon_play_pause_view_preparing;
    public int pauseIcon = R.drawable.btn_pause;

    public PlayIconView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // Matches the default status 3.
        setImageResource(R.drawable.btn_play);
    }

    public final void setIcons(Integer playIcon,Integer preparingIcon,Integer pauseIcon){
        this.playIcon = playIcon != null ? playIcon : R.drawable.btn_play;
        this.preparingIcon = preparingIcon != null ? preparingIcon : R.drawable.icon_play_pause_view_preparing;
        this.pauseIcon = pauseIcon != null ? pauseIcon : R.drawable.btn_pause;
        setStatus(status);
    }

    /**
     * Writes into the existing layout params, so the view must already have them; getLayoutParams
     * returns null before that.
     */
    public final void setSize(int width, int height){
        getLayoutParams().width = width;
        getLayoutParams().height = height;
        requestLayout();
    }

    /**
     * Status 1 shows pauseIcon and 3 shows playIcon; any other value is stored but the image stays
     * as it was.
     */
    public void setStatus(int status){
        this.status = status;
        if (status == 1) {
            setImageResource(pauseIcon);
        } else if (status == 3) {
            setImageResource(playIcon);
        } else if (status == 2) {
            setImageResource(preparingIcon);
        }
    }

    public int getStatus() {
        return status;
    }

    public final void hide(){
        setVisibility(GONE);
    }
}
