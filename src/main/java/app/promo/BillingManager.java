/*
 * Picks which of three purchase-screen variants a user sees, and opens it. assignBillingGroup
 * draws a random number once per install and stores both the draw and the resulting variant in the
 * key-value store. The constructor reads the stored variant back on later launches and falls back
 * to variant C. launchBilling picks the activity class from billingType, logs an entry event,
 * passes the entry context as extras and starts the activity through the activity result registry,
 * so the given callbacks see the outcome. The two open methods are shorthands that leave the
 * template fields empty.
 */
package app.promo;

import android.content.Intent;

import com.weltetec.garlator.activity.billing.BillingAActivity;
import com.weltetec.garlator.activity.billing.BillingBActivity;
import com.weltetec.garlator.activity.billing.BillingCActivity;

import app.callbacks.CallbackAdapter;
import app.tasks.BaseActivity;
import app.thumb.KvStore;
import androidx.activity.result.contract.ActivityResultContracts;
import gammamath.Logger2;

public final class BillingManager {
    public static BillingManager instance;

    /**
     * Variant code 0, 1 or 2. It is loaded from storage at construction and overwritten when
     * assignBillingGroup draws a new group.
     */
    public int billingType = 0;
    public boolean splashBillingOpen = false;

    public BillingManager() {
        // Falls back to variant C when no group has been stored yet.
        billingType = KvStore.getInstance().getInt("billing_type_flag", BILLING_TYPE_C);
        splashBillingOpen = KvStore.getInstance().getBoolean("SPLASH_BILLING_OPEN_KEY");
    }

    private static final int BILLING_TYPE_A = 0;
    private static final int BILLING_TYPE_B = 1;
    private static final int BILLING_TYPE_C = 2;

    public static BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    public final void launchBilling(BaseActivity activity, String enterFrom,
                               String templateName, String templateCate,
                               Runnable onSuccess, Runnable onFailed) {
        Class<?> billingClass;
        if (billingType == BILLING_TYPE_A) {
            billingClass = BillingAActivity.class;
            Logger2.logEvent("purchase", "cn_abc_purchase", "A版常规内购页进入次数");
        } else if (billingType == BILLING_TYPE_B) {
            billingClass = BillingBActivity.class;
            Logger2.logEvent("purchase", "cn_abc_purchase", "B版常规内购页进入次数");
        } else {
            billingClass = BillingCActivity.class;
            Logger2.logEvent("purchase", "cn_abc_purchase", "C版常规内购页进入次数");
        }

        Intent launchIntent = new Intent(activity, billingClass);
        launchIntent.putExtra("input_key_enter_from_function", enterFrom);
        launchIntent.putExtra("input_key_enter_from_template_name", templateName);
        launchIntent.putExtra("input_key_enter_from_template_cate", templateCate);

        // Registering under the fixed key "billing_result" returns a launcher whose result goes to
        // CallbackAdapter along with both callbacks; openBilling passes null for them.
        activity.getActivityResultRegistry().register("billing_result", new ActivityResultContracts.StartActivityForResult(), new CallbackAdapter(onSuccess, onFailed, 4)).launch(launchIntent);
    }

    /**
     * The probabilities act as cumulative thresholds against a uniform draw in [0, 1). With 0.3
     * and 0.3, a draw of 0.45 gives B and 0.75 gives C. Anything at or above probabilityA +
     * probabilityB falls to C.
     */
    public final void assignBillingGroup(double probabilityA, double probabilityB) {
        float existingGroup;
        KvStore kvStore = KvStore.getInstance();
        // When the store is not ready the value reads as 0, which is not -1, so no group is drawn
        // in that case.
        if (!kvStore.isReady()) {
            existingGroup = 0.0f;
        } else {
            existingGroup = kvStore.mmkv.decodeFloat("billing_random", -1);
        }

        // -1 means no group has been drawn yet on this install
        if (existingGroup == -1) {
            float randomValue = (float) Math.random();
            KvStore kvStore2 = KvStore.getInstance();
            if (kvStore2.isReady()) {
                // The raw draw is saved before the branch, so later calls find a value other than
                // -1 and keep the group already chosen.
                kvStore2.mmkv.encode("billing_random", randomValue);
            }

            if (randomValue < probabilityA) {
                billingType = BILLING_TYPE_A;
                Logger2.logEvent("purchase", "cn_abc_purchase", "ABC实验A版启动App次数");
            } else if (randomValue < probabilityA + probabilityB) {
                billingType = BILLING_TYPE_B;
                Logger2.logEvent("purchase", "cn_abc_purchase", "ABC实验B版启动App次数");
            } else {
                billingType = BILLING_TYPE_C;
                Logger2.logEvent("purchase", "cn_abc_purchase", "ABC实验C版启动App次数");
            }

            // Storing the variant is what lets the constructor restore the same group on the next
            // launch.
            KvStore.getInstance().putInt("billing_type_flag", billingType);
            Logger2.logEvent("purchase", "cn_abc_purchase", "ABC实验配置文件获取成功");
        }
    }

    public final void openBilling(BaseActivity activity, String enterFrom) {
        launchBilling(activity, enterFrom, "", "", null, null);
    }

    public final void openBillingWithCallbacks(BaseActivity activity, String enterFrom, Runnable onSuccess, Runnable onFailed) {
        launchBilling(activity, enterFrom, "", "", onSuccess, onFailed);
    }
}
