/*
 * Inflates the confirm layout and attaches it to rootView in the constructor, so the box shows as
 * soon as it is built; the three text views are public for the caller to fill. setCallback only
 * forwards the two clicks, and removing the public dialogView is left to the callback.
 */
package widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;

/**
 * A confirm box laid over the whole screen: it is added to rootView at once, and the callback
 * removes dialogView again on either answer.
 */
public final class ConfirmDialog {
    public final View dialogView;
    public final TextView messageText;
    public final TextView confirmText;
    public final TextView cancelText;

    public ConfirmDialog(Context context, ViewGroup rootView) {
        // With attachToRoot false, inflate returns the layout's own root, so the findViewById
        // calls below search only the dialog while rootView still supplies its layout params.
        dialogView = LayoutInflater.from(context).inflate(R.layout.view_confirm_dialog, rootView, false);
        messageText = dialogView.findViewById(R.id.tv_message);
        confirmText = dialogView.findViewById(R.id.tv_confirm);
        cancelText = dialogView.findViewById(R.id.tv_cancel);
        rootView.addView(dialogView);
    }

    public void setCallback(final Callback callback) {
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onConfirm();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCancel();
            }
        });
    }

    public interface Callback {
        void onConfirm();

        void onCancel();
    }
}
