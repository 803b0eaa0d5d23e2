/*
 * Handles three more TestActivity buttons, chosen by kind. Kind 0 opens SoftDecodeTestActivity.
 * Kind 1 opens the content chooser for any openable file under request code 3, which differs from
 * the 1 and 2 used by TestActivityActionListener. Any other kind turns on the gesture guide, shows
 * a toast and closes the activity.
 */
package app.dispatch;

import android.content.Intent;
import android.view.View;

import app.thumb.ToastUtils;

import com.weltetec.garlator.test.SoftDecodeTestActivity;
import com.weltetec.garlator.test.TestActivity;

import guide.GuideGestureManager;

//
// Click listener for TestActivity buttons; kind selects the action.
//
public final class TestActivityClickListener
    implements View.OnClickListener {

    public final TestActivity activity;

    @Override
    public final void onClick(View view) {

        switch(kind) {

            case 0: {
            TestActivity host = activity;
                host.startActivity(new Intent(host, SoftDecodeTestActivity.class));
                break;
            }

            case 1: {
            TestActivity host = activity;
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.setType("*/*");
                intent.addCategory("android.intent.category.OPENABLE");
                host.startActivityForResult(intent, 3);
                break;
            }

            default: {
            TestActivity host = activity;
                // The flag is a static field, so it stays set for later screens in the same
                // process until code elsewhere changes it.
                GuideGestureManager.enabled = true;
                ToastUtils.showShortToast("\u5df2\u5f00\u542f\u624b\u52bf\u5f15\u5bfc");
                host.finish();
                break;
            }
        }
    }

    public final int kind;

    public TestActivityClickListener(TestActivity host, int kind) {
        this.activity = host;
        this.kind = kind;
    }
}
