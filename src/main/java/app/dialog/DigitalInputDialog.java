/*
 * Numeric input dialog pinned to the bottom of its window. onCreate wires cancel and delete to
 * KeypadClickListener actions 0 and 1, done to a ClickDispatcher, and key presses from the
 * DigitalAdapter grid to a CallbackAdapter. The delete action keeps inputText, inputTV and value
 * in step.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.DigitalAdapter;
import app.cut.handlers.ClickDispatcher;
import app.thumb.SystemUtils;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.manager.GGridLayoutManager;

import rife.CallbackAdapter;

public final class DigitalInputDialog extends ConfigurableDialog {

    public TextView inputTV;

    public InvalidFrameDialog digitAdapter;

    public DigitalInputDialog(Context context) {
        super(context, R.layout.dialog_digital_input, -1, SystemUtils.dpToPx(333.0F),
                false, false, R.style.Dialog);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getAttributes().gravity = Gravity.BOTTOM;

        // Action 0 makes KeypadClickListener dismiss the dialog; any other action code deletes the
        // last digit.
        findViewById(R.id.btn_cancel).setOnClickListener(new KeypadClickListener(this, 0));
        findViewById(R.id.btn_done).setOnClickListener(new ClickDispatcher(this, 16));
        findViewById(R.id.btn_delete).setOnClickListener(new KeypadClickListener(this, 1));
        inputTV = findViewById(R.id.tv_input);
        DigitalAdapter adapter = new DigitalAdapter();

        // Key taps in the grid reach this dialog through the adapter's listener field.
        adapter.listener = new CallbackAdapter(this, 4);

        RecyclerView digital_layout = findViewById(R.id.rv_digital);
        digital_layout.setAdapter(adapter);
        // Lays the keys out five per row, scrolling vertically.
        digital_layout.setLayoutManager(new GGridLayoutManager(getContext(), 5,
                RecyclerView.VERTICAL, false));
    }

    public DigitalInputListener listener;

    /**
     * Digits typed so far; null or empty means nothing has been entered.
     */
    public String inputText;

    /**
     * Integer form of inputText, reset to 0 whenever inputText becomes empty.
     */
    public int value;

    public interface DigitalInputListener {

    }
}
