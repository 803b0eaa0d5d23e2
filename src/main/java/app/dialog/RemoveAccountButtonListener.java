/*
 * Click handler shared by RemoveAccountDialog's remove and cancel buttons. It acts only when the
 * dialog's listener is set, and treats that listener as an OwnerCallbackAdapter. It reaches a
 * RemoveAccountDialog through SettingView.accessRemoveAccountDialog on the adapter's owner.
 */
package app.dialog;

import android.view.View;

import com.weltetec.garlator.manager.wechatpay.WxBillingManager;

import app.ui.OwnerCallbackAdapter;
import app.ui.SettingView;

public final class RemoveAccountButtonListener
    implements View.OnClickListener {
    public final RemoveAccountDialog owner;
  
    @Override public final void onClick(View button) {
        final int id = button.getId();
        if(id == owner.removeButton.getId()) {
            RemoveAccountDialog.RemoveAccountListener listener = owner.listener;
            if (listener != null) {
                final int step = owner.step;
                // The cast throws ClassCastException if listener is any other
                // RemoveAccountListener implementation.
                OwnerCallbackAdapter adapter = (OwnerCallbackAdapter) listener;
                // A remove click at step 1 moves to step 2. At any other step it logs out through
                // WxBillingManager and dismisses. Starting from step 1, the logout therefore takes
                // two remove presses.
                if (step == 1) {
                    SettingView.accessRemoveAccountDialog(adapter.owner).showStep(2);
                } else {
                    WxBillingManager.getInstance().wxLogout();
                    SettingView.accessRemoveAccountDialog(adapter.owner).dismiss();
                }
            }
        } else if(id == owner.cancelButton.getId()) {
            // Cancel dismisses through the same adapter route; with no listener set, the dialog
            // stays open.
            RemoveAccountDialog.RemoveAccountListener listener = owner.listener;
            if (listener != null) {
                SettingView.accessRemoveAccountDialog(((OwnerCallbackAdapter) listener).owner).dismiss();
            }
        }
    }
  
    public RemoveAccountButtonListener(RemoveAccountDialog owner) {
        this.owner = owner;
    }
}
