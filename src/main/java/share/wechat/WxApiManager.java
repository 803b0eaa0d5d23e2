/*
 * Singleton reached through Holder.INSTANCE that holds the WeChat IWXAPI and a Context, both
 * assigned from outside. getApi throws while api is unset, and isWeChatAppAvailable returns false
 * in that case.
 */
package share.wechat;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public final class WxApiManager {

    public IWXAPI api;

    public Context context;

    public static final class Holder {
        public static WxApiManager INSTANCE = new WxApiManager();
    }

    public IWXAPI getApi() {
        if (api == null) {
            throw new RuntimeException("IWXAPI  没有初始化");
        }
        return api;
    }

    public boolean isWeChatAppAvailable() {
        if (api == null) {
            return false;
        }
        // When the app is installed, its reported API level must reach the threshold. Otherwise
        // the package lookup decides, and a missing package gives false.
        if (api.isWXAppInstalled()) {
            int wxSdkVersion = api.getWXAppSupportAPI();
            // minimum supported WeChat API level
            return wxSdkVersion >= 570425345;
        } else {
            // 检查 webchat 包名
            try {
                context.getPackageManager().getApplicationInfo("com.tencent.mm", PackageManager.GET_UNINSTALLED_PACKAGES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }
}
