package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;

import basedialog.BaseCustomDialog;

/**
 * Asks to sign in with WeChat so that a purchase stays with the account. Its hint says why; the
 * login button calls onConfirm and the close button onCancel, and both close the dialog.
 */
public final class BindingDialog extends BaseCustomDialog<BindingDialog> {
    public TextView hintView;
    public TextView btnConfirm;
    public TextView btnCancel;
    public String hint;
    public Callback listener;

    public interface Callback {
        void onConfirm();

        void onCancel();
    }

    public BindingDialog(Context context) {
        super(context);
    }

    @Override
    public final View createView() {
        View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_account_binding, this.container, false);
        this.hintView = view.findViewById(R.id.hintTV);
        this.btnConfirm = view.findViewById(R.id.btnConfirm);
        this.btnCancel = view.findViewById(R.id.btnCancel);
        return view;
    }

    @Override
    public final void bindViews() {
        if (hint != null) {
            hintView.setText(hint);
        }
        btnConfirm.setOnClickListener(new app.cut.handlers.ClickDispatcher(this, 17));
        btnCancel.setOnClickListener(new app.cut.handlers.ClickDispatcher(this, 17));
    }
}
