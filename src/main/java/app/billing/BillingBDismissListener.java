/*
 * Ends purchase page B once its ticket-success dialog reports dismissal, handing back an Intent
 * flagged billing_result_is_use_ticket.
 */
package app.billing;

import android.content.Intent;

import com.weltetec.garlator.activity.billing.BillingBActivity;

import app.dialog.TicketSuccessDialog;

/**
 * 购买B页面的券使用成功对话框关闭监听器。
 * 
 * 对话框关闭时设置页面结果并关闭购买B页面。
 */
public final class BillingBDismissListener implements TicketSuccessDialog.TicketSuccessListener {

    /** 购买B页面的引用，用于访问页面的控件和方法 */
    public final BillingBActivity activity;

    /**
     * 构造函数。
     * 
     * @param activity 购买B页面的引用
     */
    public BillingBDismissListener(BillingBActivity activity) {
        this.activity = activity;
    }

    /**
     * 以结果码0返回带有使用券标志的Intent，并结束当前页面。
     */
    @Override
    public final void onDismiss() {
        float unused = BillingBActivity.scale;
        Intent intent = new Intent();
        intent.putExtra("billing_result_is_use_ticket", true);
        // Result code 0 equals Activity.RESULT_CANCELED, so the caller must read the extra rather
        // than test for RESULT_OK. setResult comes before finish so the result is delivered.
        activity.setResult(0, intent);
        activity.finish();
    }
}
