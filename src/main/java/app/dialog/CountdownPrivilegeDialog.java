/*
 * Counts down five seconds on a label, then closes itself and, if a listener is set, starts a
 * purchase through that listener's activity. onCreateView binds the countdown label into a
 * SimpleTextBinding. onResume starts a CountDownTimer that ticks every second and writes the
 * remaining seconds to that label.
 */
package app.dialog;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.billing.SplashDialogListener;
import app.binding.SimpleTextBinding;
import views.ViewFinder;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.activity.billing.SplashBillingCActivity;

public class CountdownPrivilegeDialog extends BaseDialogFragment {
    public SimpleTextBinding binding;
    public CountDownTimer timer;
    public PrivilegeListener listener;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        LayoutInflater inflate = getLayoutInflater();
        View view = inflate.inflate(R.layout.dialog_new_user_privileges, null, false);
        TextView countdownView = (TextView) ViewFinder.findChildView(view, R.id.tv_countdown);
        if (countdownView == null) {
            String resourceName = view.getResources().getResourceName(R.id.tv_countdown);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        this.binding = new SimpleTextBinding((RelativeLayout) view, countdownView, 0);
        return this.binding.getRoot();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The null check stops a second onResume from starting another timer. The field is never
        // cleared here, so once the timer has finished, later resumes start nothing.
        if (this.timer == null) {
            this.timer = new CountDownTimer(5000L, 1000L) {
                @Override
                public final void onFinish() {
                    CountdownPrivilegeDialog.this.dismiss();
                    PrivilegeListener listener = CountdownPrivilegeDialog.this.listener;
                    if (listener != null) {
                        // The cast assumes the listener is a SplashDialogListener. Its activity
                        // gets the fixed product ID string, with false as the second argument.
                        SplashDialogListener dialogListener = (SplashDialogListener) listener;
                        int i = SplashBillingCActivity.DEFAULT_VALUE;
                        dialogListener.activity.startPurchase("garlator_7daymonthly_renew_c", false);
                    }
                }

                @Override
                public final void onTick(long j) {
                    // One second is added before the integer division, so 4999 ms shows 5, 1000 ms
                    // shows 2 and 999 ms shows 1.
                    CountdownPrivilegeDialog.this.binding.label.setText("" + ((j + 1000L) / 1000L));
                }
            }.start();
        }
    }

    public interface PrivilegeListener {
    }
}
