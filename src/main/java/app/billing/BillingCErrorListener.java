package app.billing;

import android.media.MediaPlayer;

import com.weltetec.garlator.activity.billing.BillingCActivity;

/**
 * 购买C页面的视频播放错误监听器，出错时停止视频播放。
 */
public final class BillingCErrorListener implements MediaPlayer.OnErrorListener {

    /** 购买C页面的引用，用于访问页面的控件和方法 */
    public final BillingCActivity activity;

    /**
     * 构造函数。
     * 
     * @param activity 购买C页面的引用
     */
    public BillingCErrorListener(BillingCActivity activity) {
        this.activity = activity;
    }

    /**
     * 视频播放错误回调方法，停止当前的视频播放。
     * 
     * @param mp 发生错误的MediaPlayer实例
     * @param what 错误类型代码
     * @param extra 错误额外信息代码
     * @return 始终返回false，表示未处理该错误
     */
    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        activity.videoView.stopPlayback();
        // Returning false makes MediaPlayer call its completion listener next, which then also
        // receives the event after playback is stopped.
        return false;
    }
}
