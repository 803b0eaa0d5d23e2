package app.promo;

import android.util.Log;
import android.view.View;

import app.ads.AdManager;
import app.thumb.KvStore;
import app.vip.VipStore;

import java.text.SimpleDateFormat;

public final class InterstitialAdManager {
    /**
     * Compares only the date part, cut off at "at", of the stored time and now, formatted in the
     * device's default time zone.
     */
    public static boolean isSameDayAsLastInterstitial() {
        long lastTime = KvStore.getInstance().getLong("interstitial_ad_last_time");
        long now = System.currentTimeMillis();
        SimpleDateFormat formatter1 = new SimpleDateFormat("dd-MM-yyyy 'at' HH:mm:ss");
        String timeStr1 = formatter1.format(lastTime);
        String timeStr2 = formatter1.format(now);
        String s = timeStr1.split("at")[0];
        String s1 = timeStr2.split("at")[0];
        return s.equals(s1);
    }

    /**
     * VIP users skip the ad. If the ad shows, the pending flag is cleared; otherwise the flag is
     * set so the next entry forces an ad, and the runnable runs at once.
     */
    public static void showInterstitialAd(View view, Runnable runnable) {
        if (VipStore.vip) {
            runnable.run();
            return;
        }
        boolean show = AdManager.INSTANCE.showRewardAd(view, new app.enhance.RunnableCallback(runnable, 3));
        Log.e("InterstitialAdManager", "showInterstitialAd: show " + show);
        if (show) {
            KvStore.getInstance().putBoolean("interstitial_ad_should_show_last_time", false);
        } else {
            setInterstitialPending();
            runnable.run();
        }
    }

    /**
     * A pending flag forces an ad. Otherwise an ad shows only on the 2nd, 4th or 6th entry of the
     * same day. A due star-rating dialog takes precedence and defers the ad via the pending flag.
     */
    public static void showInterstitialAdOnEnter(View view, Runnable runnable) {
        boolean isVip = VipStore.vip;
        if (isVip) {
            runnable.run();
            return;
        }

        boolean shouldShow = false;
        if (!isVip) {
            boolean lastTimeShouldShow = KvStore.getInstance().getBoolean("interstitial_ad_should_show_last_time");
            int lastEnterTime = KvStore.getInstance().getIntegerOrNull("interstitial_ad_enter_result_time");
            if (lastTimeShouldShow) {
                shouldShow = true;
            } else {
                lastEnterTime++;
                boolean shouldShowNew = lastEnterTime == 2 || lastEnterTime == 4 || lastEnterTime == 6;

                if (isSameDayAsLastInterstitial()) {
                    shouldShow = shouldShowNew;
                } else {
                    shouldShow = false;
                }
            }
        }

        if (shouldShow) {
            if (!AppUtils.shouldShowStarRating()) {
                boolean show = AdManager.INSTANCE.showRewardAd(view, new app.norvorix.export.RunnableCallback(runnable, 2));
                Log.e("InterstitialAdManager", "showInterstitialAd: show " + show);
                if (show) {
                    KvStore.getInstance().putBoolean("interstitial_ad_should_show_last_time", false);
                } else {
                    setInterstitialPending();
                    runnable.run();
                }
            } else {
                setInterstitialPending();
                runnable.run();
            }
        } else {
            runnable.run();
        }

        // The count is updated after the decision. For example, a stored 1 is checked as 2 (ad
        // shown) and then stored as 2. A new day resets the timestamp and the count to 1.
        int lastEnterTime = KvStore.getInstance().getIntegerOrNull("interstitial_ad_enter_result_time");
        if (isSameDayAsLastInterstitial()) {
            KvStore.getInstance().putInt("interstitial_ad_enter_result_time", lastEnterTime + 1);
        } else {
            KvStore.getInstance().putLong("interstitial_ad_last_time", System.currentTimeMillis());
            KvStore.getInstance().putInt("interstitial_ad_enter_result_time", 1);
        }
    }

    public static void setInterstitialPending() {
        KvStore.getInstance().putBoolean("interstitial_ad_should_show_last_time", true);
    }
}
