/*
 * A bottom-anchored text-entry dialog for a TimeFreezeView. onCreate copies optional limits from
 * the arguments bundle into fields. onCreateView binds etInput through ButterKnife and applies the
 * initial text, line cap, length filter and input type. Text is confirmed by the done button, or
 * by an enter or search action once the line count reaches maxLines. Both paths cast listener to
 * TimeFreezeTextCallback, dismiss the dialog its TimeFreezeView holds, clear that reference and
 * pass the text to TimeFreezeView.applyTimeInput.
 */
package com.weltetec.garlator.view.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Layout;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.view.TimeFreezeView;

import app.player3.PlayerTask;
import app.ui.TimeFreezeTextCallback;
import app.speed.update.DisplayUtils;

public class TextContentInputDialogFragment extends DialogFragment {

    public static final int DEFAULT_INT = 0;
    /**
     * Keys for the arguments bundle read in onCreate; a caller must use these exact strings, and
     * any key left out keeps the matching field's default.
     */
    private static final String inputKey_showAlignBtn = "INPUT_KEY_SHOW_ALIGN_BTN";
    private static final String inputKey_inputType = "INPUT_KEY_INPUT_TYPE";
    private static final String inputKey_textLenLimit = "INPUT_KEY_TEXT_LEN_LIMIT";
    private static final String inputKey_maxLines = "INPUT_KEY_MAX_LINES";
    private static final String inputKey_maxLettersPerLine = "INPUT_KEY_MAX_LETTERS_PER_LINE";
    private static final String inputKey_showBottomTip = "INPUT_KEY_SHOW_BOTTOM_TIP";
    private static final String inputKey_bottomTip = "INPUT_KRY_BOTTOM_TIP";
    /**
     * Copied into etInput by applyInitialText, which onCreateView calls, so it should be set
     * before the view is created.
     */
    public String initialText;
    // view
    @BindView(R.id.et_input)
    public EditText etInput;
    /**
     * When non-null this must be a TimeFreezeTextCallback, because both confirm paths cast it;
     * when null, confirming neither dismisses nor applies anything.
     */
    public com.weltetec.garlator.view.fragment.TextContentInputDialogFragment.OnTextConfirmListener listener;
    // arg
    public int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;

    // limits
    public int textLenLimit = -1;
    /**
     * Integer.MAX_VALUE means no limit; maxLines is also the line count at which an enter action
     * confirms instead of adding a line.
     */
    public int maxLines = Integer.MAX_VALUE;
    public int maxLettersPerLine = Integer.MAX_VALUE;
    /**
     * unbinder
     */
    public Unbinder unbinder;
    public final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            String text = etInput.getText().toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String s1 = s.toString();
            boolean exceedLine = false;
            // The -1 limit keeps trailing empty parts, so "ab\n" splits into two lines and a final
            // newline counts as a line.
            String[] split = s1.split("\n", -1);
            // The line count is checked first; only when it fits is each line measured, e.g.
            // maxLettersPerLine 3 flags "abcd" on any line.
            if (split.length > maxLines) {
                exceedLine = true;
            } else {
                for (String s2 : split) {
                    if (s2.length() > maxLettersPerLine) {
                        exceedLine = true;
                        break;
                    }
                }
            }
            if (!exceedLine && listener != null) {
                s.toString();
            }
        }
    };

    public TextContentInputDialogFragment() {
        Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    }

    /**
     * Skips setText when the field already holds the same text, so no text-watcher callbacks fire
     * and the selection is kept; does nothing before etInput is bound.
     */
    public void applyInitialText() {
        if (etInput != null && !etInput.getText().toString().equals(initialText)) {
            etInput.setText(initialText);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments the field initializers stay, and each getInt default repeats them:
        // multi-line text, no length filter, no line limits.
        if (arguments != null) {

            boolean showAlignBtn = arguments.getBoolean(inputKey_showAlignBtn, false);

            inputType = arguments.getInt(inputKey_inputType, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);

            textLenLimit = arguments.getInt(inputKey_textLenLimit, -1);
            maxLines = arguments.getInt(inputKey_maxLines, Integer.MAX_VALUE);
            maxLettersPerLine = arguments.getInt(inputKey_maxLettersPerLine, Integer.MAX_VALUE);

            boolean showTipText = arguments.getBoolean(inputKey_showBottomTip, false);
            String showTip = arguments.getString(inputKey_bottomTip);

        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout relativeLayout = new RelativeLayout(getActivity());
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(70.0f)));
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(70.0f));
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        // FLAG_NOT_TOUCH_MODAL lets touches outside the window reach whatever is behind it, so the
        // screen underneath stays usable while typing.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        dialog.setContentView(relativeLayout);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setStyle(STYLE_NO_TITLE, R.style.Dialog);
        View view = inflater.inflate(R.layout.text_content_input_view, container, false);
        // etInput exists only after this bind; every use of it below, including applyInitialText,
        // depends on this order.
        unbinder = ButterKnife.bind(this, view);
        // The back key and outside touches do not dismiss the dialog; confirming dismisses it
        // through the TimeFreezeView's reference.
        setCancelable(false);

        this.listener = listener;

        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

                WindowManager.LayoutParams params = window.getAttributes();
                params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                params.width = DisplayUtils.getScreenWidth();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);

            }
        }

        applyInitialText();

        etInput.setMaxLines(maxLines);
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event is null for soft-keyboard actions, so those, search and hardware enter all
                // reach the line check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || event == null
                        || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // e.g. maxLines 2 and text "a\nb" give 2 parts, so enter confirms instead of
                    // starting a third line; below the limit false is returned and the editor
                    // handles the key itself.
                    int i = etInput.getText().toString().split("\n", -1).length;
                    if (i >= maxLines) {
                        if (listener != null) {
                            String text = etInput.getText().toString();
                            TimeFreezeTextCallback textCallback = (TimeFreezeTextCallback) listener;
                            DialogFragment textInputDialog = textCallback.timeFreezeView.inputDialog;
                            // Nothing is applied when the view holds no dialog, so a repeated
                            // confirm after dismissal has no effect.
                            if (textInputDialog != null) {
                                textInputDialog.dismissAllowingStateLoss();
                                TimeFreezeView timeFreezeView = textCallback.timeFreezeView;
                                timeFreezeView.inputDialog = null;
                                TimeFreezeView.applyTimeInput(timeFreezeView, text);
                            }
                        }
                        // The action is consumed at the limit even when listener is null, so no
                        // extra line is inserted.
                        return true;
                    }
                }
                return false;
            }
        });

        // -1 means unlimited; otherwise a LengthFilter caps the total length, e.g. 20 rejects
        // characters past the twentieth.
        if (textLenLimit != -1) {
            etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(textLenLimit)});
        }

        etInput.setInputType(inputType);

        etInput.addTextChangedListener(textWatcher);
        etInput.setFocusable(true);
        etInput.setFocusableInTouchMode(true);
        // Selecting all, also on focus, highlights the initial text so typing replaces it;
        // requestFocus puts the cursor in the field.
        etInput.selectAll();
        etInput.setSelectAllOnFocus(true);
        etInput.requestFocus();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and reset stop a second onDestroyView from unbinding twice, which throws.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs a PlayerTask for this fragment on etInput's message queue 500 ms after resume, so
        // etInput must still be bound here.
        etInput.postDelayed(new PlayerTask(this, 19), 500L);
    }

    /**
     * Reached through DoneClickListener from the done button; it runs the same confirm sequence as
     * the editor action, but without the line-count check.
     */
    @OnClick({R.id.btn_done})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_done:
                if (listener != null) {
                    String text = etInput.getText().toString();
                    TimeFreezeTextCallback textCallback = (TimeFreezeTextCallback) listener;
                    DialogFragment textInputDialog = textCallback.timeFreezeView.inputDialog;
                    if (textInputDialog != null) {
                        textInputDialog.dismissAllowingStateLoss();
                        TimeFreezeView timeFreezeView = textCallback.timeFreezeView;
                        timeFreezeView.inputDialog = null;
                        TimeFreezeView.applyTimeInput(timeFreezeView, text);
                    }
                }
                break;
        }
    }

    /**
     * Marker type for listener; nothing is called through it, and the code casts listener to
     * TimeFreezeTextCallback instead.
     */
    public interface OnTextConfirmListener {
    }
}
