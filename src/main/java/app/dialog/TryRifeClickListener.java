/*
 * Serves both buttons of TryRifeDialog and drops clicks that AppUtils.isRepeatedClick reports as
 * repeats. The try button notifies the listener, if one is set, and then dismisses; the close
 * button only dismisses.
 */
package app.dialog;

import android.view.View;

import app.clicks.AppUtils;

public final class TryRifeClickListener implements View.OnClickListener {
    public final TryRifeDialog dialog;

    @Override
    public final void onClick(View view) {
        if (AppUtils.isRepeatedClick()) {
            return;
        }
        TryRifeDialog tryRifeDialog;
        int id = view.getId();

        tryRifeDialog = this.dialog;
        if(id == tryRifeDialog.tryRifeButton.getId()){
            TryRifeDialog.TryRifeListener listener = this.dialog.listener;
            if(listener != null){
                // The listener is called before dismiss, so it runs while the dialog is still
                // showing.
                listener.onTryRife();
            }
            this.dialog.dismiss();
        }else if(id == tryRifeDialog.closeButton.getId()){
            this.dialog.dismiss();
        }
    }

    public TryRifeClickListener(TryRifeDialog tryRifeDialog) {
        this.dialog = tryRifeDialog;
    }
}
