/*
 * Ends purchase page A once its ticket-success dialog reports dismissal, handing back an Intent
 * flagged billing_result_is_use_ticket.
 */
package app.billing;

import android.content.Intent;

import com.weltetec.garlator.activity.billing.BillingAActivity;

import app.dialog.TicketSuccessDialog;

/**
 * 购买A页面的券使用成功对话框关闭监听器。
 * 
 * 对话框关闭时设置页面结果并关闭购买A页面。
 */
public final class BillingADismissListener implements TicketSuccessDialog.TicketSuccessListener {

    /** 购买A页面的引用，用于访问页面的控件和方法 */
    public final BillingAActivity activity;

    /**
     * 构造函数。
     * 
     * @param activity 购买A页面的引用
     */
    public BillingADismissListener(BillingAActivity activity) {
        this.activity = activity;
    }

    /**
     * 以结果码0返回带有使用券标志的Intent，并结束当前页面。
     */
    @Override
    public final void onDismiss() {
        float unused = BillingAActivity.scale;
        Intent intent = new Intent();
        intent.putExtra("billing_result_is_use_ticket", true);
        // Result code 0 equals Activity.RESULT_CANCELED, so the caller must read the extra rather
        // than test for RESULT_OK. setResult comes before finish so the result is delivered.
        activity.setResult(0, intent);
        activity.finish();
    }
}
