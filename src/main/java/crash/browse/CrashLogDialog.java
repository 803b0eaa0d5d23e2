/*
 * Dialog showing one crash log's stack trace as selectable text, with a back view that dismisses
 * it. Callers assign crashLog before calling show, and onStart copies that log into the text view.
 */
package crash.browse;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;
import com.prilaren.crash.bean.CrashLog;

public final class CrashLogDialog extends Dialog {
    public TextView logView;
    public CrashLog crashLog;

    public CrashLogDialog(Context context) {
        super(context, R.style.Dialog);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_crash_log);
        logView = findViewById(R.id.tv_crash_log);
        logView.setTextIsSelectable(true);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public final void onStart() {
        super.onStart();
        // onStart runs on every show, so a reused dialog picks up a newly assigned crashLog; if
        // none is set, the text view keeps whatever it had.
        if (crashLog != null) {
            logView.setText(crashLog.getStackTraceContent());
        }
    }
}
