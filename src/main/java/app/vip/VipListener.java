package app.vip;

/**
 * Receives the billing results; while one is registered with WxBillingManager, purchase records
 * update the VIP state.
 */
public interface VipListener {
}
