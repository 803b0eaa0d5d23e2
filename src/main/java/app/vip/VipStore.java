/*
 * Static membership state, written to SharedPreferences when set, while the stored end time is
 * read back from MMKV. context and mmkv must be assigned first: getPreferences needs context, and
 * getVipEndTime returns -1 while mmkv is null.
 */
package app.vip;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

import app.thumb.DateFormats;

public final class VipStore {
    public static Context context;
    public static boolean vip;
    public static long vipEndTime = -1;
    public static MMKV mmkv;

    public static final VipListener listener = new VipListener() {
    };

    public static long getVipEndTime() {
        if (mmkv == null || mmkv.decodeLong("ALI_AGREEMENT_EXPIRED_TIME", -1) == -1) {
            return -1;
        } else {
            return mmkv.decodeLong("ALI_AGREEMENT_EXPIRED_TIME", -1);
        }
    }

    public static void setVipState(boolean vip, long vipEndTime) {
        VipStore.vipEndTime = vipEndTime;
        // An end time of 0 means the membership never expires
        VipStore.vip = vip &&
                (vipEndTime == 0 || vipEndTime > Math.max(DateFormats.startTimeMillis, System.currentTimeMillis()));
        getPreferences().edit().putBoolean("isVip", VipStore.vip).apply();
        getPreferences().edit().putLong("vipEndTime", vipEndTime).apply();
    }

    public static SharedPreferences getPreferences() {
        return context.getSharedPreferences("SP_VIP_KEY", Context.MODE_PRIVATE);
    }

}
