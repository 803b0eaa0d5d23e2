/*
 * Delivers export progress to UI elements for several screens; type picks both the owner's class
 * and the target's. Type 0 and the default branch turn current/total into a fraction for a
 * ResultCallback. Types 1 and 2 turn it into a whole percentage for a SavingDialog. Each branch
 * first checks the owner's activity and does nothing once it is finishing or destroyed. Because
 * owner and target are plain Objects, the type must match their classes or the casts in run throw
 * ClassCastException.
 */
package app.cut;

import android.util.Log;

import com.weltetec.garlator.activity.edit.speed.SpeedAdjustActivity;

import app.cut.handlers.ExportListener;
import app.dialog.SavingDialog;
import callback.ResultCallback;
import app.raltario.RaltaRioExportDialogListener;

public final class ProgressNotifier implements Runnable {
    public final int type;
    public final Object owner;
    public final Object target;
    public final long current;
    public final long total;

    /**
     * Form for SavingDialog targets, which run reads in types 1 and 2.
     */
    public ProgressNotifier(final Object owner, final SavingDialog target, final long current, final long total, final int type) {
        this.type = type;
        this.owner = owner;
        this.target = target;
        this.current = current;
        this.total = total;
    }

    /**
     * Form for ResultCallback targets, which run reads in type 0 and the default branch.
     */
    public ProgressNotifier(final Object owner, final long current, final long total, final ResultCallback target, final int type) {
        this.type = type;
        this.owner = owner;
        this.current = current;
        this.total = total;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {
            default: {
                final ExportListener exportListener = (ExportListener)this.owner;
                final long current = this.current;
                final long total = this.total;
                final ResultCallback callback = (ResultCallback)this.target;
                if (exportListener.activity.isFinishing() || exportListener.activity.isDestroyed()) {
                    return;
                }
                // Float division keeps the fraction from truncating; for example, 3,000,000 of
                // 12,000,000 gives 0.25.
                callback.accept(current * 1.0f / total);
                return;
            }
            case 2: {
                final SpeedAdjustActivity.SpeedExportListener listener = (SpeedAdjustActivity.SpeedExportListener)this.owner;
                final SavingDialog savingDialog = (SavingDialog)this.target;
                final long current = this.current;
                final long total = this.total;
                if (!listener.activity.isDestroyed() && !listener.activity.isFinishing()) {
                    // The int cast truncates toward zero; for example, 457 of 1,000 gives 45.7,
                    // which becomes 45.
                    savingDialog.updateProgress((int)(current * 1.0f / total * 100.0f));
                }
                return;
            }
            case 1: {
                final RaltaRioExportDialogListener raltaRioExportDialogListener = (RaltaRioExportDialogListener)this.owner;
                final SavingDialog savingDialog2 = (SavingDialog)this.target;
                final long current = this.current;
                final long total = this.total;
                if (!raltaRioExportDialogListener.activity.isDestroyed() && !raltaRioExportDialogListener.activity.isFinishing()) {
                    savingDialog2.updateProgress((int)(current * 1.0f / total * 100.0f));
                }
                return;
            }
            case 0: {
                final ExportProgressListener exportProgressListener = (ExportProgressListener)this.owner;
                final long current = this.current;
                final long total = this.total;
                final ResultCallback callback2 = (ResultCallback)this.target;
                if (exportProgressListener.activity.isFinishing() || exportProgressListener.activity.isDestroyed()) {
                    return;
                }
                Log.e("CutActivity", "onProgressed  curUs: " + current + "  " + total);
                // Same as the default branch, except this path also logs both values.
                callback2.accept(current * 1.0f / total);
            }
        }
    }
}
