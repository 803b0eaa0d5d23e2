/*
 * Loops purchase page C's video. One shared stateless instance can serve any number of players,
 * because it only acts on the player handed to it.
 */
package app.billing;

import android.media.MediaPlayer;

import com.weltetec.garlator.activity.billing.BillingCActivity;

/**
 * 购买C页面的视频播放完成监听器，播放完成后从头重新播放，实现循环播放。
 */
public final class BillingCCompletionListener implements MediaPlayer.OnCompletionListener {

    /** 购买C页面视频播放完成监听器的单例实例 */
    public static final BillingCCompletionListener COMPLETION_INSTANCE = new BillingCCompletionListener();

    /**
     * 视频播放完成回调方法，将播放位置重置到开头并重新开始播放。
     * 
     * @param mp 播放完成的MediaPlayer实例
     */
    @Override
    public final void onCompletion(MediaPlayer mp) {
        int unused = BillingCActivity.state;
        // A null player is ignored. Otherwise, seeking to 0 before start replays from the first
        // frame.
        if (mp != null) {
            mp.seekTo(0);
            mp.start();
        }
    }
}
