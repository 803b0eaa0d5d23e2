/*
 * Serves several video screens with one completion listener class, selecting behaviour by a
 * variant number fixed at construction. The five presets cover purchase pages A and B, splash page
 * C, a time-remapping tutorial holder and a default. Every variant except 3 seeks to 0 and starts
 * again, looping the video. Variant 3 only calls start; under MediaPlayer's state rules, that
 * restarts a completed player from the beginning.
 */
package app.billing;

import android.media.MediaPlayer;

import com.weltetec.garlator.activity.billing.BillingAActivity;
import com.weltetec.garlator.activity.billing.BillingBActivity;
import com.weltetec.garlator.activity.billing.SplashBillingCActivity;
import com.weltetec.garlator.activity.edit.speed.timeremapping.TutorialAdapter.TutorialViewHolder;

import app.dialog.UnsupportedVideoDialog;

public final class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
    /**
     * Each preset carries nothing but its variant, so one instance can be attached to every player
     * of its screen.
     */
    public static final MediaCompletionListener BILLING_A_LOOP = new MediaCompletionListener(0);
    public static final MediaCompletionListener BILLING_B_LOOP = new MediaCompletionListener(1);
    public static final MediaCompletionListener SPLASH_C_LOOP = new MediaCompletionListener(2);
    public static final MediaCompletionListener TIME_REMAP_LOOP = new MediaCompletionListener(3);
    public static final MediaCompletionListener DEFAULT_LOOP = new MediaCompletionListener(4);

    public final int variant;

    /**
     * The variant is not checked. Any value other than 0 to 3, negatives included, takes the
     * default branch and behaves like DEFAULT_LOOP.
     */
    public MediaCompletionListener(int variant) {
        this.variant = variant;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        switch (variant) {
            case 0:
                float unused = BillingAActivity.scale;
                if (mp != null) {
                    // Rewinding before start makes each completion replay from the first frame. A
                    // null player is skipped in every branch.
                    mp.seekTo(0);
                    mp.start();
                }
                break;
            case 1:
                float unused2 = BillingBActivity.scale;
                if (mp != null) {
                    mp.seekTo(0);
                    mp.start();
                }
                break;
            case 2:
                int unused3 = SplashBillingCActivity.state;
                if (mp != null) {
                    mp.seekTo(0);
                    mp.start();
                }
                break;
            case 3:
                int unused4 = TutorialViewHolder.DEFAULT_STATE;
                if (mp != null) {
                    // Variant 3 alone calls start without seekTo.
                    mp.start();
                }
                break;
            default:
                int unused5 = UnsupportedVideoDialog.state;
                if (mp != null) {
                    mp.seekTo(0);
                    mp.start();
                }
                break;
        }
    }
}
