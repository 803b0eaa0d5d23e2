/*
 * Starts a prepared MediaPlayer, with behaviour chosen by a type fixed at construction. Types 0, 1
 * and 2 (purchase pages A and B and splash page C) first switch to fit-with-cropping scaling so
 * the video fills its view, then start. Any other type, including PREPARED_DEFAULT's 3, only
 * starts the player and skips a null one. The four static presets are stateless apart from their
 * type, so each can be shared across players.
 */
package app.billing;

import android.media.MediaPlayer;

import com.weltetec.garlator.activity.billing.BillingAActivity;
import com.weltetec.garlator.activity.billing.BillingBActivity;
import com.weltetec.garlator.activity.billing.SplashBillingCActivity;

import app.dialog.UnsupportedVideoDialog;

/**
 * MediaPlayer准备就绪监听器，用于在视频加载完成后开始播放。
 * 
 * 预置的监听器实例：
 * - PREPARED_A: 购买页面A，设置裁剪缩放模式后开始播放
 * - PREPARED_B: 购买页面B，设置裁剪缩放模式后开始播放
 * - PREPARED_C: 启动页C，设置裁剪缩放模式后开始播放
 * - PREPARED_DEFAULT: 默认监听，仅开始播放
 */
public final class MediaPreparedListener implements MediaPlayer.OnPreparedListener {

    /** 视频准备监听类型：购买页面A的视频准备监听 */
    private static final int PREPARED_TYPE_A = 0;
    
    /** 视频准备监听类型：购买页面B的视频准备监听 */
    private static final int PREPARED_TYPE_B = 1;
    
    /** 视频准备监听类型：启动页C的视频准备监听 */
    private static final int PREPARED_TYPE_C = 2;
    
    /** 视频准备监听类型：默认的视频准备监听 */
    private static final int DEFAULT = 3;

    /**
     * Picks the switch branch in onPrepared. Only 0, 1 and 2 get cropping; any other value takes
     * the default branch.
     */
    public final int preparedType;

    /**
     * 购买页面A的视频准备就绪监听器实例。
     */
    public static final MediaPreparedListener PREPARED_A = new MediaPreparedListener(PREPARED_TYPE_A);
    
    /**
     * 购买页面B的视频准备就绪监听器实例。
     */
    public static final MediaPreparedListener PREPARED_B = new MediaPreparedListener(PREPARED_TYPE_B);
    
    /**
     * 启动页C的视频准备就绪监听器实例。
     */
    public static final MediaPreparedListener PREPARED_C = new MediaPreparedListener(PREPARED_TYPE_C);
    
    /**
     * 默认的视频准备就绪监听器实例。
     */
    public static final MediaPreparedListener PREPARED_DEFAULT = new MediaPreparedListener(DEFAULT);

    /**
     * @param preparedType 监听类型
     */
    public MediaPreparedListener(int preparedType) {
        // The public constructor accepts any int. For example, new MediaPreparedListener(7)
        // matches no case and behaves exactly like PREPARED_DEFAULT.
        this.preparedType = preparedType;
    }

    /**
     * 视频MediaPlayer准备就绪回调方法。
     *
     * @param mp 准备好的MediaPlayer实例
     */
    @Override
    public final void onPrepared(MediaPlayer mp) {
        // The three cropping branches call mp without a null check, so they need a non-null
        // player. Only the default branch tolerates null.
        switch (preparedType) {
            case PREPARED_TYPE_A:
                float unused = BillingAActivity.scale;
                // 等比缩放并裁剪以填满画面
                mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                // 开始播放视频
                mp.start();
                break;
            case PREPARED_TYPE_B:
                float unused2 = BillingBActivity.scale;
                // 等比缩放并裁剪以填满画面
                mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                mp.start();
                break;
            // This case is written as the literal 2, not PREPARED_TYPE_C. If that constant
            // changed, PREPARED_C would fall to the default branch and lose cropping.
            case 2:
                int unused3 = SplashBillingCActivity.state;
                // 等比缩放并裁剪以填满画面
                mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                // 开始播放视频
                mp.start();
                break;
            default:
                int unused4 = UnsupportedVideoDialog.state;
                // Without the scaling call, this branch leaves the player's scaling mode as it was
                // before preparation.
                if (mp != null) {
                    // 开始播放视频
                    mp.start();
                }
                break;
        }
    }
}
