/*
 * Reports whether there is an active network that says it is connected, using the app-wide context
 * so callers pass nothing.
 */
package app.thumb;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.common.CommonUtils;

public final class NetworkUtils {

    /**
     * 检测当前网络是否可用
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) CommonUtils.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        // No active network yields null and counts as unavailable.
        return mNetworkInfo != null && mNetworkInfo.isConnected();
    }
}
