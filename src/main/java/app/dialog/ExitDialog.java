package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;

import basedialog.BaseCustomDialog;

/**
 * Asks to sign in with WeChat. Its login button sets confirmed before closing; on dismissal
 * (DismissListener mode 1) a confirmed dialog with a listener starts the login.
 */
public final class ExitDialog extends BaseCustomDialog<ExitDialog> {
    public TextView confirmButton;
    public TextView cancelButton;
    public Callback listener;
    public boolean confirmed;

    public interface Callback {
    }

    public ExitDialog(Context context, Callback listener) {
        super(context);
        this.listener = listener;
        setOnDismissListener(new DismissListener(this, 1));
    }

    @Override
    public final View createView() {
        View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_wechat_login, this.container, false);
        this.confirmButton = view.findViewById(R.id.wechatLoginConfirmBtn);
        this.cancelButton = view.findViewById(R.id.wechatLoginCancelBtn);
        return view;
    }

    @Override
    public final void bindViews() {
        // Login sets confirmed, cancel clears it; both close the dialog.
        this.confirmButton.setOnClickListener(new app.cut.handlers.ClickDispatcher(this, 24));
        this.cancelButton.setOnClickListener(new app.dispatch.ClickDispatcher(this, 24));
    }
}
