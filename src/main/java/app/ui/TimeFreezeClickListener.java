/*
 * Handles taps on a TimeFreezeView's controls. The root adds a freeze at the current time, the top
 * timeline reselects the chosen freeze, the bottom one deletes it, and the effect text opens a
 * text input dialog. Deleting edits the item's freezeInfoMap, moves playback to the matching
 * global time and has the SpeedAdjustView redraw overlays, progress and speed text. Rapid repeat
 * taps are dropped before any branch runs.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

import app.clicks.AppUtils;
import app.keyboard.KeyboardVisibilityListener;
import app.speed3.SpeedTimeMapper;

import com.weltetec.garlator.activity.edit.speed.SpeedAdjustActivity;
import com.weltetec.garlator.activity.edit.speed.SpeedAdjustView;
import com.weltetec.garlator.activity.edit.speed.TimeFreezeListener;
import com.weltetec.garlator.view.TimeFreezeView;
import com.weltetec.garlator.view.fragment.TextContentInputDialogFragment;

public final class TimeFreezeClickListener implements View.OnClickListener {

    public final TimeFreezeView view;

    public TimeFreezeClickListener(TimeFreezeView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        if (AppUtils.isRepeatedClick()) {
            return;
        }
        int i = v.getId();
        if (i == view.binding.rootView.getId()) {
            TimeFreezeView.addFreezeAtCurrent(view);
        } else if (i == ((RelativeLayout) view.binding.timelineTop).getId()) {
            view.selectFreezeAt(view.selectedTime, view.selectedValue);
        } else if (i == ((RelativeLayout) view.binding.timelineBottom).getId()) {
            // freezeInfoMap is keyed by source time; with no freeze at selectedTime, nothing is
            // removed or redrawn.
            if (view.item.speedParam.freezeInfoMap.get(view.selectedTime) != null) {
                view.item.speedParam.freezeInfoMap.remove(Long.valueOf(view.selectedTime));
                // Maps the removed freeze's source time to the item's global time, which becomes
                // the play position.
                long targetTime = SpeedTimeMapper.srcToGlobalTime(view.item, view.selectedTime);
                view.curPlayTime = targetTime;
                TimeFreezeView.FreezeListener callback = view.freezeListener;
                if (callback != null) {
                    long srcTime = view.selectedTime;
                    TimeFreezeListener listener = (TimeFreezeListener) callback;
                    // Order: overlays are cleared with null, the player seeks, progress moves, and
                    // overlays are rebuilt around the removed freeze's source time.
                    listener.adjustView.updateFreezeOverlays(null);
                    SpeedAdjustView.SpeedTouchCallback speedCallback = listener.adjustView.touchCallback;
                    if (speedCallback != null) {
                        speedCallback.onSeek(targetTime);
                    }
                    listener.adjustView.updateProgress(targetTime);
                    listener.adjustView.updateFreezeOverlays(srcTime);
                    listener.adjustView.updateSpeedText();
                }
            }
            // The selection is cleared even if nothing was removed.
            view.resetSelection();
        } else if (i == ((TextView) view.binding.effectEditView).getId()) {
            // The input dialog is built only once per view, and later taps while inputDialog is
            // set do nothing.
            if (view.inputDialog == null) {
                TextContentInputDialogFragment fragment = new TextContentInputDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("INPUT_KEY_SHOW_ALIGN_BTN", false);
                // Input options: no alignment button, no bottom tip, unlimited lines and letters
                // per line, and at most 10 characters.
                bundle.putInt("INPUT_KEY_INPUT_TYPE", 8194);
                bundle.putInt("INPUT_KEY_MAX_LETTERS_PER_LINE", Integer.MAX_VALUE);
                bundle.putInt("INPUT_KEY_MAX_LINES", Integer.MAX_VALUE);
                bundle.putInt("INPUT_KEY_TEXT_LEN_LIMIT", 10);
                bundle.putBoolean("INPUT_KEY_SHOW_BOTTOM_TIP", false);
                bundle.putString("INPUT_KRY_BOTTOM_TIP", "");
                fragment.setArguments(bundle);
                view.inputDialog = fragment;
                // The current effect text becomes the dialog's starting text before the fragment
                // is added.
                fragment.initialText = ((TextView) view.binding.effectEditView).getText().toString();
                fragment.applyInitialText();
                view.inputDialog.listener = new FreezeInputListener(view);
                // holder lets the keyboard callback detach the listener it is registered with
                KeyboardVisibilityListener[] keyboardListener = {null};
                TimeFreezeView.FreezeListener callback = view.freezeListener;
                // Both the keyboard listener and the fragment transaction need the hosting
                // activity, which is cast to SpeedAdjustActivity to reach its fragment manager.
                if (callback != null && ((TimeFreezeListener) callback).getActivity() != null) {
                    keyboardListener[0] = new KeyboardVisibilityListener(((TimeFreezeListener) view.freezeListener).getActivity(),
                            new FreezeKeyboardCallback(view, keyboardListener));
                    view.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener[0]);
                    FragmentManager fragmentManager = ((SpeedAdjustActivity) ((TimeFreezeListener) view.freezeListener)
                            .getActivity()).getSupportFragmentManager();
                    BackStackRecord transaction = new BackStackRecord(fragmentManager);
                    // Added with no container view and no tag.
                    transaction.add(view.inputDialog, null);
                    transaction.commit();
                }
            }
        }
    }
}
