/*
 * One click listener shared by the protocol screen's back button and its two protocol rows. It
 * matches the clicked view's id against the binding's views.
 */
package app.tasks;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.weltetec.garlator.activity.ProtocolActivity;

public final class ProtocolClickListener implements View.OnClickListener {
    public final ProtocolActivity activity;

    public ProtocolClickListener(ProtocolActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int viewId = view.getId();
        // Back finishes the activity and returns. The first row shows protocol 1 and the second
        // shows protocol 2; any other id is ignored.
        if (viewId == activity.binding.btnBack.getId()) {
            activity.finish();
            return;
        }
        if (viewId == ((ConstraintLayout) activity.binding.firstProtocolLayout).getId()) {
            activity.showProtocol(1);
        } else if (viewId == ((ConstraintLayout) activity.binding.secondProtocolLayout).getId()) {
            activity.showProtocol(2);
        }
    }
}
