/*
 * Holds the billing activity for the one-time purchase dialog that showPurchaseDialog opens.
 */
package app.billing;

import app.dialog.PurchaseSuccessDialog;

public final class PurchaseDialogListener implements PurchaseSuccessDialog.PurchaseSuccessListener {
    public final BillingActivity activity;

    public PurchaseDialogListener(BillingActivity activity) {
        this.activity = activity;
    }
}
