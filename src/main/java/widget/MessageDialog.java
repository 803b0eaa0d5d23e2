/*
 * Shows a one-button message over rootView: each show call inflates a fresh copy of the confirm
 * layout, fills in the message and button text and hides the cancel text, so two show calls stack
 * two boxes.
 */
package widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;

/**
 * A message box with one button, laid over the whole screen; the button removes it and then runs
 * onConfirm when one is given.
 */
public final class MessageDialog {
    public final Context context;
    public final ViewGroup rootView;

    public MessageDialog(Context context, ViewGroup rootView) {
        this.context = context;
        this.rootView = rootView;
    }

    public void show(String message, String buttonText, final Runnable onConfirm) {
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.view_confirm_dialog, rootView, false);
        ((TextView) dialogView.findViewById(R.id.tv_message)).setText(message);
        TextView confirmText = dialogView.findViewById(R.id.tv_confirm);
        confirmText.setText(buttonText);
        // GONE rather than INVISIBLE, so the hidden cancel text takes no room beside the button.
        dialogView.findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box is removed before onConfirm runs, so a callback that shows another
                // message leaves only the new one on screen.
                rootView.removeView(dialogView);
                if (onConfirm != null) {
                    onConfirm.run();
                }
            }
        });
        rootView.addView(dialogView);
    }
}
