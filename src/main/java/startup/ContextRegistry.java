package startup;

import android.content.Context;

import java.util.ArrayList;

import app.common.ResourceManager;
import app.helper.AppHelper;
import app.vip.VipStore;
import com.weltetec.garlator.manager.wechatpay.WxBillingManager;

/**
 * Hands the application context to the holders of the SDK-side code when the SDKs start. items
 * keeps the contexts handed out, once each.
 */
public final class ContextRegistry {
    public static final ArrayList<Context> items = new ArrayList<>();

    public static synchronized void init(Context context) {
        VipStore.context = context;
        // Purchase records update the VIP state only while VipStore is registered.
        WxBillingManager.getInstance().setBillingCb(VipStore.listener);
        ResourceManager.appContext = context;
        AppHelper.appContext = context;
        if (!items.contains(context)) {
            items.add(context);
            // The purchase side starts once for a context: it checks purchases and syncs the server time.
            WxBillingManager.getInstance().init(context);
        }
    }
}
