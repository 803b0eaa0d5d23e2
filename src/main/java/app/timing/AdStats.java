/*
 * Logs ad events whose names depend on the A/B test group, which is fetched once when the class
 * loads.
 */
package app.timing;

import abtest.ABTest;
import gammamath.Logger2;

public final class  AdStats {

    public static ABTest abTest = ABTest.getInstance();

    public static void reportLoadFailure() {
        // Group A and every other case log different event names under the same category.
        if (abTest.isGroupA()) {
            Logger2.logEvent("adstats", "cn_ad", "A_模板和音乐_广告加载失败");
        } else {
            Logger2.logEvent("adstats", "cn_ad", "B_模板和音乐_广告加载失败");
        }
    }

    public static void reportInterstitial() {
        if (abTest.isGroupA()) {
            Logger2.logEvent("adstats", "cn_ad", "A_模板和音乐_插屏广告");
        } else {
            Logger2.logEvent("adstats", "cn_ad", "B_模板和音乐_插屏广告");
        }
    }

    public  static boolean reported;
}
