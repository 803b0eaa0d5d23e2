/*
 * Holds one WxLoginHelper in a lazily created shared instance; getUnionId reads WxDataManager on
 * every call and caches nothing.
 */
package app.pay;

import com.weltetec.wechat.login.WxDataManager;
import com.weltetec.wechat.login.WxLoginHelper;

public final class WxLoginManager {

    public static final class SingletonHolder {
        public static WxLoginManager instance = new WxLoginManager();
    }

    public WxLoginHelper loginHelper = new WxLoginHelper();

    public final String getUnionId() {
        return WxDataManager.getInstance().getUserWeixinUnionId();
    }
}
