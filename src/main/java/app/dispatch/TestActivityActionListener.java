/*
 * Handles three TestActivity buttons, chosen by kind. Kinds 0 and 1 open the system content
 * chooser for any openable file and return under request codes 1 and 2, so the activity can tell
 * the results apart. Every other kind queries a shared, lazily created PlayerWrapper with the
 * serial number and album name typed into the input fields, and shows the result in a toast.
 */
package app.dispatch;

import android.content.Intent;
import android.view.View;

import app.player.PlayerWrapper;
import app.thumb.ToastUtils;

import com.weltetec.garlator.test.TestActivity;

//
// Click listener for TestActivity buttons; kind selects the action.
//
public final class TestActivityActionListener
    implements View.OnClickListener {

    public final TestActivity activity;

    @Override
    public final void onClick(View view) {

        switch(kind) {

            case 0: {
            TestActivity host = activity;
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.setType("*/*");
                intent.addCategory("android.intent.category.OPENABLE");
                host.startActivityForResult(intent, 1);
                break;
            }

            case 1: {
            TestActivity host = activity;
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.setType("*/*");
                intent.addCategory("android.intent.category.OPENABLE");
                host.startActivityForResult(intent, 2);
                break;
            }

            default: {
            TestActivity host = activity;
                try {
                    // A non-numeric serial makes Long.valueOf throw NumberFormatException. That
                    // exception and any other thrown by the query are printed and reported with a
                    // short toast.
                    String serialNumber = host.inputBinding.serialInput.getText().toString();
                    String albumName = host.inputBinding.albumInput.getText().toString();
                    // The shared instance is created on first use and reused by later clicks.
                    if(PlayerWrapper.instance == null) {
                        PlayerWrapper.instance = new PlayerWrapper();
                    }
                    ToastUtils.showShortToast(PlayerWrapper.instance.query(Long.valueOf(serialNumber), albumName));
                } catch(Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast("\u5d29\u4e86");
                }
                break;
            }
        }
    }

    public final int kind;

    public TestActivityActionListener(TestActivity host, int kind) {
        this.activity = host;
        this.kind = kind;
    }
}
