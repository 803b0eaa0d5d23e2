/*
 * Startup jobs shared as static instances, one per taskType. Types 0 to 4 call loadInfos on a
 * template data set and then post its category name on the app's default event bus. Type 5 reads
 * the splash billing switch from a config file, logs whether it changed, and stores it in
 * BillingManager and KvStore. Type 6 reads two experiment values for
 * BillingManager.assignBillingGroup. Type 7 and any other value do nothing.
 */
package app.listener;

import com.weltetec.garlator.App;
import com.weltetec.garlator.config.CutoutData;
import com.weltetec.garlator.config.D3dData;
import com.weltetec.garlator.config.FisheyeData;
import com.weltetec.garlator.config.MotionninjaData;
import com.weltetec.garlator.config.NewtemplateData;

import app.promo.BillingManager;
import app.common.PathConfig;
import app.thumb.KvStore;
import files.FileUtil;
import gammamath.Logger2;
import textholder.TextHolder;

import org.json.JSONException;
import org.json.JSONObject;

public final class StartupTask implements Runnable {

    /**
     * Each instance holds only its taskType, so one shared object per type can be run any number
     * of times.
     */
    public static final StartupTask loadMotionNinja = new StartupTask(0);
    public static final StartupTask loadCutout = new StartupTask(1);
    public static final StartupTask loadD3d = new StartupTask(2);
    public static final StartupTask loadFisheye = new StartupTask(3);
    public static final StartupTask loadNewTemplate = new StartupTask(4);
    public static final StartupTask loadSplashBilling = new StartupTask(5);
    public static final StartupTask loadBillingExperiment = new StartupTask(6);
    public static final StartupTask runFallback = new StartupTask(7);

    public final int taskType;

    public StartupTask(final int taskType) {
        this.taskType = taskType;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 0: {
                // Each of cases 0 to 4 posts a TextHolder with its category name only after the
                // matching loadInfos call returns.
                MotionninjaData.ins().loadInfos();
                App.eventBusDef().post(new TextHolder("motionninja"));
                break;
            }
            case 1: {
                CutoutData.ins().loadInfos();
                App.eventBusDef().post(new TextHolder("cutout"));
                break;
            }
            case 2: {
                D3dData.ins().loadInfos();
                App.eventBusDef().post(new TextHolder("d3d"));
                break;
            }
            case 3: {
                FisheyeData.ins().loadInfos();
                App.eventBusDef().post(new TextHolder("fisheye"));
                break;
            }
            case 4: {
                NewtemplateData.ins().loadInfos();
                App.eventBusDef().post(new TextHolder("newtemplate"));
                break;
            }
            case 5: {
                final String text = FileUtil.readText(PathConfig.getInstance().getConfigCnPath("splash_billing_config.json"));
                // If the text cannot be parsed, json stays null, which leads to splashBillingOpen
                // being false.
                JSONObject json = null;
                try {
                    json = new JSONObject(text);
                }
                catch (JSONException exception) {
                    exception.printStackTrace();
                }
                // Defaults to false when the key is absent or its value cannot be read as a
                // boolean.
                boolean splashBillingOpen = false;
                if (json != null && json.has("SplashBillingOpen")) {
                    try {
                        splashBillingOpen = json.getBoolean("SplashBillingOpen");
                    }
                    catch (JSONException exception2) {
                        exception2.printStackTrace();
                    }
                }
                // Three outcomes are logged against the value already in BillingManager: changed
                // to on, changed to off, or unchanged.
                if (BillingManager.getInstance().splashBillingOpen != splashBillingOpen) {
                    if (splashBillingOpen) {
                        Logger2.logEvent("purchase", "cn_abc_purchase", "\u95ea\u5c4f\u5185\u8d2d\u914d\u7f6e_\u5f00");
                    }
                    else {
                        Logger2.logEvent("purchase", "cn_abc_purchase", "\u95ea\u5c4f\u5185\u8d2d\u914d\u7f6e_\u5173");
                    }
                }
                else {
                    Logger2.logEvent("purchase", "cn_abc_purchase", "\u95ea\u5c4f\u5185\u8d2d\u914d\u7f6e_\u672a\u66f4\u65b0");
                }
                // Both the in-memory flag and the KvStore entry are written, even when the value
                // is unchanged.
                BillingManager.getInstance().splashBillingOpen = splashBillingOpen;
                KvStore.getInstance().putBoolean("SPLASH_BILLING_OPEN_KEY", splashBillingOpen);
                break;
            }
            case 6: {
                final String text2 = FileUtil.readText(PathConfig.getInstance().getConfigCnPath("billing_experiment_config.json"));
                JSONObject json2 = null;
                try {
                    json2 = new JSONObject(text2);
                }
                catch (JSONException exception3) {
                    exception3.printStackTrace();
                }
                // These defaults apply when the file, the JSON or a key is missing or unreadable.
                // Each key is read on its own, so one bad value keeps only that key's default.
                double n = 1.01;
                double n2 = 0.0;
                if (json2 != null) {
                    if (json2.has("BillingA")) {
                        try {
                            n = json2.getDouble("BillingA");
                        }
                        catch (JSONException exception4) {
                            exception4.printStackTrace();
                        }
                    }
                    if (json2.has("BillingB")) {
                        try {
                            n2 = json2.getDouble("BillingB");
                        }
                        catch (JSONException exception5) {
                            exception5.printStackTrace();
                        }
                    }
                }
                // Called on every run of type 6, with parsed values or the defaults above.
                BillingManager.getInstance().assignBillingGroup(n, n2);
                break;
            }
            default: {
                // runFallback, type 7, lands here along with any unknown type.
                break;
            }
        }
    }
}
