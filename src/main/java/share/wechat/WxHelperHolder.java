package share.wechat;

import com.weltetec.wechat.login.WxLoginHelper;
import com.weltetec.wechat.pay.WxPayHelper;

/**
 * Shared pay and login helpers. The instance is created when Holder first loads.
 */
public final class WxHelperHolder {

    public WxPayHelper payHelper;
    public WxLoginHelper loginHelper;

    // loader for singleton
    public static final class Holder {
        public static WxHelperHolder instance = new WxHelperHolder();
    }
}
