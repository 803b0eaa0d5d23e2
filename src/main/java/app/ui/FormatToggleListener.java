package app.ui;

import android.view.View;

import com.weltetec.garlator.view.OutFormatView;

public final class FormatToggleListener implements View.OnClickListener {

    public final int action;
    public final OutFormatView formatView;

    public FormatToggleListener(OutFormatView view, int i) {
        this.action = i;
        this.formatView = view;
    }

    @Override
    public void onClick(View view) {
        // Action 0 flips the unlock tip button and shows its layout only while selected. Any other
        // action hides the whole format view.
        switch (action) {
            case 0: {
                boolean selected = !formatView.binding.unlockTipBtn.isSelected();
                formatView.binding.unlockTipBtn.setSelected(selected);
                formatView.binding.unlockTipLayout.setVisibility(selected ? View.VISIBLE : View.GONE);
                break;
            }
            default:
                formatView.setVisibility(View.GONE);
                break;
        }
    }
}
