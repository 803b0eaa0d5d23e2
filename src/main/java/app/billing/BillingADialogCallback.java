/*
 * Shows purchase page A's ticket-success dialog when the use-ticket confirm dialog is confirmed.
 * The dialog is created once and stored on the page, so later confirmations reuse that same
 * instance.
 */
package app.billing;

import com.weltetec.garlator.activity.billing.BillingAActivity;

import app.dialog.TicketSuccessDialog;
import app.dialog.UseTicketConfirmDialog;

/**
 * 购买A页面的使用券确认对话框回调。
 * 
 * 确认后显示券使用成功的对话框。
 */
public final class BillingADialogCallback implements UseTicketConfirmDialog.UseTicketListener {

    /** 购买A页面的引用，用于访问页面的控件和方法 */
    public final BillingAActivity activity;

    /**
     * 构造函数。
     * 
     * @param activity 购买A页面的引用
     */
    public BillingADialogCallback(BillingAActivity activity) {
        this.activity = activity;
    }

    /**
     * 按需创建券使用成功对话框并设置其监听器，然后显示该对话框。
     */
    @Override
    public final void onConfirm() {
        // The page's ticketSuccessListener is copied in only when the dialog is created, so
        // replacing that field later does not reach an existing dialog.
        if (activity.ticketSuccessDialog == null) {
            activity.ticketSuccessDialog = new TicketSuccessDialog(activity);
            activity.ticketSuccessDialog.listener = activity.ticketSuccessListener;
        }

        // 显示券使用成功的提示对话框
        activity.ticketSuccessDialog.show();
    }
}
