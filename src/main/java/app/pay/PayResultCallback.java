/*
 * Turns the pay result reply into actions on the confirm dialog. The host passed in is cast to
 * DragConfirmListener on every path, so it must be one. Network failures, non-2xx codes and
 * unknown resultCodes all fall back to onConfirm; resultCode 0, -310 and -311 get their own
 * handling.
 */
package app.pay;

import android.util.Log;

import app.dialog.InputDialog;
import app.dispatch3.ActionRunnable;
import app.thumb.ThreadUtils;
import app.ui.DragConfirmListener;
import app.ui.ToastRunnable;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import org.json.JSONObject;

import app.confirm.ConfirmCallback;

public final class PayResultCallback implements Callback {
    public final ConfirmCallback manager;

    public PayResultCallback(ConfirmCallback host) {
        this.manager = host;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        Log.w("PayManager", "onResponse: fail 网络请求失败");
        ((DragConfirmListener)this.manager).onConfirm();
    }

    @Override
    public final void onResponse(Call call, Response response) {
        if (!response.isSuccessful()) {
            Log.w("PayManager", "onResponse: fail 收到响应，但是响应状态不是成功, code = " + response.code());
            ((DragConfirmListener)this.manager).onConfirm();
            return;
        }
        // Stays -1 when the body is missing, lacks resultCode or fails to parse, and -1 goes to
        // onConfirm like any unrecognized code.
        int resultCode = -1;
        if (response.body() != null) {
            try {
                JSONObject jo = new JSONObject(response.body().string());
                if (jo.has("resultCode")) {
                    resultCode = jo.getInt("resultCode");
                }
                Log.w("PayManager", "onResponse: " + jo.toString());
            } catch (Exception e) {
                e.printStackTrace();
                Log.w("PayManager", "onResponse: fail 解析响应体失败");
            }
        }
        // Example: a body {"resultCode":-310} posts a ToastRunnable with 0 on the dialog, without
        // onConfirm and without dismissing it; -311 does the same with 1.
        if (resultCode != -311) {
            if (resultCode != -310) {
                if (resultCode != 0) {
                    ((DragConfirmListener)this.manager).onConfirm();
                } else {
                    DragConfirmListener confirmListener = (DragConfirmListener)this.manager;
                    // The runnable is posted before dismiss runs here, so dismiss does not wait
                    // for it.
                    ThreadUtils.post(new ActionRunnable(confirmListener, 22));
                    confirmListener.dialog.dismiss();
                }
            } else {
                InputDialog dialog = ((DragConfirmListener)this.manager).dialog;
                ThreadUtils.post(new ToastRunnable(dialog, 0));
            }
        } else {
            InputDialog dialog = ((DragConfirmListener)this.manager).dialog;
            ThreadUtils.post(new ToastRunnable(dialog, 1));
        }
    }
}
