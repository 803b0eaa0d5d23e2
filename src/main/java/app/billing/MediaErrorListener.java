package app.billing;

import android.media.MediaPlayer;

import com.weltetec.garlator.activity.billing.BillingAActivity;
import com.weltetec.garlator.activity.billing.BillingBActivity;
import com.weltetec.garlator.activity.billing.SplashBillingCActivity;

/**
 * 视频播放错误监听器，出错时停止对应页面的视频播放。
 *
 * 场景标识对应的页面：
 * - 0: 购买页面A
 * - 1: 购买页面B
 * - 其他: 启动页C
 */
public final class MediaErrorListener implements MediaPlayer.OnErrorListener {

    /** 场景标识：购买页面A错误监听 */
    private static final int SCENE_BILLING_A = 0;
    
    /** 场景标识：购买页面B错误监听 */
    private static final int SCENE_BILLING_B = 1;
    
    /** 场景标识：启动页C错误监听 */
    private static final int SCENE_SPLASH_C = 2;

    /** 场景类型标识 */
    public final int scene;

    /** 宿主页面 */
    public final BillingActivity host;

    /**
     * @param host 宿主页面实例
     * @param scene 场景标识
     */
    public MediaErrorListener(BillingActivity host, int scene) {
        this.scene = scene;
        this.host = host;
    }

    /**
     * 视频播放错误回调方法，停止当前页面的视频播放。
     *
     * @param mp 出错的MediaPlayer实例
     * @param what 错误类型
     * @param extra 额外的错误信息
     * @return 始终返回false，表示未处理该错误
     */
    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        // host is cast by scene, so scene must match the host type or a ClassCastException is
        // thrown; any scene but 0 or 1 expects SplashBillingCActivity.
        switch (scene) {
            case SCENE_BILLING_A:
                // 停止购买页A的视频播放
                ((BillingAActivity) host).videoView.stopPlayback();
                break;
            case SCENE_BILLING_B:
                // 停止购买页B的视频播放
                ((BillingBActivity) host).videoView.stopPlayback();
                break;
            default:
                // 停止启动页C的视频播放（默认处理）
                ((SplashBillingCActivity) host).videoView.stopPlayback();
                break;
        }

        // Returning false makes MediaPlayer call its completion listener next, after playback has
        // been stopped here.
        return false;
    }
}
