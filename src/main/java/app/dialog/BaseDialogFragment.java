/*
 * Base dialog fragment whose dismiss and show paths are final for every subclass. dismiss
 * delegates to dismissAllowingStateLoss, which closes through the fragment manager only when one
 * is attached and always dispatches a task kind to the shared TaskChain. Afterwards, any
 * DismissListener held in that chain's value is notified. show clears an existing registration
 * before showing again, and onStart dims the background behind the dialog window.
 */
package app.dialog;

import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.BackStackRecord;

import app.callbacks.TaskDispatcher;
import app.chain.TaskChain;

public class BaseDialogFragment extends DialogFragment {

    /**
     * Callback type that dismiss expects to find in TaskChain's shared value slot; dismiss casts
     * that value to it.
     */
    public interface DismissListener {
        void onDismiss();
    }

    @Override
    public final void dismiss() {
        try {
            dismissAllowingStateLoss();
            // The listener comes from the process-wide TaskChain instance rather than a field, so
            // whatever object is stored there at this moment is the one notified.
            Object listener = TaskChain.getInstance(null).value;
            if (listener != null) {
                ((DismissListener) listener).onDismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void dismissAllowingStateLoss() {
        // Without a fragment manager the fragment is not attached, so only the dispatch below
        // runs.
        if (getFragmentManager() != null) {
            super.dismissAllowingStateLoss();
        }
        // Runs on every call, whether or not the fragment was attached.
        TaskChain.getInstance(null).dispatch(TaskDispatcher.KIND_11);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Dims whatever lies behind the dialog to 0.88 on the 0 (none) to 1 (fully dark) scale.
        layoutParams.dimAmount = 0.88f;
        window.setAttributes(layoutParams);
    }

    @Override
    public final void show(FragmentManager fragmentManager, String str) {
        try {
            // drop a previous instance with the same tag before showing again
            if (isAdded() || fragmentManager.findFragmentByTag(str) != null) {
                // remove(this) targets this instance; the transaction is committed allowing state
                // loss.
                BackStackRecord aVar = new BackStackRecord(fragmentManager);
                aVar.remove(this);
                aVar.commitAllowingStateLoss();
            }
            // An empty commit followed by executePendingTransactions makes the removal above
            // finish now, so the isAdded check below sees the current state.
            new BackStackRecord(fragmentManager).commit();
            fragmentManager.executePendingTransactions();
            // Skips super.show while the fragment is still attached, so it is never added twice.
            if (!isAdded()) {
                super.show(fragmentManager, str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
