package startup;

import android.content.Context;

import java.util.ArrayList;

import app.common.ResourceManager;
import app.helper.AppHelper;
import app.vip.VipStore;

/**
 * Hands the application context to the holders of the SDK-side code when the SDKs start. items
 * keeps the contexts handed out, once each.
 */
public final class ContextRegistry {
    public static final ArrayList<Context> items = new ArrayList<>();

    public static synchronized void init(Context context) {
        VipStore.context = context;
        ResourceManager.appContext = context;
        AppHelper.appContext = context;
        if (!items.contains(context)) {
            items.add(context);
        }
    }
}
