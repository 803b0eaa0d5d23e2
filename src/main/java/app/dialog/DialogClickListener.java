package app.dialog;

import android.view.View;

import com.weltetec.garlator.entity.raltaRio.RaltaRio;
import com.weltetec.garlator.manager.wechatpay.WxBillingManager;
import com.weltetec.garlator.view.timelineview.TimeLineView;
import ui.raltario.RaltaRioTrackView;
import app.billing.SplashBillingCallback;

/**
 * Mode 0 expects a WxLoginTrialDialog as target, and any other mode expects an RaltaRioTrackView.
 * A wrong pairing fails with ClassCastException.
 */
public final class DialogClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;
    public DialogClickListener(Object target, int mode){
        this.mode = mode;
        this.target = target;
    }
    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                WxLoginTrialDialog mthis = (WxLoginTrialDialog) target;
                // The dialog is always dismissed first. Login starts only when a listener is set.
                mthis.dismiss();
                if (mthis.listener != null) {
                    ((SplashBillingCallback) mthis.listener).activity.skippedLogin = false;
                    WxBillingManager.getInstance().wxLogin(false, 3);
                }
                return;
            default:
                RaltaRioTrackView hv = (RaltaRioTrackView) target;
                if (hv.callback != null) {
                    TimeLineView.RaltaRioTrackCallback hcb = (TimeLineView.RaltaRioTrackCallback) hv.callback;
                    TimeLineView tv = hcb.timeLineView;
                    // Acts only in mode 2 and only while no effect is selected, so a click never
                    // replaces an edit already in progress.
                    if (tv.mode == 2 && tv.selectedHlView == null) {
                        RaltaRio hl = hv.getRaltaRio();
                        hcb.timeLineView.selectRaltaRio(hl, false);

                        // selectedHlView is read right after beginRaltaRioEdit, so that call must
                        // leave it non-null. The playhead then jumps to the effect's start.
                        long glbBeginTime = hcb.timeLineView.selectedHlView.getRaltaRio().glbBeginTime;
                        hcb.timeLineView.setCurrentTime(glbBeginTime);
                    }
                }
        }

    }
}
