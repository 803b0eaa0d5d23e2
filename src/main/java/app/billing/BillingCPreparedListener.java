/*
 * Starts purchase page C's video as soon as its player is prepared, after making the video fill
 * the view by scaling with cropping. A single shared instance keeps no state.
 */
package app.billing;

import android.media.MediaPlayer;

import com.weltetec.garlator.activity.billing.BillingCActivity;

/**
 * 购买C页面的视频播放准备监听器，准备完成后设置缩放模式并开始播放。
 */
public final class BillingCPreparedListener implements MediaPlayer.OnPreparedListener {

    /**
     * MediaPlayer准备完成回调方法。
     * 
     * 设置视频缩放模式为等比缩放并裁剪（SCALE_TO_FIT_WITH_CROPPING），然后开始播放。
     * 
     * @param mp 准备完成的MediaPlayer实例
     */
    @Override
    public final void onPrepared(MediaPlayer mp) {
        int unused = BillingCActivity.state;
        // 等比缩放并裁剪以填满画面
        mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        // Playback begins right at preparation, so no other code needs to call start for the first
        // play. mp must be non-null, since it is used without a check.
        mp.start();
    }

    /** 购买C页面视频播放准备监听器的单例实例 */
    public static final BillingCPreparedListener PREPARED_INSTANCE = new BillingCPreparedListener();
}
